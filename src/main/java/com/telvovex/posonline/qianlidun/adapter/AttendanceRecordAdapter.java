/*
 * Binds a list of daily attendance entries into list rows. Each row shows a date title and up to
 * eight scheduled and eight actual clock times, grouped into four shifts with an in punch and an
 * out punch each. The adapter keeps the caller's list and reads it on each getCount and getView
 * call, so changes to that list appear on the next redraw. Row views are reused through a
 * ViewHolder stored as the view tag. getView sets each shift row's visibility in both directions
 * so that a recycled row does not keep the previous entry's state.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.MyBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.AttendanceRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRecordAdapter extends MyBaseAdapter<AttendanceRecordEntity> {


    private Context mContext;
    /**
     * The constructor always replaces this list with its argument, so the initial empty list is
     * never read by getCount or getView.
     */
    private List<AttendanceRecordEntity> mDatas = new ArrayList<AttendanceRecordEntity>();

    /**
     * datas must be non-null because getCount calls size on it. The reference is stored as given,
     * so later changes to the caller's list are seen here.
     */
    public AttendanceRecordAdapter(Context context, ArrayList<AttendanceRecordEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse. In that case one row is
        // inflated, all its views are looked up once and they are cached in a holder on the tag.
        // Otherwise the holder comes back from the tag and the lookups are skipped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_attendance_record, null);

            holder.ll_all_data = (LinearLayout) convertView.findViewById(R.id.ll_all_data);
            holder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.rl_class_morning_in = (RelativeLayout) convertView.findViewById(R.id.rl_class_morning_in);
            holder.rl_class_morning_out = (RelativeLayout) convertView.findViewById(R.id.rl_class_morning_out);
            holder.rl_class_night_in = (RelativeLayout) convertView.findViewById(R.id.rl_class_night_in);
            holder.rl_class_night_out = (RelativeLayout) convertView.findViewById(R.id.rl_class_night_out);
            holder.tv_class_morning_in_should_time = (TextView) convertView.findViewById(R.id.tv_class_morning_in_should_time);
            holder.tv_class_morning_out_should_time = (TextView) convertView.findViewById(R.id.tv_class_morning_out_should_time);
            holder.tv_class_am_in_should_time = (TextView) convertView.findViewById(R.id.tv_class_am_in_should_time);
            holder.tv_class_am_out_should_time = (TextView) convertView.findViewById(R.id.tv_class_am_out_should_time);
            holder.tv_class_pm_in_should_time = (TextView) convertView.findViewById(R.id.tv_class_pm_in_should_time);
            holder.tv_class_pm_out_should_time = (TextView) convertView.findViewById(R.id.tv_class_pm_out_should_time);
            holder.tv_class_night_in_should_time = (TextView) convertView.findViewById(R.id.tv_class_night_in_should_time);
            holder.tv_class_night_out_should_time = (TextView) convertView.findViewById(R.id.tv_class_night_out_should_time);
            holder.tv_class_morning_in_real_time = (TextView) convertView.findViewById(R.id.tv_class_morning_in_real_time);
            holder.tv_class_morning_out_real_time = (TextView) convertView.findViewById(R.id.tv_class_morning_out_real_time);
            holder.tv_class_am_in_real_time = (TextView) convertView.findViewById(R.id.tv_class_am_in_real_time);
            holder.tv_class_am_out_real_time = (TextView) convertView.findViewById(R.id.tv_class_am_out_real_time);
            holder.tv_class_pm_in_real_time = (TextView) convertView.findViewById(R.id.tv_class_pm_in_real_time);
            holder.tv_class_pm_out_real_time = (TextView) convertView.findViewById(R.id.tv_class_pm_out_real_time);
            holder.tv_class_night_in_real_time = (TextView) convertView.findViewById(R.id.tv_class_night_in_real_time);
            holder.tv_class_night_out_real_time = (TextView) convertView.findViewById(R.id.tv_class_night_out_real_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position runs from 0 to getCount() - 1, as supplied by the list view.
        AttendanceRecordEntity attendanceRecordEntity = mDatas.get(position);
        // A null first scheduled time marks an entry with no details, so only the title is shown
        // and the detail block is hidden. Any other value shows the block and fills all sixteen
        // time fields, even if some of the later ones are null.
        if (attendanceRecordEntity.getShouldTime1() != null) {
            holder.ll_all_data.setVisibility(View.VISIBLE);
            holder.tv_item_title.setText(attendanceRecordEntity.getTitle());
            holder.tv_class_morning_in_should_time.setText(attendanceRecordEntity.getShouldTime1());
            holder.tv_class_morning_out_should_time.setText(attendanceRecordEntity.getShouldTime2());
            holder.tv_class_am_in_should_time.setText(attendanceRecordEntity.getShouldTime3());
            holder.tv_class_am_out_should_time.setText(attendanceRecordEntity.getShouldTime4());
            holder.tv_class_pm_in_should_time.setText(attendanceRecordEntity.getShouldTime5());
            holder.tv_class_pm_out_should_time.setText(attendanceRecordEntity.getShouldTime6());
            holder.tv_class_night_in_should_time.setText(attendanceRecordEntity.getShouldTime7());
            holder.tv_class_night_out_should_time.setText(attendanceRecordEntity.getShouldTime8());

            holder.tv_class_morning_in_real_time.setText(attendanceRecordEntity.getRealTime1());
            holder.tv_class_morning_out_real_time.setText(attendanceRecordEntity.getRealTime2());
            holder.tv_class_am_in_real_time.setText(attendanceRecordEntity.getRealTime3());
            holder.tv_class_am_out_real_time.setText(attendanceRecordEntity.getRealTime4());
            holder.tv_class_pm_in_real_time.setText(attendanceRecordEntity.getRealTime5());
            holder.tv_class_pm_out_real_time.setText(attendanceRecordEntity.getRealTime6());
            holder.tv_class_night_in_real_time.setText(attendanceRecordEntity.getRealTime7());
            holder.tv_class_night_out_real_time.setText(attendanceRecordEntity.getRealTime8());

            // Visibility is decided from the text the view now holds, compared with the literal
            // four-letter word null. For example, an entry whose first scheduled time yields the
            // text null hides the morning-in row, while any other text, including an empty one,
            // shows it.
            if(!holder.tv_class_morning_in_should_time.getText().toString().equals("null")){
                holder.rl_class_morning_in.setVisibility(View.VISIBLE);
            } else {
                holder.rl_class_morning_in.setVisibility(View.GONE);
            }


            // The same test applies to the morning-out row, driven by the second scheduled time.
            if(!holder.tv_class_morning_out_should_time.getText().toString().equals("null")){
                holder.rl_class_morning_out.setVisibility(View.VISIBLE);
            } else {
                holder.rl_class_morning_out.setVisibility(View.GONE);
            }


            // The night rows use the seventh and eighth scheduled times. The two middle shifts
            // have no such check, so their views are never hidden by this method.
            if(!holder.tv_class_night_in_should_time.getText().toString().equals("null")){
                holder.rl_class_night_in.setVisibility(View.VISIBLE);
            } else {
                holder.rl_class_night_in.setVisibility(View.GONE);
            }

            if(!holder.tv_class_night_out_should_time.getText().toString().equals("null")){
                holder.rl_class_night_out.setVisibility(View.VISIBLE);
            } else {
                holder.rl_class_night_out.setVisibility(View.GONE);
            }

        } else {
            // In this branch the shift rows keep whatever visibility a recycled view had; only the
            // detail block is hidden.
            holder.tv_item_title.setText(attendanceRecordEntity.getTitle());
            holder.ll_all_data.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Caches one inflated row's views so that reusing the row skips its findViewById lookups. Each
     * holder belongs to exactly one row view.
     */
    private class ViewHolder {
        private LinearLayout ll_all_data;//所有数据

        private TextView tv_item_title;//日期
        private RelativeLayout rl_class_morning_in;//早班-上班
        private RelativeLayout rl_class_morning_out;//早班-下班
        private RelativeLayout rl_class_night_in;//晚班-上班
        private RelativeLayout rl_class_night_out;//晚班-下班
        private TextView tv_class_morning_in_should_time;  //早班上班应打卡时间
        private TextView tv_class_morning_out_should_time; //早班下班应打卡时间
        private TextView tv_class_am_in_should_time;       //中班上班应打卡时间
        private TextView tv_class_am_out_should_time;      //中班下班应打卡时间
        private TextView tv_class_pm_in_should_time;       //下午班上班应打卡时间
        private TextView tv_class_pm_out_should_time;      //下午班下班应打卡时间
        private TextView tv_class_night_in_should_time;    //晚班上班应打卡时间
        private TextView tv_class_night_out_should_time;   //晚班下班应打卡时间

        private TextView tv_class_morning_in_real_time;  //早班上班实际打卡时间
        private TextView tv_class_morning_out_real_time; //早班下班实际打卡时间
        private TextView tv_class_am_in_real_time;       //中班上班实际打卡时间
        private TextView tv_class_am_out_real_time;      //中班下班实际打卡时间
        private TextView tv_class_pm_in_real_time;       //下午班上班实际打卡时间
        private TextView tv_class_pm_out_real_time;      //下午班下班实际打卡时间
        private TextView tv_class_night_in_real_time;    //晚班上班实际打卡时间
        private TextView tv_class_night_out_real_time;   //晚班下班实际打卡时间

    }
}
