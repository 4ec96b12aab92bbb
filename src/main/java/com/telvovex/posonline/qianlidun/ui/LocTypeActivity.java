package com.telvovex.posonline.qianlidun.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;

import com.telvovex.posonline.qianlidun.R;

/**
 * Help screen for the location types that the location tab's status panel shows (satellite, WiFi,
 * base station), opened by a tap on the type icon or its description.
 */
public class LocTypeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loc_type);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.loc_type_title);
        addListener(R.id.rl_return);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_return) {
            finish();
        }
    }
}
