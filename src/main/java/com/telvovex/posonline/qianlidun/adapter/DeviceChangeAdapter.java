/*
 * Binds one card per device. The first card gets a left margin and the last a right margin of
 * mMargin, which lets an end card sit in the middle of the screen. Each card shows the device
 * name, then either its picture or a default head chosen from its icon type. Below that come an
 * optional mode line and up to three extra value/key pairs. Because holders are recycled, every
 * bind resets margins, visibility and text before filling them in.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.ImageLoader;
import cn.zalvotec.base.utils.ScreenUtil;

import com.telvovex.posonline.qianlidun.R;

import java.util.List;

public class DeviceChangeAdapter extends RecyclerView.Adapter<DeviceChangeAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The list is kept by reference, not copied, so the caller's later changes show up after a
     * notify call.
     */
    private List<Device> mDeviceList;
    public int mMargin;
    /**
     * 条目宽度，用于计算首尾条目的边距
     */
    public int mItemWidth;

    public DeviceChangeAdapter(Context context, List<Device> deviceList) {

        mContext = context;
        mDeviceList = deviceList;
        mItemWidth = ScreenUtil.dip2px(mContext, 314);
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // The margin is half the screen minus half a card. For example, a 1080 px screen and a 942
        // px card give 540 - 471 = 69.
        mMargin = screenWidth / 2 - mItemWidth / 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_change, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Position 0 gets only the left margin and the last position only the right one. With a
        // single device, both margins apply to the same card.
        if (position == 0 || position == mDeviceList.size() - 1) {
            setViewMargin(holder.itemView, position == 0 ? mMargin : 0, 0, position == mDeviceList.size() - 1 ? mMargin : 0, 0);
        } else {
            /**
             * 其他位置的数据不需要进行该计算
             */
            setViewMargin(holder.itemView, 0, 0, 0, 0);
        }

        Device device = mDeviceList.get(position);
        holder.mTvAccountName.setText(device.TerName);

        // A non-empty PicUrl is loaded as a circle. Otherwise the head comes from Icon, which must
        // then be non-null, since a string switch on null throws.
        if (device.PicUrl != null && !device.PicUrl.isEmpty()) {
            ImageLoader.get().loadIntoCircle(mContext, device.PicUrl, holder.mIvHeadIcon);
        } else {
            // 无头像时按设备图标类型显示默认头像
            switch (device.Icon) {
                case "car":
                case "truck":
                case "machineshoptruck":
                case "policeCarCD":
                case "policecar":
                    holder.mIvHeadIcon.setImageResource(R.mipmap.head_type_car);
                    break;

                case "electricbicycle":
                case "motorcycle":
                case "policemotorcycle":
                    holder.mIvHeadIcon.setImageResource(R.mipmap.head_type_electricvehicle);
                    break;

                case "people":
                case "baby":
                case "oldman":
                case "youngpeople":
                case "card":
                case "police":
                case "thief":
                case "student":
                    holder.mIvHeadIcon.setImageResource(R.mipmap.head_type_people);
                    break;

                // Any icon type not listed above, including an unknown one, gets the generic head.
                default:
                    holder.mIvHeadIcon.setImageResource(R.mipmap.head_type_other);
            }
        }

        // The mode line is hidden when ModeDes is null and shown again otherwise, because the
        // holder may come from a card where it was hidden.
        if (device.ModeDes == null) {
            holder.mTvMode.setVisibility(View.GONE);
        } else {
            holder.mTvMode.setVisibility(View.VISIBLE);
            holder.mTvMode.setText(device.ModeDes);
        }

        //设备信息额外数据
        holder.mTvTopOne.setText("--");
        holder.mTvBottomOne.setText("--");

        holder.mTvTopTwo.setText("--");
        holder.mTvBottomTwo.setText("--");

        holder.mTvTopThree.setText("--");
        holder.mTvBottomThree.setText("--");
        // All three pairs were first reset to "--", so a device with fewer than three entries
        // shows placeholders in the unused columns rather than values left from a recycled card.
        if (device.ExtraData != null) {

            if (device.ExtraData.size() == 0) {
                holder.mLlDeviceExtra.setVisibility(View.GONE);
            } else {
                holder.mLlDeviceExtra.setVisibility(View.VISIBLE);

                // Only indices 0 to 2 have columns, so a fourth or later entry is ignored. Value
                // goes on the top line and Key on the bottom.
                for (int i = 0; i < device.ExtraData.size(); i++) {

                    Device.ExtraDataBean extraDataBean = device.ExtraData.get(i);
                    switch (i) {
                        case 0:
                            holder.mTvTopOne.setText(extraDataBean.Value);
                            holder.mTvBottomOne.setText(extraDataBean.Key);
                            break;

                        case 1:
                            holder.mTvTopTwo.setText(extraDataBean.Value);
                            holder.mTvBottomTwo.setText(extraDataBean.Key);
                            break;

                        case 2:
                            holder.mTvTopThree.setText(extraDataBean.Value);
                            holder.mTvBottomThree.setText(extraDataBean.Key);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 设置item的margin
     *
     * @param v      视图
     * @param left   左
     * @param top    上
     * @param right  右
     * @param bottom 下
     */
    private void setViewMargin(View v, int left, int top, int right, int bottom) {
        // The cast relies on the item view's layout params carrying margins, which RecyclerView's
        // LayoutParams do.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Margins are written only when one of them differs, so rebinding a card with unchanged
        // margins skips setLayoutParams and the layout pass it triggers.
        if (lp.leftMargin != left || lp.topMargin != top || lp.rightMargin != right
                || lp.bottomMargin != bottom) {
            lp.setMargins(left, top, right, bottom);
            v.setLayoutParams(lp);
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    /**
     * Caches the card's name, head, mode line, extra-data block and its three value/key text
     * pairs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvAccountName;
        private final ImageView mIvHeadIcon;
        private final TextView mTvMode;
        private final LinearLayout mLlDeviceExtra;
        private final TextView mTvTopOne;
        private final TextView mTvTopTwo;
        private final TextView mTvTopThree;
        private final TextView mTvBottomOne;
        private final TextView mTvBottomTwo;
        private final TextView mTvBottomThree;

        public ViewHolder(View itemView) {
            super(itemView);

            mTvAccountName = (TextView) itemView.findViewById(R.id.tv_account_name);
            mIvHeadIcon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            mTvMode = (TextView) itemView.findViewById(R.id.tv_mode);
            mLlDeviceExtra = (LinearLayout) itemView.findViewById(R.id.ll_device_extra);
            mTvTopOne = (TextView) itemView.findViewById(R.id.tv_top_one);
            mTvTopTwo = (TextView) itemView.findViewById(R.id.tv_top_two);
            mTvTopThree = (TextView) itemView.findViewById(R.id.tv_top_three);
            mTvBottomOne = (TextView) itemView.findViewById(R.id.tv_bottom_one);
            mTvBottomTwo = (TextView) itemView.findViewById(R.id.tv_bottom_two);
            mTvBottomThree = (TextView) itemView.findViewById(R.id.tv_bottom_three);
        }
    }

}
