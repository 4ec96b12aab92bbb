/*
 * Builds a drop-down PopupWindow whose ListView shows three sort labels. Tapping a label records
 * its index, closes the popup and forwards the click to the caller's listener. initPopupWindow
 * must run before show, because show uses mPopupWindow without a null check. The adapter reads
 * mPosition on every render, so the last chosen label is drawn in the primary color. Before any
 * choice this is index 0, the default sort.
 */
package cn.zalvotec.device.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvotec.base.utils.ScreenUtil;
import cn.zalvotec.device.R;

import java.util.ArrayList;
import java.util.List;

public class SortPopupWindow {

    // 下拉标识
    private int mPosition;
    // 显示的PopupWindow
    private PopupWindow mPopupWindow;
    // 下拉PopupWindow列表
    private ListView mPopupWindowListView;
    // 下拉的内容
    private List<String> mPopupItemList;
    private Context mContext;

    public void initPopupWindow(Context context, final AdapterView.OnItemClickListener onItemClickListener) {
        // The adapter keeps this context to inflate rows and to read colors later.
        mContext = context;

        // 下拉的listview
        mPopupWindowListView = new ListView(context);
        mPopupWindowListView.setDividerHeight(1);
        mPopupWindowListView.setDivider(context.getResources().getDrawable(R.mipmap.main_icon_sheet_split_line_1px));
        mPopupWindowListView.setEnabled(true);
        mPopupWindowListView.setBackgroundResource(R.mipmap.pulldown_bg);

        // The list order sets each label's position: 0 for default, 1 for name and 2 for time.
        // These are the positions passed to the listener.
        mPopupItemList = new ArrayList<>();
        mPopupItemList.add(context.getResources().getString(R.string.default_sort));
        mPopupItemList.add(context.getResources().getString(R.string.name_sort));
        mPopupItemList.add(context.getResources().getString(R.string.time_sort));

        mPopupWindowListView.setAdapter(popupAdapter);

        // 初始化pop
        if (mPopupWindow == null) {
            // The width is 120dp converted to pixels, the height wraps the list, and true makes
            // the popup focusable.
            mPopupWindow = new PopupWindow(mPopupWindowListView, ScreenUtil.dip2px(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // 点击外部区域可关闭
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mPopupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the popup is dismissed, so the next time the list
                // renders, this row is highlighted. For example, choosing the time label sets
                // mPosition to 2.
                mPosition = position;
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // The caller's listener runs after the popup has been dismissed and receives the
                // original parent, view, position and id.
                onItemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    private BaseAdapter popupAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mPopupItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mPopupItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is inflated for every call. Because of this, a
            // row that is not selected never keeps a highlight from an earlier render.
            View view = View.inflate(mContext, R.layout.item_device_pop, null);
            // The layout item_device_pop must have a TextView as its root, or this cast fails.
            TextView item = (TextView) view;
            String value = mPopupItemList.get(position);
            item.setText(value);
            if (mPosition == position) {
                item.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }
            // The label text is also stored as the view's tag, so the clicked view's tag tells a
            // listener which label was chosen.
            item.setTag(value);
            return view;
        }
    };

    public void show(View v, int xoff, int yoff) {
        // This check stops a second showAsDropDown while the popup is already open. The offsets
        // are measured from the bottom-left of the anchor view.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(v, xoff, yoff);
        }
    }
}
