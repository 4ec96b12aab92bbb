/*
 * Controls the report panel. refresh loads data into the view, darkens its title bar and starts a
 * ten-second countdown on the main thread. When the countdown ends it asks the listener to close.
 * show stops the countdown and replaces the container's contents with a sub view driven by a sub
 * presenter. Configuration changes either rebuild that sub view or refresh this panel. Back
 * presses and onDestroy stop the countdown.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.mayi;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.module.ugc.data.datarepository.ReportItem;
import com.baidu.navisdk.module.ugc.data.datarepository.UgcLayout;
import com.baidu.navisdk.module.ugc.data.datastatus.UgcDataStatus;
import com.baidu.navisdk.module.ugc.ui.innavi.main.InNaviMainPresenter;
import com.baidu.navisdk.module.ugc.ui.innavi.sub.UgcReportSubPresenter;
import com.baidu.navisdk.module.ugc.ui.innavi.sub.UgcSubView;
import com.baidu.navisdk.util.statistic.userop.UserOpLogger;

import java.util.ArrayList;

public class UgcMayiPresenter implements UgcMayiContract.Presenter {
	private int ugcLayoutId;
	private UgcLayout ugcLayout;
	private UgcMayiContract.MainView view = null;
	private UgcReportSubPresenter subPresenter = null;
	private Handler countdownHandler;
	private Handler positionHandler;
	private UgcDataStatus reportInfo = null;
	private ViewGroup menuContainer;
	private InNaviMainPresenter.MayiClickCallback mayiClickCallback;
	private InNaviMainPresenter parPresenter;
	private InNaviMainPresenter.MainListener listener;

	public UgcMayiPresenter(UgcMayiContract.MainView mRootView, InNaviMainPresenter.MainListener mListener,
							UgcLayout mUgcLayout,
							UgcDataStatus reportInfoPackage,
							InNaviMainPresenter parPresenter,
							InNaviMainPresenter.MayiClickCallback mayiClickCallback,
							Handler positionAndShotHandler) {
		this.view = mRootView;
		this.listener = mListener;
		this.ugcLayout = mUgcLayout;
		this.reportInfo = reportInfoPackage;
		this.parPresenter = parPresenter;
		this.mayiClickCallback = mayiClickCallback;
		this.positionHandler = positionAndShotHandler;
		// Registering with the view lets view.loadData call back into getItems.
		mRootView.setPresenter(this);
	}

	public void show(boolean isOrienceChange) {
		stopCountdown();
		// dataStatus is a static shared with the main presenter; it is created here if missing,
		// then mayiShown is reset.
		if (InNaviMainPresenter.dataStatus == null) {
			InNaviMainPresenter.dataStatus = new UgcDataStatus();
		}
		InNaviMainPresenter.dataStatus.mayiShown = false;
		UgcSubView mUgcReportNaviSubDetailView = new UgcSubView(
				view.getContext(), view.getOrientation(), true);
		// 生成SubDetailPresenter
		UgcLayout mUgcLayout = ugcLayout;
		// On an orientation change the existing sub presenter is kept and given the new view, so
		// its state survives. Otherwise a fresh sub presenter is built.
		if (isOrienceChange && subPresenter != null) {
			subPresenter.setView(mUgcReportNaviSubDetailView);
		} else {
			subPresenter = new UgcReportSubPresenter(view.getContext(), mUgcLayout,
					mUgcReportNaviSubDetailView, parPresenter, reportInfo,
					positionHandler);
		}
		mUgcReportNaviSubDetailView.setPresenter(subPresenter);
		View mMenuView = mUgcReportNaviSubDetailView.getRootView();
		menuContainer = view.getContainer();
		// If this view has no parent yet, the sub view is not added, and the sub presenter is
		// neither started nor told about the configuration change.
		if (menuContainer != null && mMenuView != null) {
			menuContainer.removeAllViews();
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			menuContainer.addView(mMenuView, lp);
			if (isOrienceChange) {
				subPresenter.onConfigurationChanged((Configuration) null);
			} else {
				// show first layout
				UserOpLogger.getInstance().add("3.u.4.2", "2", mUgcLayout.getType() + "", null);
				subPresenter.start();
			}
		}
	}

	@Override
	public ArrayList<ReportItem> getItems() {
		// Returns an empty list rather than null when there is no layout, so the view can always
		// pass the result on.
		return ugcLayout != null ? ugcLayout.getItems() : new ArrayList<ReportItem>();
	}

	public void notifyClose() {
		if (listener != null) {
			listener.onClose();
		}
	}

	public void refresh() {
		if (view != null) {
			view.loadData();
		}
		if (view != null) {
			view.setTitleTransparent();
		}
		startCountdown();
	}

	private void startCountdown() {
		if (countdownHandler == null) {
			// The handler is created lazily on the main looper. Each message carries the number of
			// seconds left in arg1.
			countdownHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Once stopCountdown has cleared the field, a message that is already being
					// handled does nothing.
					if (countdownHandler != null) {
						// Clearing pending ticks before sending the next one merges duplicate
						// chains, such as those left when refresh runs twice.
						countdownHandler.removeMessages(1);
						int count = msg.arg1;
						// Worked example: the start shows 10, and after one second the tick turns
						// it into 9 and shows it. The tick that receives 1 lowers it to 0 and
						// closes, about ten seconds after the start.
						if (--count <= 0) {
							notifyClose();
						} else {
							view.updateCountdown(count);
							countdownHandler.sendMessageDelayed(countdownHandler
									.obtainMessage(1, count, 0), 1000);
						}
					}
				}
			};
		}
		view.updateCountdown(10);
		countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1,
				10, 0), 1000);
	}

	public void stopCountdown() {
		if (countdownHandler != null) {
			countdownHandler.removeMessages(1);
			// Clearing the field makes the next startCountdown create a new handler.
			countdownHandler = null;
		}
	}

	public void setView(UgcMayiMainView ugcReportNaviMayiMainView) {
		view = ugcReportNaviMayiMainView;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		// When the shared status has a showType other than -1, the sub view is rebuilt for the new
		// orientation. Otherwise this panel is refreshed and its countdown restarts from 10.
		if (InNaviMainPresenter.dataStatus != null
				&& InNaviMainPresenter.dataStatus.showType != -1) {
			show(true);
		} else {
			refresh();
		}
	}

	public boolean onBackPressed() {
		stopCountdown();
		// Always reports the back press as handled; it only stops the countdown and does not close
		// the panel.
		return true;
	}

	public void onDestroy() {
		if (subPresenter != null) {
			subPresenter.onDestroy();
		}
		stopCountdown();
	}
}
