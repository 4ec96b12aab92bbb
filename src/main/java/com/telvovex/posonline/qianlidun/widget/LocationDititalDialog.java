/*
 * A bottom sheet that shows one Device's location details. It covers the locate and last-contact
 * times, stop time, speed, satellite counts, locate type, and GSM signal as both a number and an
 * icon. setData inflates the layout and wires the close button on its first call. On every call it
 * fills the views from the Device. The dateFormat helper checks and reformats time strings through
 * the shared dateFormat1 pattern. Call setData before showing the dialog so the content view
 * exists.
 */
package com.telvovex.posonline.qianlidun.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;

import com.telvovex.posonline.qianlidun.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationDititalDialog extends BottomSheetDialog {

    private View mView_location_details;
    private TextView tv_location_details_location_time;
    private TextView tv_location_details_call_time;
    private TextView tv_location_details_stay_time;
    private TextView tv_location_details_speed;
    private TextView tv_location_details_beidou;
    private TextView tv_location_details_gps;
    private TextView tv_location_details_signal;
    private TextView tv_location_details_location_type;
    private ImageView iv_close;
    private ImageView iv_location_details_signal;
    /**
     * One pattern serves both for parsing and for output. SimpleDateFormat keeps internal state,
     * so this instance relies on all calls coming from one thread.
     */
    SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public LocationDititalDialog(@NonNull Context context) {
        super(context);
    }

    public void setData(Device data){
        // The layout and view references are built once and reused. Showing another device only
        // rebinds the text and images.
        if (mView_location_details == null) {
            mView_location_details = View.inflate(getContext(), R.layout.dialog_location_details, null);
            tv_location_details_location_time = (TextView) mView_location_details.findViewById(R.id.tv_location_details_location_time);
            tv_location_details_call_time = (TextView) mView_location_details.findViewById(R.id.tv_location_details_call_time);
            tv_location_details_stay_time = (TextView) mView_location_details.findViewById(R.id.tv_location_details_stay_time);
            tv_location_details_speed = (TextView) mView_location_details.findViewById(R.id.tv_location_details_speed);
            tv_location_details_beidou = (TextView) mView_location_details.findViewById(R.id.tv_location_details_beidou);
            tv_location_details_gps = (TextView) mView_location_details.findViewById(R.id.tv_location_details_gps);
            tv_location_details_signal = (TextView) mView_location_details.findViewById(R.id.tv_location_details_signal);
            tv_location_details_location_type = (TextView) mView_location_details.findViewById(R.id.tv_location_details_location_type);
            iv_location_details_signal  = (ImageView) mView_location_details.findViewById(R.id.iv_location_details_signal);
            iv_close = (ImageView) mView_location_details.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(mView_location_details);
        }
        // A null time clears the field, so text from the previously shown device does not stay.
        if (data.LocateTime!=null)
        { tv_location_details_location_time.setText(dateFormat(data.LocateTime));}
        else
        { tv_location_details_location_time.setText("");}
        if (data.LastComTime!=null)
        {
            tv_location_details_call_time.setText(dateFormat(data.LastComTime));
        }
        else
        {
            tv_location_details_call_time.setText("");
        }
        int status = data.RunStatus;
        // A RunStatus other than 0 or 1 shows StopTimeSpan with all spaces removed, and a null
        // span shows "". A status of 0 or 1 shows "0".
        if (status != 1 && status != 0)
        {
            tv_location_details_stay_time.setText(data.StopTimeSpan==null?"":data.StopTimeSpan.replace(" ", ""));
        }
        else
        {
            tv_location_details_stay_time.setText("0");
        }
        // Speed is printed with two decimals, so 12.5 becomes "12.50km/h".
        DecimalFormat df = new DecimalFormat("0.00");
        tv_location_details_speed.setText(df.format(data.Speed)+ "km/h");
        tv_location_details_beidou.setText(String.valueOf(data.DipperRate));
        tv_location_details_gps.setText(String.valueOf(data.GpsRate));
        String locateType;
        // Type 2 selects the locate_type_jizhan string and type 6 selects locate_type_wifi. Any
        // other value, including unknown ones, falls back to locate_type_weixing.
        switch (data.LocateType) {
            case 2:
                locateType = getContext().getResources().getString(R.string.locate_type_jizhan);
                break;
            case 6:
                locateType = getContext().getResources().getString(R.string.locate_type_wifi);
                break;
            default:
                locateType = getContext().getResources().getString(R.string.locate_type_weixing);
                break;
        }
        tv_location_details_location_type.setText(locateType);
        // There are six icons, indexed 0 to 5 by the bucket worked out below.
        int[] gsmRes = {R.mipmap.gsm0, R.mipmap.gsm20, R.mipmap.gsm40, R.mipmap.gsm60, R.mipmap.gsm80, R.mipmap.gsm100};
        // GsmRate is grouped in steps of 7, then moved up one so any nonzero reading shows at
        // least the first bar. For example, 6 gives 0+1 = 1, 14 gives 2+1 = 3, and 30 gives 4+1 =
        // 5. Exactly 0 gives 0, and 31 or more is capped at 5.
        int index = data.GsmRate/7;
        if (data.GsmRate==0)
        {index=0;}
        else if (data.GsmRate>=31)
        { index=5;}
        else
        {index++;}
        iv_location_details_signal.setImageResource(gsmRes[index]);
        tv_location_details_signal.setText(String.valueOf(data.GsmRate));
    }

    /**
     * Returns the input re-rendered in the yyyy-MM-dd HH:mm:ss pattern. It returns "" for null,
     * empty, the literal "null" or text that does not parse, and parse errors are only printed.
     * parse reads only from the start of the text, so any characters after the seconds are dropped
     * from the result.
     */
    private String dateFormat (String dateString) {
        Date date = null;
        if (dateString != null) {
            try {
                date = dateFormat1.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String dateString1;
        if (dateString == null || dateString.isEmpty() || dateString.equals("null") || date == null) {
            dateString1 = "";
        } else {
            dateString1 = dateFormat1.format(date);
        }
        return dateString1;
    }

}
