/*
 * Shows the selected device's function menu as rows of four buttons, where each adapter position
 * is one row rather than one menu. setData copies the device's menus, minus any WZFX entry, into
 * mMenuList. getItemCount turns that list into a row count, and onBindViewHolder maps list indices
 * position*4 to position*4+3 onto the row's four slots. A tapped slot passes its Menu to the
 * listener set through setOnItemClickListener. The YJWL entry's label is rewritten at bind time
 * from the selected device's fence state.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.Menu;
import cn.zalvotec.base.utils.ImageLoader;

import com.telvovex.posonline.qianlidun.R;

import java.util.ArrayList;
import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Flat list of menus: row r holds indices 4r to 4r+3. getItemCount fills it with placeholder
     * menus when it is empty.
     */
    private List<Menu> mMenuList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Placeholder function codes used when the list is empty. These menus carry no icon URL, and
     * only YJWL is given a label when bound.
     */
    String []defaultMenu ={"WZXQ","YJWL","ZZZZ","GJHF"};
    /**
     * Device last passed to setData. It is read at bind time to choose the YJWL label.
     */
    private Device mSelectedDevice;

    public BottomMenuAdapter(Context context) {
        mContext = context;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_menu, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (mMenuList.size() == 0){
            return;
        }

        // Walks the four list indices of this row. For example, position 1 covers indices 4, 5, 6
        // and 7, and i % 4 picks the slot.
        for (int i = position * 4; i < position * 4+4; i++) {

            //直接将后面的都隐藏掉
            if (i > mMenuList.size()-1){
                // Slot 0 has no case because a row exists only when its first index is in the
                // list, so only slots 1 to 3 can fall past the end. With 6 menus, row 1 binds
                // indices 4 and 5 and hides slots 2 and 3. INVISIBLE keeps each hidden slot's
                // space, so the remaining buttons stay in their columns.
                switch (i%4){
                    case 1:
                        holder.mRlMenuTwo.setVisibility(View.INVISIBLE);
                        holder.mRlMenuTwo.setOnClickListener(null);
                        break;
                    case 2:
                        holder.mRlMenuThree.setVisibility(View.INVISIBLE);
                        holder.mRlMenuThree.setOnClickListener(null);
                        break;
                    case 3:
                        holder.mRlMenuFour.setVisibility(View.INVISIBLE);
                        holder.mRlMenuFour.setOnClickListener(null);
                        break;
                }
                continue;
            }

            Menu menu = mMenuList.get(i);

            // A menu without a FunCode is not bound at all.
            if (menu.FunCode == null){
                continue;
            }

            // The label becomes the cancel text when the device has a fence with FenceId above 0,
            // and the set text otherwise. The new label is written back into the Menu object
            // itself.
            if (menu.FunCode.equalsIgnoreCase("YJWL")){
                if (mSelectedDevice != null && mSelectedDevice.deviceFence!= null && mSelectedDevice.deviceFence.fence.FenceId > 0){
                    menu.FunDes = mContext.getString(R.string.yijian_weilan_cancel_text);
                }else {
                    menu.FunDes = mContext.getString(R.string.yijian_weilan_text);
                }
            }

            switch (i%4){
                case 0:
                    // Every bound slot is made visible again, because a recycled row may have had
                    // it hidden.
                    holder.mRlMenuOne.setVisibility(View.VISIBLE);
                    // Clicks call mOnItemClickListener without a null check, so
                    // setOnItemClickListener must be called before rows can be tapped. The
                    // listener captures this Menu.
                    holder.mRlMenuOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(menu);
                        }
                    });
                    // The icon and the label are each set only when the menu provides them.
                    if (menu.FunIconUrl2 != null){
                        ImageLoader.get().loadInto(mContext,menu.FunIconUrl2,holder.mIvMenuOne);
                    }
                    if (menu.FunDes != null){
                        holder.mTvMenuOne.setText(menu.FunDes);
                    }
                    break;
                // Slots two to four repeat slot one's binding, each with its own views.
                case 1:
                    holder.mRlMenuTwo.setVisibility(View.VISIBLE);
                    holder.mRlMenuTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(menu);
                        }
                    });
                    if (menu.FunIconUrl2 != null){
                        ImageLoader.get().loadInto(mContext,menu.FunIconUrl2,holder.mIvMenuTwo);
                    }
                    if (menu.FunDes != null){
                        holder.mTvMenuTwo.setText(menu.FunDes);
                    }
                    break;
                case 2:
                    holder.mRlMenuThree.setVisibility(View.VISIBLE);

                    holder.mRlMenuThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(menu);
                        }
                    });

                    if (menu.FunIconUrl2 != null){
                        ImageLoader.get().loadInto(mContext,menu.FunIconUrl2,holder.mIvMenuThree);
                    }

                    if (menu.FunDes != null){
                        holder.mTvMenuThree.setText(menu.FunDes);
                    }
                    break;
                case 3:
                    holder.mRlMenuFour.setVisibility(View.VISIBLE);

                    holder.mRlMenuFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClick(menu);
                        }
                    });

                    if (menu.FunIconUrl2 != null){
                        ImageLoader.get().loadInto(mContext,menu.FunIconUrl2,holder.mIvMenuFour);
                    }

                    if (menu.FunDes != null){
                        holder.mTvMenuFour.setText(menu.FunDes);
                    }
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setData(Device selectedDevice){
        // Rebuilds the list from the device's menus, dropping WZFX entries and keeping the rest in
        // order, then redraws every row. selectedDevice must be non-null, and each menu's FunCode
        // must be non-null because equals is called on it.
        mSelectedDevice = selectedDevice;
        mMenuList.clear();
        for (Menu menu:selectedDevice.menu){
            if (!menu.FunCode.equals("WZFX")){
                mMenuList.add(menu);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list is padded with the four placeholder menus, so at least one row always
        // shows. This count query therefore changes mMenuList as a side effect.
        if (mMenuList.size() == 0){
            for(int i =0;i<4;i++){
                Menu menu= new Menu();
                menu.FunCode = defaultMenu[i];
                mMenuList.add(menu);
            }
        }

        // The row count is size / 4 rounded up. For example, 9 menus give 2 full rows plus 1 for
        // the remainder, 3 in all.
        int size = mMenuList.size() / 4;
        if (mMenuList.size() % 4 > 0){
            size++;
        }
        return size;
    }

    /**
     * Receives the Menu behind a tapped slot.
     */
    public interface OnItemClickListener{
        void onItemClick(Menu totalList);
    }

    /**
     * Holds the container, icon and label of each of the row's four slots, looked up once per
     * inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout mRlMenuOne;
        private final RelativeLayout mRlMenuTwo;
        private final RelativeLayout mRlMenuThree;
        private final RelativeLayout mRlMenuFour;
        private final ImageView mIvMenuOne;
        private final ImageView mIvMenuTwo;
        private final ImageView mIvMenuThree;
        private final ImageView mIvMenuFour;
        private final TextView mTvMenuOne;
        private final TextView mTvMenuTwo;
        private final TextView mTvMenuThree;
        private final TextView mTvMenuFour;

        public ViewHolder(View itemView) {
            super(itemView);

            mRlMenuOne = (RelativeLayout) itemView.findViewById(R.id.rl_menu_one);
            mRlMenuTwo = (RelativeLayout) itemView.findViewById(R.id.rl_menu_two);
            mRlMenuThree = (RelativeLayout) itemView.findViewById(R.id.rl_menu_three);
            mRlMenuFour = (RelativeLayout) itemView.findViewById(R.id.rl_menu_four);
            mIvMenuOne = (ImageView) itemView.findViewById(R.id.iv_menu_one);
            mIvMenuTwo = (ImageView) itemView.findViewById(R.id.iv_menu_two);
            mIvMenuThree = (ImageView) itemView.findViewById(R.id.iv_menu_three);
            mIvMenuFour = (ImageView) itemView.findViewById(R.id.iv_menu_four);
            mTvMenuOne = (TextView) itemView.findViewById(R.id.tv_menu_one);
            mTvMenuTwo = (TextView) itemView.findViewById(R.id.tv_menu_two);
            mTvMenuThree = (TextView) itemView.findViewById(R.id.tv_menu_three);
            mTvMenuFour = (TextView) itemView.findViewById(R.id.tv_menu_four);
        }
    }
}
