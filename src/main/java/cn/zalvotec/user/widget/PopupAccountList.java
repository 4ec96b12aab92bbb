/*
 * Drop-down list of saved accounts shown below an anchor view. setData copies the UserBean list
 * and hands it to PopAdapter, and showPopup toggles a PopupWindow that wraps a single reused
 * ListView. Each time it opens, a new PopupWindow is created and given to the adapter. Row clicks
 * go to the listener passed to the constructor, and adapter events go to the
 * OnPopItemClickListener set through setOnPopItemClickListener.
 */
package cn.zalvotec.user.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.user.R;
import cn.zalvotec.user.adapter.PopAdapter;
import cn.zalvotec.user.data.local.entiry.UserBean;

import java.util.ArrayList;
import java.util.List;

public class PopupAccountList {
	
	private ListView mPopLV;
	private PopupWindow mPopWindow;
	private Context mContext;
	private PopAdapter mAdapter;
	
	/**
	 * Only used to decide whether to show the window and how tall to make it; the adapter receives
	 * the caller's list itself.
	 */
	List<UserBean> mAccountPasswordList = new ArrayList<>();

	public PopupAccountList(Context context, AdapterView.OnItemClickListener listener) {
		mPopLV = new ListView(context);
		this.mContext = context;
		mPopLV.setDivider(null);
		mPopLV.setEnabled(true);
		mAdapter = new PopAdapter(context);
		mPopLV.setAdapter(mAdapter);
		mPopLV.setOnItemClickListener(listener);
	}
	
	public void setData(List<UserBean> userBeans) {
		mAccountPasswordList.clear();
		mAccountPasswordList.addAll(userBeans);
		mAdapter.setData(userBeans);
	}
	
	public void setOnPopItemClickListener(OnPopItemClickListener listener) {
		mAdapter.setOnPopItemClickListener(listener);
	}
	
	public void showPopup(View anchor) {
		// A call while the window is showing closes it, so the same trigger both opens and closes
		// the list.
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		} else {
			// With no stored accounts nothing is shown.
			if (mAccountPasswordList != null && mAccountPasswordList.size() > 0) {
				int height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// Up to four rows the window wraps its content. Beyond that it is capped at four
				// 50dp rows, so six accounts give a 200dp window and the list scrolls.
				if (mAccountPasswordList.size() > 4) {
					height = ScreenUtil.dip2px(mContext, 50.0F) * 4;
				}
				mPopWindow = new PopupWindow(mPopLV, anchor.getWidth(), height, false);
				mAdapter.setPopWindow(mPopWindow);
				mPopWindow.setOutsideTouchable(false);
				mPopWindow.setFocusable(true);
				mPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.rectangle2));
				// showAsDropDown offsets are in pixels: 4 to the right and 10 up from the anchor's
				// lower-left corner.
				mPopWindow.showAsDropDown(anchor, 4, -10);
				if (mPopWindow != null) {
					// 点击弹出框外部时关闭
					mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								mPopWindow.dismiss();
								return true;
							}
							return false;
						}
					});
				}
			}
		}
	}
	
	/**
	 * mPopWindow is null until showPopup has created a window, so showPopup must have shown the
	 * list at least once before this is called.
	 */
	public void dismiss() {
		mPopWindow.dismiss();
	}
	
	public interface OnPopItemClickListener {
		void onPopItemClick(int position);
	}

}
