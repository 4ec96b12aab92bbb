/*
 * Panel view that holds the address text and a two-state scroll view, and forwards refresh and
 * confirm events to the bound presenter. onRefresh lets the presenter measure the map panel.
 * onConfirm switches the scroll view; only when that switch succeeds does it show the map-point
 * hint and ask the presenter to dismiss.
 */
package com.baidu.navisdk.module.ugc.ui.inmap.sub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.module.ugc.ui.base.ReportPresenter;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.base.PanelPresenter;
import com.baidu.navisdk.module.ugc.ui.inmap.sub.base.PanelView;
import com.baidu.navisdk.module.ugc.ui.widget.UgcCustomLinearScrollView;

public class AddressPanelView extends PanelView {
	private View placeholderView;
	private View fallbackView;
	private TextView addressText;
	private UgcCustomLinearScrollView scrollView;
	private ViewGroup infoPanel;
	private ViewGroup mapPanel;
	private PanelPresenter presenter;

	@Override
	public void bindPresenter(ReportPresenter presenter) {
		super.bindPresenter(presenter);
		// The cast throws ClassCastException if the bound presenter is not a PanelPresenter.
		this.presenter = (PanelPresenter) presenter;
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void setAddress(String addr, String addrDesc) {
		if (addressText != null) {
			if (TextUtils.isEmpty(addr)) {
				// A null or empty address is replaced by a fixed label instead of showing blank
				// text.
				addr = "地图上的点";
			}
			addressText.setText(addr);
		}
	}

	@Override
	public boolean isExpanded() {
		boolean status = false;
		if (scrollView != null) {
			// Without a scroll view the panel counts as not expanded, so the controller's
			// ensurePanelShown would then call onConfirm.
			status = (scrollView.getCurrentState() == 1);
		}
		return status;
	}

	@Override
	public void onConfirm() {
		prepareStateChange();
		if (scrollView != null) {
			if (scrollView.switchState()) {
				showMapPointHint();
				if (presenter != null) {
					presenter.dismissPanel();
				}
			}
		}
	}

	private void showMapPointHint() {
		if (placeholderView != null) {
			placeholderView.setVisibility(View.GONE);
		}
		// Both views must exist for the swap, so the fallback view and the address text are
		// toggled together or not at all.
		if (fallbackView != null && addressText != null) {
			fallbackView.setVisibility(View.VISIBLE);
			addressText.setVisibility(View.GONE);
		}
		if (infoPanel != null) {
			infoPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public ViewGroup getMapPanel() {
		return mapPanel;
	}

	@Override
	public void onRefresh() {
		if (mapPanel != null && presenter != null) {
			presenter.checkPanelHeight();
		}
	}

}
