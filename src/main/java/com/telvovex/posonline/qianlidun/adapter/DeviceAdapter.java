/*
 * Binds a list of Device records to sliding rows. Each row shows a status colour and icon, an
 * alarm marker, shortened coordinates, battery, satellite counts, signal strength and the last
 * command time. Three row actions start background work. The follow toggle and the address lookup
 * both go through AttentionAsyncTask, and unbinding asks for confirmation before running
 * MyAsyncTask. Both tasks use the adapter's HttpUtil and the account kept on MyApplication, and
 * report through the optional OnIsClickListen. The Device objects are the caller's own, so a
 * follow change made after a request shows on the next bind.
 */
package com.telvovex.posonline.qianlidun.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.slidelistview.SlideBaseAdapter;
import com.telvovex.posonline.qianlidun.entity.Device;
import com.telvovex.posonline.qianlidun.entity.HttpResult;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.Md5Utils;
import com.telvovex.posonline.qianlidun.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAdapter extends SlideBaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which is held by reference
     * and not copied.
     */
    private List<Device> mDatas = new ArrayList<>();
    private Context mContext;
    /**
     * Signal icons from weakest to strongest; getView maps a signal value from 0 to 33 onto these
     * six entries.
     */
    private int[] signalRes = new int[]{R.drawable.device_signal0,R.drawable.device_signal1,
            R.drawable.device_signal2,R.drawable.device_signal3,
            R.drawable.device_signal4,R.drawable.device_signal5};

    /**
     * Selects what an AttentionAsyncTask does: ATTENTION toggles the follow state, PARSEADDR
     * requests an address for the device's position.
     */
    private static final int ATTENTION = 0;
    private static final int PARSEADDR = 1;
    /**
     * Built once from the application context and used for the requests of both background tasks.
     */
    public HttpUtil mHttpUtil;
    /**
     * Optional, and every use checks it for null. isClick(true) is sent when a follow or address
     * request starts, and isClick(false) after an unbind reply arrives.
     */
    private OnIsClickListen mListener;

    /**
     * The boolean separates a follow or address request that has just started (true) from an
     * unbind that has finished (false).
     */
    public interface OnIsClickListen {
        void isClick(boolean isClick);
    }

    public DeviceAdapter(Context context, List<Device> datas) {
        super(context);
        mContext = context;
        mDatas = datas;
        mHttpUtil = new HttpUtil(((context.getApplicationContext())));
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public int getFrontViewId(int position) {
        return R.layout.item_device;
    }

    @Override
    public int getLeftBackViewId(int position) {
        // Every row returns 0 here, while the right side gets a layout.
        return 0;
    }

    @Override
    public int getRightBackViewId(int position) {
        return R.layout.row_right_back_view;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // createConvertView comes from SlideBaseAdapter, and the lookups below expect all
            // fifteen ids, including the unbind button, in the view it returns.
            convertView = createConvertView(position);

            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.tv_tername = (TextView) convertView.findViewById(R.id.tv_tername);
            holder.tv_terstatu = (TextView) convertView.findViewById(R.id.tv_terstatu);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_power = (ImageView) convertView.findViewById(R.id.iv_power);
            holder.tv_power = (TextView) convertView.findViewById(R.id.tv_power);
            holder.tv_sitellite = (TextView) convertView.findViewById(R.id.tv_sitellite);
            holder.tv_beidou = (TextView) convertView.findViewById(R.id.tv_beidou);
            holder.iv_signal = (ImageView) convertView.findViewById(R.id.iv_signal);
            holder.tv_signal = (TextView) convertView.findViewById(R.id.tv_signal);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
            holder.tv_parseaddr = (TextView) convertView.findViewById(R.id.tv_parseaddr);
            holder.tv_un_bind = (TextView) convertView.findViewById(R.id.tv_un_bind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Views may be recycled, so every field and listener below is set again for this position.
        final Device device = mDatas.get(position);
        String color = null;
        // Status 0 gets green and the moving icon, 1 and 2 share blue and the stop icon, 3 gets
        // grey and the offline icon, and 4 gets light grey and the unused icon. The colour string
        // goes to parseColor for the status text.
        if (device.getTerUseStatuse()==0){
            color = "#23a505";
            holder.tv_type.setBackgroundResource(R.drawable.baidumap_device_icon_moving);
        }else if (device.getTerUseStatuse()==1){
            color = "#10a1fe";
            holder.tv_type.setBackgroundResource(R.drawable.baidumap_device_icon_stop);
        }else if (device.getTerUseStatuse()==2){
            color = "#10a1fe";
            holder.tv_type.setBackgroundResource(R.drawable.baidumap_device_icon_stop);
        }else if (device.getTerUseStatuse()==3){
            color = "#919191";
            holder.tv_type.setBackgroundResource(R.drawable.baidumap_device_icon_offline);
        }else if (device.getTerUseStatuse()==4) {
            color = "#c4c2c2";
            holder.tv_type.setBackgroundResource(R.drawable.baidumap_device_icon_un_use);
        }
        holder.tv_tername.setText(device.getTerName());
        holder.tv_terstatu.setTextColor(Color.parseColor(color));
        holder.tv_terstatu.setText(device.getRunStatusName());
        if (!device.isAlarm()) {
            holder.iv_alarm.setVisibility(View.GONE);
        } else {
            holder.iv_alarm.setVisibility(View.VISIBLE);
        }
        // Each coordinate is turned into text and cut to 10 characters. For example, a latitude of
        // 22.543096123 shows as 22.5430961, and shorter values are kept whole.
        String lot = device.getLat() + "";
        if ((device.getLat()+"").length() > 10) {
            lot = lot.substring(0, 10);
        }
        String lon = device.getLon() + "";
        if ((device.getLon()+"").length() >10) {
           lon = lon.substring(0,10);
        }
        // Longitude comes first on the line, then latitude, each after its localized label.
        holder.tv_address.setText(mContext.getResources().getString(R.string.longitude_text) + lon + "  " + mContext.getResources().getString(R.string.latitude_text) + lot);
        // Battery icons step at below 20, 40, 60, 80 and 99, then 99 to 100. For example, 85 falls
        // in the below-99 step and shows device_power5.
        if (device.getPowerRate() < 20) {
            holder.iv_power.setImageResource(R.drawable.device_power0);
        }else if(device.getPowerRate() < 40) {
            holder.iv_power.setImageResource(R.drawable.device_power1);
        }else if (device.getPowerRate()< 60){
            holder.iv_power.setImageResource(R.drawable.device_power2);
        }else if (device.getPowerRate() < 80) {
            holder.iv_power.setImageResource(R.drawable.device_power4);
        } else if (device.getPowerRate() < 99) {
            holder.iv_power.setImageResource(R.drawable.device_power5);
        } else if (device.getPowerRate() <= 100) {
            holder.iv_power.setImageResource(R.drawable.device_power6);
        }
        holder.tv_power.setText(device.getPowerRate() + "%");
        holder.tv_sitellite.setText(device.getGpsRate()+"");
        holder.tv_beidou.setText(device.getDipperRate()+"");
        // The GSM value is capped at 33 so that the icon index and the percentage stay in range.
        float signalCount = Float.valueOf(device.getGsmRate());
        if (signalCount > 33){
            signalCount = 33;
        }
        // The step 33 / (6 - 1) uses integer division and gives 6. A value of 20 gives index 3 (20
        // / 6 = 3.33) and the text 60%, while the cap of 33 gives index 5 (5.5 truncated) and
        // 100%.
        int signalIndex = (int) (signalCount / (33 / (signalRes.length-1)));
        holder.iv_signal.setImageResource(signalRes[signalIndex]);
        holder.tv_signal.setText(((int)(signalCount/33*100))+"%");
        // A new formatter is made for each row, and the last command time is passed to the Date
        // constructor.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tv_time.setText(sdf.format(new Date(device.getLastCmdDt())));
        // A follow value of 0 shows the follow label, and any other value shows the unfollow
        // label.
        if (device.getFollow() == 0) {
            holder.tv_attention.setText(R.string.attention);
        } else {
            holder.tv_attention.setText(R.string.disattention);
        }
        // This final copy lets the click listeners reach this row's views.
        final ViewHolder hold = holder;
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow label is passed in so the task can flip its text on success.
                AttentionAsyncTask mAttentionAsyncTask = new AttentionAsyncTask(device,hold.tv_attention,ATTENTION);
                mAttentionAsyncTask.execute();
                if (mListener !=null){
                    mListener.isClick(true);
                }
            }
        });
        holder.tv_parseaddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates view is passed rather than the button, so the address that comes
                // back replaces the coordinates line.
                AttentionAsyncTask mAttentionAsyncTask = new AttentionAsyncTask(device,hold.tv_address,PARSEADDR);
                mAttentionAsyncTask.execute();
                if (mListener !=null){
                    mListener.isClick(true);
                }
            }
        });

        holder.tv_un_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unbinding runs only after the user confirms, and cancel just closes the dialog.
                new AlertDialog.Builder(mContext).setMessage(R.string.confirm_un_bind_text)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new MyAsyncTask(1, device).execute();
                            }
                        }).setNegativeButton(R.string.cancel, null).show();

            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnIsClickListener(OnIsClickListen l) {
        this.mListener = l;
    }

    private class ViewHolder {
        private TextView tv_type;
        private ImageView iv_alarm;
        private TextView tv_tername;
        private TextView tv_terstatu;
        private TextView tv_address;
        private ImageView iv_power;
        private TextView tv_power;
        private TextView tv_sitellite;
        private TextView tv_beidou;
        private ImageView iv_signal;
        private TextView tv_signal;
        private TextView tv_time;
        private TextView tv_attention;
        private TextView tv_parseaddr;
        private TextView tv_un_bind;
    }
    /**
     * Runs one follow toggle or address lookup for a row, with a loading dialog shown from
     * onPreExecute until onPostExecute. A new task is made on every click, so mDialog is always
     * created here.
     */
    private class AttentionAsyncTask extends AsyncTask<String, String, String> {
        private Device mDevice;
        private TextView mTv;
        private int mType;
        private LoadingDialog mDialog;

        public AttentionAsyncTask(Device device, TextView tv, int type) {
            mDevice = device;
            mTv = tv;
            mType = type;
        }

        @Override
        protected void onPreExecute() {
            NetworkUtil mNetworkUtil = new NetworkUtil();
            // The network check runs before the dialog appears, and the request goes ahead
            // whatever it finds.
            mNetworkUtil.checkNetworkState(mContext);
            if (mDialog==null){
                mDialog = new LoadingDialog(mContext);
            }
            mDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // The body carries the device id, the account and the Md5Utils encoding of the stored
            // password. A JSONException is only printed, so a partly filled body can still be
            // sent.
            if (mType == ATTENTION) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("terId", mDevice.getTerId());
                    obj.put("account", MyApplication.userName);
                    obj.put("password", Md5Utils.encode(MyApplication.passWord));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The current follow state picks the endpoint: a followed device (1) is removed,
                // and any other value is added.
                if (mDevice.getFollow() == 1) {
                    result = mHttpUtil.executeVolley("post", "userattent/delete", obj);
                } else {
                    result = mHttpUtil.executeVolley("post", "userattent/post", obj);
                }
            } else if (mType == PARSEADDR) {
                // Uses the GPS latitude and longitude getters rather than the values shown in the
                // row, and asks for a fixed poiCount of 2.
                result = mHttpUtil.executeVolley("get", "geocoder/getaddrbyculture?lat=" + mDevice.getLatGps() + "&lng=" + mDevice.getLonGps() + "&poiCount=2&key=YOUR_GEOCODER_KEY", null);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
            // A null reply is reported as a lost connection for both task types.
            if (result == null) {
                MyToast.makeText(mContext.getResources().getString(R.string.disconnectnet));
            } else {
                if (mType == ATTENTION) {
                    Gson gson = new Gson();
                    // The reply is parsed as an HttpResult, and only getIsSuccess decides the
                    // outcome.
                    HttpResult json = gson.fromJson(result, HttpResult.class);
                    if (json.getIsSuccess()) {
                        // Flips both the label and the Device object from the list, so later binds
                        // and the next toggle see the new state.
                        if (mDevice.getFollow() == 0) {
                            mTv.setText(R.string.disattention);
                            mDevice.setFollow(1);
                        } else {
                            mTv.setText(R.string.attention);
                            mDevice.setFollow(0);
                        }
                        MyToast.makeText(mContext.getResources().getString(R.string.success));
                    } else {
                        MyToast.makeText(mContext.getResources().getString(R.string.failed));
                    }
                } else if (mType == PARSEADDR) {
                    // The first and last characters of the reply are dropped before display. For
                    // example, a 12-character reply shows its middle 10 characters after the
                    // address label.
                    mTv.setText(mContext.getResources().getString(R.string.address_text) + result.substring(1, result.length() - 1));
                }
            }
        }
    }
    /**
     * Sends the unbind request in the background. Type 1 is the only case handled, and any other
     * type returns null.
     */
    private class MyAsyncTask extends AsyncTask<String, String, Object> {
        private int type;
        private Device device;

        public MyAsyncTask(int type, Device device) {
            this.type = type;
            this.device = device;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(String... params) {
            try {
                if (type == 1) {//解绑
                    JSONObject json = new JSONObject();
                    json.put("terId", device.getTerId());
                    json.put("isDelHist", "0");
                    // The account and encoded password are sent the same way as in the follow
                    // request.
                    json.put("account", MyApplication.userName);
                    json.put("password", Md5Utils.encode(MyApplication.passWord));
                    String result = mHttpUtil.executeVolley("post", "/ter/RemoveBind", json);
                    Gson gson = new Gson();
                    // Any exception here, including a failed parse, falls through to the null
                    // return below.
                    return gson.fromJson(result, HttpResult.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result shows nothing. Otherwise the server message is shown and the listener
            // gets false.
            if (result != null) {
                try {
                    // doInBackground returns only an HttpResult or null, so this cast holds for
                    // its results.
                    HttpResult httpResult = (HttpResult) result;
                    MyToast.makeText(httpResult.getMsg());
                    if (mListener !=null){
                        mListener.isClick(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
