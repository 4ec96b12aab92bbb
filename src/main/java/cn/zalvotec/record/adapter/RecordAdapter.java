/*
 * Feeds a ListView with records in two bubble layouts: rows whose content is "recordItem" become
 * voice bubbles, and every other row shows a status message chosen by parsing content as an
 * integer. setData marks the first record for each TimeUtil.getTransferTime string as a group
 * head, and both row builders show a date header only for those records. In delete mode, which
 * RecordActivity.isDeleteClick turns on, checkboxes appear, and checking or unchecking one adds
 * the record to or removes it from deleteRecordList. The static isPlayingFileName picks which
 * voice row plays an animation.
 */
package cn.zalvotec.record.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvotec.record.R;
import cn.zalvotec.record.data.local.Record;
import cn.zalvotec.record.ui.RecordActivity;
import cn.zalvotec.record.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordAdapter extends BaseAdapter {
    /**
     * The two type values must be 0 and 1, because BaseAdapter requires view types in the range 0
     * to getViewTypeCount() minus one.
     */
    public static final int RECORD_TYPE = 0;
    public static final int CONTENT_TYPE = 1;
    private Context mContext;
    /**
     * setData replaces this reference with the caller's list without copying, so later changes to
     * that list show here after the next notify.
     */
    public List<Record> mRecordList = new ArrayList<>();
    /**
     * Records that head a date group. It is looked up with contains, so it relies on Record's
     * equals.
     */
    private List<Record> listSp = new ArrayList<>();
    /**
     * Date strings already seen during setData; add returns false for a repeat, which keeps later
     * records of that date out of listSp.
     */
    private Set<String> mLinkMap = new HashSet<String>();
    /**
     * Records whose checkbox is checked. remove and contains use Record's equals.
     */
    public List<Record> deleteRecordList = new ArrayList<>();

    /**
     * Static, so it is shared by every adapter instance. Each voice row compares it with its
     * record's FileName.
     */
    public static String isPlayingFileName = "";
    /**
     * Must be set before a voice bubble is clicked, because the click handler calls it without a
     * null check.
     */
    private OnPlayAudioClickListener mPlayAudioClickListener;

    public RecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Record entity = mRecordList.get(position);
        // A null content throws here. Any content other than "recordItem" must parse as an integer
        // later in getFromContentView.
        return entity.content.equals("recordItem") ? RECORD_TYPE : CONTENT_TYPE;
    }

    /**
     * Example: records whose transfer-time strings are A, A, B in list order put the first and
     * third into listSp, so group heads depend on the order of the list passed in.
     */
    public void setData(List<Record> list) {
        this.mRecordList = list;
        mLinkMap.clear();
        listSp.clear();
        for (Record mRecordEntity : this.mRecordList) {
            String mTranstime = TimeUtil.getTransferTime(mRecordEntity.UploadTime);
            if (mLinkMap.add(mTranstime)) {
                //每个日期的第一条记录作为分组头
                listSp.add(mRecordEntity);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Separate recycle pools per type mean a convertView always comes from the same layout,
        // which keeps the holder casts in the row builders valid.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final Record entity = mRecordList.get(position);
        switch (getItemViewType(position)) {
            case RECORD_TYPE: {
                //接收的文件描述
                view = getFromRecordView(position, convertView, entity);
            }
            break;
            case CONTENT_TYPE: {
                //发送结果消息
                view = getFromContentView(convertView, entity);
            }
            break;
        }
        return view;
    }

    /**
     * Builds a status row. A recycled view still carries its ContentViewHolder as a tag, so
     * lookups happen only when the view is new.
     */
    private View getFromContentView(View convertView, Record entity) {
        ContentViewHolder CotentHolder;
        if (convertView == null) {
            CotentHolder = new ContentViewHolder();
            convertView = View.inflate(mContext, R.layout.item_chat_bubble_right, null);
            CotentHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            CotentHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            CotentHolder.tv_time_date = (TextView) convertView.findViewById(R.id.tv_time_date);
            CotentHolder.iv_send_fail = (ImageView) convertView.findViewById(R.id.iv_send_fail);
            CotentHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_item);
            CotentHolder.record_top_top = (RelativeLayout) convertView.findViewById(R.id.record_top_top);
            convertView.setTag(CotentHolder);
        } else {
            CotentHolder = (ContentViewHolder) convertView.getTag();
        }
        CotentHolder.tv_time.setText(TimeUtil.getShowTimeRecord(entity.UploadTime, mContext));
        String strText = entity.Title;
        String str = "";
        // Example: content "10" with Title "X" shows record_hint_52 + "X" + record_hint_53 and
        // hides the failure icon; content "12" shows its hint with the icon. Codes 0, 10 and 11
        // hide the icon and the others show it, with unknown codes reusing the hint for 22. Each
        // branch sets the icon's visibility because a recycled row keeps its last state.
        switch (Integer.parseInt(entity.content)) {
            case -3:
                str = mContext.getResources().getString(R.string.record_hint_0000);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case -2:
                str = mContext.getResources().getString(R.string.record_hint_000);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case -1:
                str = mContext.getResources().getString(R.string.record_hint_00);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case 0:
                if (!TextUtils.isEmpty(strText)) {
                    str = mContext.getResources().getString(R.string.record_hint_5)
                            + strText + mContext.getResources().getString(R.string.record_hint_51);
                } else {
                    str = mContext.getResources().getString(R.string.record_hint_0);
                }
                CotentHolder.iv_send_fail.setVisibility(View.GONE);
                break;
            case 10:
                if (!TextUtils.isEmpty(strText)) {
                    str = mContext.getResources().getString(R.string.record_hint_52)
                            + strText + mContext.getResources().getString(R.string.record_hint_53);
                } else {
                    str = mContext.getResources().getString(R.string.record_hint_10);
                }
                CotentHolder.iv_send_fail.setVisibility(View.GONE);
                break;
            case 11:
                if (!TextUtils.isEmpty(strText)) {
                    str = mContext.getResources().getString(R.string.record_hint_5)
                            + strText + mContext.getResources().getString(R.string.record_hint_51);
                } else {
                    str = mContext.getResources().getString(R.string.record_hint_11);
                }
                CotentHolder.iv_send_fail.setVisibility(View.GONE);
                break;
            case 12:
                str = mContext.getResources().getString(R.string.record_hint_12);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case 21:
                str = mContext.getResources().getString(R.string.record_hint_21);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case 22:
                str = mContext.getResources().getString(R.string.record_hint_22);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case 31:
                str = mContext.getResources().getString(R.string.record_hint_31);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            case 32:
                str = mContext.getResources().getString(R.string.record_hint_32);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
            default:
                str = mContext.getResources().getString(R.string.record_hint_22);
                CotentHolder.iv_send_fail.setVisibility(View.VISIBLE);
                break;
        }
        CotentHolder.tv_text.setText(str);
        // The recycled box still has the previous row's listener; it is dropped before the box is
        // set to this row's state.
        CotentHolder.cb.setOnCheckedChangeListener(null);
        if (RecordActivity.isDeleteClick) {
            CotentHolder.cb.setVisibility(View.VISIBLE);
            // The box is checked while no listener is attached, so restoring the state does not
            // change deleteRecordList.
            CotentHolder.cb.setChecked(deleteRecordList.contains(entity));
        } else {
            CotentHolder.cb.setVisibility(View.GONE);
        }
        // Rows that are not group heads must hide the header explicitly, otherwise a recycled head
        // row would keep showing its date.
        if (listSp.contains(entity)) {
            CotentHolder.record_top_top.setVisibility(View.VISIBLE);
            String time_date = TimeUtil.getTransferTime(entity.UploadTime);
            CotentHolder.tv_time_date.setText(time_date);
        } else {
            CotentHolder.record_top_top.setVisibility(View.GONE);
        }
        // The listener is attached only after the state is restored, and it stays attached even
        // while the box is hidden outside delete mode.
        CotentHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deleteRecordList.add(entity);
                } else {
                    deleteRecordList.remove(entity);
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a voice row in the same way as the status row, but without parsing the content code.
     */
    private View getFromRecordView(int position, View convertView, final Record entity) {
        RecordViewHolder holder;
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = View.inflate(mContext, R.layout.item_chat_bubble_left, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.tv_time_date = (TextView) convertView.findViewById(R.id.tv_time_date);
            holder.iv_record_body = (ImageView) convertView.findViewById(R.id.iv_record_body);
            holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.tv_is_read = (TextView) convertView.findViewById(R.id.tv_is_read);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_item);
            holder.record_left_rl = (RelativeLayout) convertView.findViewById(R.id.record_left_rl);
            holder.record_top_top = (RelativeLayout) convertView.findViewById(R.id.record_top_top);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        holder.record_top_top.setVisibility(View.GONE);
        holder.tv_time.setText(TimeUtil.getShowTimeRecord(entity.UploadTime, mContext));
        // Every voice row shows the same fixed length text, whatever the record holds.
        holder.tv_text.setText("30\"");
        // Clearing the previous row's listener here serves the same purpose as in the status row.
        holder.cb.setOnCheckedChangeListener(null);
        if (RecordActivity.isDeleteClick) {
            holder.cb.setVisibility(View.VISIBLE);
            holder.cb.setChecked(deleteRecordList.contains(entity));
        } else {
            holder.cb.setVisibility(View.GONE);
        }
        if (listSp.contains(entity)) {
            holder.record_top_top.setVisibility(View.VISIBLE);
            String time_date = TimeUtil.getTransferTime(entity.UploadTime);
            holder.tv_time_date.setText(time_date);
        } else {
            holder.record_top_top.setVisibility(View.GONE);
        }
        //播放动画处理
        if (RecordAdapter.isPlayingFileName.equals(entity.FileName)) {
            // A new looping animation is built on every bind: three frames of 300 ms each, 900 ms
            // a cycle. Rows that are not playing show the third frame as a still image.
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(mContext.getResources().getDrawable(R.mipmap.device_record_voice1), 300);
            anim.addFrame(mContext.getResources().getDrawable(R.mipmap.device_record_voice2), 300);
            anim.addFrame(mContext.getResources().getDrawable(R.mipmap.device_record_voice3), 300);
            anim.setOneShot(false);
            holder.iv_voice.setImageDrawable(anim);
            anim.start();
        } else {
            holder.iv_voice.setImageResource(R.mipmap.device_record_voice3);
        }
        // Passes this row's record to the play listener; setOnPlayAudioClickListener must have
        // been called first.
        holder.record_left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayAudioClickListener.OnPlayAudioClick(entity);
            }
        });
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    deleteRecordList.add(entity);
                } else {
                    deleteRecordList.remove(entity);
                }
            }
        });
        // The unread marker shows only while isRead is false and is set on every bind, so recycled
        // rows stay correct.
        holder.tv_is_read.setVisibility(entity.isRead ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Caches the status row's views so that findViewById runs only when the view is inflated.
     */
    class ContentViewHolder {
        RelativeLayout record_top_top;
        TextView tv_time;
        TextView tv_time_date;
        TextView tv_text;
        ImageView iv_send_fail;
        CheckBox cb;
    }

    /**
     * Caches the voice row's views, including the clickable bubble and the animated icon.
     */
    class RecordViewHolder {
        RelativeLayout record_top_top;
        RelativeLayout record_left_rl;
        TextView tv_time;
        TextView tv_time_date;
        TextView tv_text;
        ImageView iv_record_body;
        CheckBox cb;
        TextView tv_is_read;
        ImageView iv_voice;
    }

    /**
     * Callback for a click on a voice bubble, given the row's record.
     */
    public interface OnPlayAudioClickListener {
        void OnPlayAudioClick(Record model);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnPlayAudioClickListener(OnPlayAudioClickListener listener) {
        mPlayAudioClickListener = listener;
    }
}
