/*
 * Lays out menu entries in rows of four fixed slots. getItemCount turns the entry count into a row
 * count by ceiling division, first adding four default codes to the shared list if it is empty.
 * onBindViewHolder maps row position p to entries 4p through 4p+3, then shows, labels and wires
 * each slot. Slot taps go to the listener from setOnItemClickListener, which must be set before
 * any slot is tapped.
 */
package cn.zalvotec.device.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.base.bean.Menu;
import cn.zalvotec.base.utils.ImageLoader;
import cn.zalvotec.device.R;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder> {
    /**
     * Held by reference, so the owner's edits appear after a notify; getItemCount may also add
     * entries to it.
     */
    private List<Menu> mMenuList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    //默认的菜单
    String[] defaultMenu = new String[]{"WZXQ", "YJWL", "ZZZZ", "GJHF"};//位置详情，预警管理，最新位置，轨迹回访

    public MenuListAdapter(Context context, List<Menu> list) {
        mContext = context;
        mMenuList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_menu_list, parent, false);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    /**
     * Example: with 6 entries there are 2 rows; row 1 covers i = 4 to 7, fills slots one and two
     * from entries 4 and 5, and hides slots three and four.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //每行显示四个菜单
        if (mMenuList.size() != 0) {
            for (int i = position * 4; i < position * 4 + 4; i++) {
                if (i > mMenuList.size() - 1) {
                    //超出菜单数量的位置隐藏
                    int tmpPosition = i % 4;
                    switch (tmpPosition) {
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
                        default:
                            break;
                    }
                } else {
                    Menu menu = mMenuList.get(i);
                    int tmpPosition = i % 4;
                    switch (tmpPosition) {
                        case 0:
                            // Visibility is set explicitly because a recycled holder may still
                            // have this slot hidden from an earlier bind.
                            holder.mRlMenuOne.setVisibility(View.VISIBLE);
                            holder.mRlMenuOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOnItemClickListener.onItemClick(menu);
                                }
                            });
                            // When the icon URL or FunDes is null, the view keeps whatever an
                            // earlier bind put there.
                            if (menu.FunIconUrl2 != null) {
                                ImageLoader.get().loadInto(mContext, menu.FunIconUrl2, holder.mIvMenuOne);
                            }
                            if (menu.FunDes != null) {
                                holder.mTvMenuOne.setText(menu.FunDes);
                            }
                            break;
                        case 1:
                            holder.mRlMenuTwo.setVisibility(View.VISIBLE);
                            holder.mRlMenuTwo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mOnItemClickListener.onItemClick(menu);
                                }
                            });
                            if (menu.FunIconUrl2 != null) {
                                ImageLoader.get().loadInto(mContext, menu.FunIconUrl2, holder.mIvMenuTwo);
                            }
                            if (menu.FunDes != null) {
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
                            if (menu.FunIconUrl2 != null) {
                                ImageLoader.get().loadInto(mContext, menu.FunIconUrl2, holder.mIvMenuThree);
                            }
                            if (menu.FunDes != null) {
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
                            if (menu.FunIconUrl2 != null) {
                                ImageLoader.get().loadInto(mContext, menu.FunIconUrl2, holder.mIvMenuFour);
                            }
                            if (menu.FunDes != null) {
                                holder.mTvMenuFour.setText(menu.FunDes);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Four slots, each made of a container, an icon and a label, referred to in order as one to
     * four.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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
            mRlMenuOne = (RelativeLayout) itemView.findViewById(R.id.rl_menu_list_one);
            mRlMenuTwo = (RelativeLayout) itemView.findViewById(R.id.rl_menu_list_two);
            mRlMenuThree = (RelativeLayout) itemView.findViewById(R.id.rl_menu_list_three);
            mRlMenuFour = (RelativeLayout) itemView.findViewById(R.id.rl_menu_list_four);

            mIvMenuOne = (ImageView) itemView.findViewById(R.id.iv_menu_list_one);
            mIvMenuTwo = (ImageView) itemView.findViewById(R.id.iv_menu_list_two);
            mIvMenuThree = (ImageView) itemView.findViewById(R.id.iv_menu_list_three);
            mIvMenuFour = (ImageView) itemView.findViewById(R.id.iv_menu_list_four);

            mTvMenuOne = (TextView) itemView.findViewById(R.id.tv_menu_list_one);
            mTvMenuTwo = (TextView) itemView.findViewById(R.id.tv_menu_list_two);
            mTvMenuThree = (TextView) itemView.findViewById(R.id.tv_menu_list_three);
            mTvMenuFour = (TextView) itemView.findViewById(R.id.tv_menu_list_four);
        }
    }

    /**
     * Besides counting, this fills empty lists with the defaults; for example, 0 entries become 4
     * defaults and 1 row, and 9 entries give 9 / 4 = 2 plus 1 for the remainder, so 3 rows.
     */
    @Override
    public int getItemCount() {
        //没有菜单时填充默认菜单
        if (mMenuList.size() == 0) {
            for (int i = 0; i < 4; i++) {
                Menu menu = new Menu();
                menu.FunCode = defaultMenu[i];
                mMenuList.add(menu);
            }
        }
        int count = mMenuList.size() / 4;
        if (mMenuList.size() % 4 > 0) {
            count += 1;
        }
        return count;
    }

    public interface OnItemClickListener {
        void onItemClick(Menu menu);
    }
}
