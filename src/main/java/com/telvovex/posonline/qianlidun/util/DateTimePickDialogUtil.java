package com.telvovex.posonline.qianlidun.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.telvovex.posonline.qianlidun.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：从 initDateTime（"yyyy-MM-dd HH:mm"）开始选，确定后把结果按同样的格式写进输入框；
 * dateOnly 为 true 时只选日期（"yyyy-MM-dd"）
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";
	private Activity activity;
	private String initDateTime;
	private boolean dateOnly;

	public DateTimePickDialogUtil(Activity activity, String initDateTime, boolean dateOnly) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.dateOnly = dateOnly;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault()).parse(initDateTime));
		} catch (ParseException e) {
			// 格式不对时从现在开始选
		} catch (NullPointerException e) {
			// 没有初值时从现在开始选
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		if (!dateOnly) {
			layout.addView(timePicker);
		}
		return new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						String format = dateOnly ? FORMAT_DATE : FORMAT_DATE_TIME;
						inputDate.setText(new SimpleDateFormat(format, Locale.getDefault()).format(picked.getTime()));
					}
				})
				.setNegativeButton(activity.getString(R.string.cancel), null)
				.show();
	}
}
