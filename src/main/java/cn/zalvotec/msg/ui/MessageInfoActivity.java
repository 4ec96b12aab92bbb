package cn.zalvotec.msg.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.msg.R;
import cn.zalvotec.msg.data.local.Alarm;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

/**
 * Shows one alarm passed in the intent under "alarm_key"; every later step reads mAlarm, so a
 * missing extra fails on first use.
 */
public class MessageInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTerName;
    private TextView mTvAlertTime;
    private TextView mTvAlertContent;
    private TextView mTvAlertAddress;
    private Alarm mAlarm;
    private android.support.v4.app.Fragment mMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);

        // Must run before initView and the component calls, which all dereference mAlarm.
        mAlarm = (Alarm) getIntent().getSerializableExtra("alarm_key");
        initView();

        getMapFragment();

        addListener(R.id.rl_return);

        // Address lookup is async and cancelled with this activity; on failure the address view
        // keeps its layout text.
        CC.obtainBuilder("component_device")
                .setActionName("device_get_address_by_latlng")
                .addParam("device_key_latlog", mAlarm.Latitude + "," + mAlarm.Longitude)
                .cancelOnDestroyWith(this)
                .build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult result) {
                        if (result.isSuccess()) {
                            String address = result.getDataItem("device_key_device_address");
                            mTvAlertAddress.setText(getSpannableStringBuilder(Color.BLACK,
                                    getString(R.string.address_text), "\"" + address + "\""));
                        }
                    }
                });
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.alert_detail);
        mTvTerName = (TextView) findViewById(R.id.tv_terName);
        mTvAlertTime = (TextView) findViewById(R.id.tv_alert_time);
        mTvAlertContent = (TextView) findViewById(R.id.tv_alert_content);
        mTvAlertAddress = (TextView) findViewById(R.id.tv_alert_address);

        mTvTerName.setText(mAlarm.TerName);
        if (mAlarm.CreateTime != null) {
            // Turns an ISO-style time into "date time" and keeps the first 19 chars, e.g.
            // "2020-01-02T03:04:05.123" becomes "2020-01-02 03:04:05"; a shorter string throws.
            mTvAlertTime.setText(mAlarm.CreateTime.replace("T", " ").substring(0, 19));
        }
        // PushContent wins when present; AlarmContent is only the fallback.
        if (mAlarm.PushContent == null) {
            mTvAlertContent.setText(mAlarm.AlarmContent);
        } else {
            mTvAlertContent.setText(mAlarm.PushContent);
        }
    }

    private void getMapFragment() {
        // Synchronous call; the map is optional, so a null fragment leaves the container empty.
        mMapFragment = CC.obtainBuilder("component_map")
                .setActionName("map_get_alarm_map_fragment")
                .addParam("msg_key_latlog", mAlarm.Latitude + "," + mAlarm.Longitude)
                .build()
                .call()
                .getDataItem("map_key_alarm_fragment");

        if (mMapFragment != null) {
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.add(R.id.fl_container_map, mMapFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_return) {
            finish();
        }
    }
}
