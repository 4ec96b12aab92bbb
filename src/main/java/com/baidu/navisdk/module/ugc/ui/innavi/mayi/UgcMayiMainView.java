/*
 * Builds the report panel shown during navigation. It inflates a portrait or landscape layout,
 * finds the content area, title bar and a three-column grid, and makes the content area swallow
 * touches. The presenter registers itself through setPresenter, and after that loadData pulls the
 * items from it and attaches an adapter. getContainer gives the presenter the parent view into
 * which it swaps its sub view.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.mayi;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.R;
import com.baidu.navisdk.module.ugc.data.datarepository.ReportItem;
import com.baidu.navisdk.module.ugc.utils.UgcHelper;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

public class UgcMayiMainView implements UgcMayiContract.MainView {
	private Context context;
	private View rootView;
	private View contentView;
	private View titleBar;
	private int orientation;
	private RecyclerView recyclerView;
	private UgcMayiContract.Presenter presenter = null;
	private ArrayList<ReportItem> items;
	private UgcHelper imageLoaderUtils;
	private MayiListAdapter adapter;
	private MayiListAdapter.ItemClickListener itemClickListener;

	/**
	 * The context must be an Activity, because initViews casts it to one when inflating.
	 */
	public UgcMayiMainView(Context mContext, int mOrientation) {
		this.context = mContext;
		this.orientation = mOrientation;
		initViews();
		initListeners();
	}

	private void initViews() {
		// Every orientation other than portrait, including undefined, gets the landscape layout.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			rootView = JarUtils
					.inflate((Activity) context,
							R.layout.nsdk_layout_ugc_report_navi_mayi_main_view,
							null);
		} else {// 横屏
			rootView = JarUtils
					.inflate((Activity) context,
							R.layout.nsdk_layout_ugc_report_navi_mayi_main_view_land,
							null);
		}
		// If inflation returns null, every view field stays null, and the methods below check for
		// that before using them.
		if (rootView != null) {
			contentView = rootView.findViewById(R.id.ugc_map_navi_content);
			titleBar = rootView
					.findViewById(R.id.ugc_map_navi_title_common_bar);
			recyclerView = (RecyclerView) rootView
					.findViewById(R.id.ugc_report_navi_mayi_recyclerview);
			GridLayoutManager gridLayoutManager = new GridLayoutManager(context,
					3);
			recyclerView.setLayoutManager(gridLayoutManager);
		}
	}

	private void initListeners() {
		itemClickListener = new MayiListAdapter.ItemClickListener() {
		};
		// The touch blocker is installed only when both views were found.
		if (contentView != null && recyclerView != null) {
			// consume touches so they do not reach the views below
			contentView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Returning true consumes every event, including the down event, so no gesture
					// passes through.
					return true;
				}
			});
		}
	}

	@Override
	public int getOrientation() {
		return orientation;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void updateCountdown(int count) {
	}

	@Override
	public ViewGroup getContainer() {
		// Returns null until the root view is attached, and the cast assumes that the parent is a
		// ViewGroup.
		return rootView != null && rootView.getParent() != null ? (ViewGroup) rootView.getParent() : null;
	}

	@Override
	public void setTitleTransparent() {
		if (titleBar != null) {
			titleBar.setBackgroundColor(context.getResources().getColor(
					android.R.color.black));
			// An alpha of 66 out of 255 makes the black background about 26% opaque.
			titleBar.getBackground().setAlpha(66);
		}
	}

	@Override
	public void setPresenter(UgcMayiContract.Presenter mPresenter) {
		presenter = mPresenter;
	}

	@Override
	public void loadData() {
		// Without a presenter nothing loads, so setPresenter must run first; the presenter's
		// constructor does this.
		if (presenter != null) {
			items = presenter.getItems();
			imageLoaderUtils = new UgcHelper();
			// The adapter is created only once. Later calls replace the items field and the
			// helper, but the adapter keeps the list it was given first.
			if (adapter == null) {
				adapter = new MayiListAdapter(context, orientation, items,
						imageLoaderUtils, itemClickListener);
				if (recyclerView != null) {
					recyclerView.setAdapter(adapter);
				}
			}
		}
	}
}
