package cn.zalvotec.map.widget.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import cn.zalvotec.map.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a day (and, with showSpecificTime, an hour and minute) between a first and a
 * last time, all as "yyyy-MM-dd HH:mm"; the choice goes to the ResultHandler.
 */
public class GregorianDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final Context mContext;
    private final ResultHandler mHandler;
    private final Date mMinTime;
    private final Date mMaxTime;
    private boolean mShowSpecificTime;

    public GregorianDatePicker(Context context, ResultHandler handler, String minTime, String maxTime) {
        mContext = context;
        mHandler = handler;
        mMinTime = parse(minTime, new Date(0));
        mMaxTime = parse(maxTime, new Date());
    }

    private Date parse(String time, Date fallback) {
        try {
            return mFormat.parse(time);
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }

    public void showSpecificTime(boolean show) {
        mShowSpecificTime = show;
    }

    /** The platform's wheels always run round from their last value to their first. */
    public void setIsLoop(boolean isLoop) {
    }

    public void show(String currentTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(currentTime, mMaxTime));
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(mContext);
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(mMinTime.getTime());
        datePicker.setMaxDate(mMaxTime.getTime());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mShowSpecificTime ? calendar.get(Calendar.HOUR_OF_DAY) : 0);
        timePicker.setCurrentMinute(mShowSpecificTime ? calendar.get(Calendar.MINUTE) : 0);
        timePicker.setVisibility(mShowSpecificTime ? View.VISIBLE : View.GONE);
        layout.addView(timePicker);
        new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        Date time = picked.getTime();
                        // a time beyond the range is brought back to its end
                        if (time.before(mMinTime)) {
                            time = mMinTime;
                        } else if (time.after(mMaxTime)) {
                            time = mMaxTime;
                        }
                        mHandler.handle(mFormat.format(time));
                    }
                })
                .show();
    }
}
