/*
 * Presenter for an address panel. It reports the map panel's height to its listener, asks the
 * panel to switch state for report types 6 and 7, turns a changed point into an address through a
 * reverse-geo request, and logs the report type on exit. The view calls checkPanelHeight from its
 * refresh, and calls dismissPanel after a successful state switch, which reaches the listener as
 * onClose.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.view.ViewGroup;

import org.json.JSONObject;

import com.baidu.navisdk.module.ugc.https.ReverseGeoRequester;
import com.baidu.navisdk.module.ugc.https.ReverseGeoRequester.ReportResponseCallback;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.base.PanelPresenter;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.base.PanelView;
import com.baidu.navisdk.util.statistic.userop.UserOpLogger;

public class AddressPanelController extends PanelPresenter {

	public interface Listener {
		void onClose();

		void onEvent(int eventCode, Object arg0, Object arg1);
	}

	private PanelView panel;
	private Listener listener;
	/**
	 * Set once a nonzero height has been sent and never cleared here, so the listener gets the
	 * height at most once per controller.
	 */
	private boolean heightReported;

	public void ensurePanelShown() {
		if (panel != null && !panel.isExpanded()) {
			panel.onConfirm();
		}
	}

	@Override
	public void checkPanelHeight() {
		// After the height is reported this returns early, so the report-type check below also
		// stops running from then on.
		if (heightReported) {
			return;
		}
		if (panel != null) {
			ViewGroup mapPanel = panel.getMapPanel();
			if (mapPanel != null) {
				int height = mapPanel.getHeight();
				// A zero height means layout has not measured the panel yet; the flag stays false
				// so a later refresh retries.
				if (height != 0) {
					if (listener != null) {
						listener.onEvent(1, height, null);
					}
					heightReported = true;
				}
			}
		}
		if (reportData != null) {
			if (reportData.reportType == 6
					|| reportData.reportType == 7) {
				ensurePanelShown();
			}
		}
	}

	@Override
	public void dismissPanel() {
		if (listener != null) {
			listener.onClose();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onExit() {
		super.onExit();
		if (panel != null) {
			panel.reset();
		}
		if (reportData != null) {
			UserOpLogger.getInstance().add("3.u.4", "1",
					reportData.reportType + "", null);
		}
	}

	@Override
	public void requestAddressChange(final String point, final String address) {
		ReverseGeoRequester requester = new ReverseGeoRequester();
		requester.request(null, point,
				new ReportResponseCallback() {

					@Override
					public void onFailure(String reson) {
						if (panel != null) {
							panel.setAddress(address, null);
						}
					}

					@Override
					public void onSuccess(JSONObject object) {
						try {
							// All three keys are read before any field is written, so a missing
							// key goes to the empty catch and leaves the report data and text
							// unchanged. This local address hides the parameter; only the failure
							// path shows the caller's address.
							String newPoint = object.getString("new_point");
							String address = object.getString("address");
							String newLinkId = object.getString("linkid");
							reportData.point = newPoint;
							reportData.linkId = newLinkId;
							panel.setAddress(address, null);
						} catch (Exception e) {
						}
					}
				}, 0);
	}

}
