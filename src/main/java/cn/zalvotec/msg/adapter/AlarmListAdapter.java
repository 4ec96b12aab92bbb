/*
 * Shows a list of alarm or message records grouped under date header rows, with each row laid out
 * according to the message type given at construction. setData builds the row list: it computes
 * each record's display time and inserts a header row whenever that time differs from the previous
 * record's. getItemViewType tells header rows from record rows, and getView either inflates a
 * header or fills a recycled record row through its ViewHolder. Row clicks are passed to the
 * OnItemClickListener as positions in the grouped list, so the listener must be set before any row
 * can be clicked.
 */
package cn.zalvotec.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.msg.R;
import cn.zalvotec.msg.data.local.Alarm;
import cn.zalvotec.msg.ui.MsgListFragment;
import cn.zalvotec.msg.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds header rows and record rows interleaved, so positions count the headers too.
     */
    private List<Alarm> mDatas = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Compared with the MsgListFragment type constants in getView to choose the row layout and
     * click behaviour; it is fixed for the adapter's lifetime.
     */
    private int mMSG_TYPE;
    private static final int TYPE_DATE = 0;
    private static final int TYPE_ALARM = 1;
    /**
     * Must match the number of distinct values getItemViewType returns, so ListView keeps a
     * separate recycle pool for each kind and a recycled record view always carries a ViewHolder
     * tag.
     */
    private static final int TYPE_ITEM_COUNT = 2;

    public AlarmListAdapter(Context context, int MSG_TYPE) {
        this.mContext = context;
        this.mMSG_TYPE = MSG_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are the bare Alarm objects setData creates holding only showTime; a zero
        // AlarmId marks a row as a header.
        return mDatas.get(position).AlarmId == 0 ? TYPE_DATE : TYPE_ALARM;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int index = position;
        final Alarm item = mDatas.get(index);
        int viewType = getItemViewType(index);

        if (viewType == TYPE_DATE) {
            // Header rows are inflated fresh on every call and show only the grouping text setData
            // stored in showTime.
            convertView = View.inflate(mContext, R.layout.item_alarm_date, null);
            TextView tvdate = (TextView) convertView.findViewById(R.id.tv_date);
            tvdate.setText(item.showTime);
        } else if (viewType == TYPE_ALARM) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_alarm_list, null);

                holder.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                holder.mVItemPushUnread = convertView.findViewById(R.id.v_item_push_unread);
                holder.mTvItemPushTerName = (TextView) convertView.findViewById(R.id.tv_item_push_terName);
                holder.mTvItemPushTime = (TextView) convertView.findViewById(R.id.tv_item_push_time);

                holder.mRlAlarmInfo = (RelativeLayout) convertView.findViewById(R.id.rl_alarm_info);
                holder.mTvPushdesc = (TextView) convertView.findViewById(R.id.tv_pushdesc);
                holder.mIvRightArrow = (ImageView) convertView.findViewById(R.id.iv_right_arrow);

                holder.mTvNoticePushdesc = (TextView) convertView.findViewById(R.id.tv_notice_pushdesc);

                holder.mLlLookDetail = (LinearLayout) convertView.findViewById(R.id.ll_look_detail);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every view is reset on each bind, because a recycled row still shows the previous
            // item's state.
            holder.mVItemPushUnread.setVisibility(item.IsRead ? View.GONE : View.VISIBLE);
            holder.mTvItemPushTerName.setText(item.TerName);
            // Takes characters 11 to 15, which is HH:mm when CreateTime has the
            // yyyy-MM-ddTHH:mm:ss layout that setData also slices.
            holder.mTvItemPushTime.setText(item.CreateTime.substring(11, 16));
            // GAOJING: alarms, LIULIANGKA: traffic card messages, GONGGAO: notices
            if (mMSG_TYPE == MsgListFragment.GAOJING) {
                holder.mRlAlarmInfo.setVisibility(View.VISIBLE);
                holder.mTvNoticePushdesc.setVisibility(View.GONE);
                holder.mLlLookDetail.setVisibility(View.GONE);

                // The arrow appears only when both coordinates are nonzero, matching the click
                // guard below, so only rows with a location respond to a click.
                if (item.Latitude != 0 && item.Longitude != 0) {
                    holder.mIvRightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.mIvRightArrow.setVisibility(View.GONE);
                }

                // The listener is replaced on each bind so it captures this row's item and index
                // rather than those of the item the view last showed.
                holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.Latitude != 0 && item.Longitude != 0) {
                            mListener.onItemClick(index);
                        }
                    }
                });

                // PushContent is preferred; AlarmContent is used only when PushContent is null.
                if (item.PushContent == null) {
                    holder.mTvPushdesc.setText(item.AlarmContent);
                } else {
                    holder.mTvPushdesc.setText(item.PushContent);
                }
            } else if (mMSG_TYPE == MsgListFragment.LIULIANGKA) {
                holder.mRlAlarmInfo.setVisibility(View.GONE);
                holder.mTvNoticePushdesc.setVisibility(View.VISIBLE);
                // The detail link appears only for codes that begin with "LLK" and end with "C";
                // any other code, or an empty one, hides it.
                if (!TextUtils.isEmpty(item.AlarmCode) && item.AlarmCode.startsWith("LLK") && item.AlarmCode.endsWith("C")) {
                    holder.mLlLookDetail.setVisibility(View.VISIBLE);
                } else {
                    holder.mLlLookDetail.setVisibility(View.GONE);
                }

                holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onTrafficItemClick(index);
                    }
                });

                // Text falls back from Msg to AlarmContent to PushContent, and is empty when all
                // three are null.
                String msg = "";
                if (item.Msg != null) {
                    msg = item.Msg;
                } else if (item.AlarmContent != null) {
                    msg = item.AlarmContent;
                } else if (item.PushContent != null) {
                    msg = item.PushContent;
                }
                holder.mTvNoticePushdesc.setText(msg);

            } else if (mMSG_TYPE == MsgListFragment.GONGGAO) {
                holder.mRlAlarmInfo.setVisibility(View.GONE);
                holder.mTvNoticePushdesc.setVisibility(View.VISIBLE);
                holder.mLlLookDetail.setVisibility(View.GONE);

                String msgGG = "";
                if (item.Msg != null) {
                    msgGG = item.Msg;
                } else if (item.AlarmContent != null) {
                    msgGG = item.AlarmContent;
                } else if (item.PushContent != null) {
                    msgGG = item.PushContent;
                }

                holder.mTvNoticePushdesc.setText(msgGG);

            } else {
                holder.mRlAlarmInfo.setVisibility(View.VISIBLE);
                holder.mTvNoticePushdesc.setVisibility(View.GONE);
                holder.mLlLookDetail.setVisibility(View.GONE);

                if (item != null && item.Latitude != 0 && item.Longitude != 0) {
                    holder.mIvRightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.mIvRightArrow.setVisibility(View.GONE);
                }

                holder.mRlContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null && item.Latitude != 0 && item.Longitude != 0) {
                            mListener.onItemClick(index);
                        }
                    }
                });

                if (item.PushContent == null) {
                    holder.mTvPushdesc.setText(item.AlarmContent);
                } else {
                    holder.mTvPushdesc.setText(item.PushContent);
                }
            }
        } else {
            if (convertView == null) {
                convertView = new View(mContext);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView mTvItemPushTerName;
        TextView mTvItemPushTime;
        TextView mTvPushdesc;
        RelativeLayout mRlAlarmInfo;
        ImageView mIvRightArrow;
        View mVItemPushUnread;
        RelativeLayout mRlContent;
        TextView mTvNoticePushdesc;
        LinearLayout mLlLookDetail;
    }

    /**
     * Precondition: every CreateTime has at least 19 characters, otherwise substring throws.
     * Records are grouped only while they are consecutive. For show times A, A, B the result is
     * header A, record, record, header B, record, which is five rows. A time that comes back after
     * a different one gets a second header.
     */
    public void setData(List<Alarm> datas) {
        List<Alarm> newList = new ArrayList<>();
        String tag = null;
        for (Alarm data : datas) {
            String substring = data.CreateTime.substring(0, 19).replace("T", " ");
            // The result of TimeUtil is both the grouping key and the header text, so records are
            // grouped by what is displayed rather than by the raw timestamp.
            substring = TimeUtil.getShowTimeInMsg(mContext, substring);
            if (!substring.equals(tag)) {
                Alarm alarm = new Alarm();
                alarm.showTime = substring;
                newList.add(alarm);
                tag = substring;
            }
            // The record keeps its show time as well, so each row can be matched to its group.
            data.showTime = substring;
            newList.add(data);
        }

        mDatas.clear();
        mDatas.addAll(newList);
        notifyDataSetChanged();
    }


    /**
     * Returns the live grouped list, header rows included, so positions passed to the listener
     * index into this list and not into the list given to setData.
     */
    public List<Alarm> getData() {
        return mDatas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onTrafficItemClick(int position);
    }
}
