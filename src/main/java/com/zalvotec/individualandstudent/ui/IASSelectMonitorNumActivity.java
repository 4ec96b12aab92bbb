package com.zalvotec.individualandstudent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;

import com.zalvotec.individualandstudent.R;
import com.zalvotec.individualandstudent.adapter.SelectMonitorNumAdapter;
import com.zalvotec.individualandstudent.data.remote.model.FamilyModel;
import com.zalvotec.individualandstudent.interfaces.OnAdapterItemClickLisener;

import java.util.ArrayList;

/**
 * 选择监听号码：列出家庭成员，点选后返回 112 与 "selectListeningNum"（优先短号码）。
 */
public class IASSelectMonitorNumActivity extends BaseActivity {

    private ArrayList<FamilyModel> mFamilyList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_monitor_num);
        mFamilyList = getIntent().getParcelableArrayListExtra("mFamilyList");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.title_select_monitor_num));
        RecyclerView rv_monitor_num = findViewById(R.id.rv_monitor_num);
        rv_monitor_num.setLayoutManager(new LinearLayoutManager(this));
        SelectMonitorNumAdapter adapter = new SelectMonitorNumAdapter(this, mFamilyList);
        adapter.setOnItemClickLitener(new OnAdapterItemClickLisener() {
            @Override
            public void onAdapterItemClick(View view, int position) {
                FamilyModel family = mFamilyList.get(position);
                String num = family.getFamily_short_num();
                if (TextUtils.isEmpty(num) || "null".equals(num)) {
                    num = family.getFamily_phoneNum();
                }
                if (TextUtils.isEmpty(num)) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("selectListeningNum", num);
                setResult(112, data);
                finish();
            }

            @Override
            public void onAdapterItemLongClick(View view, int position) {
            }
        });
        rv_monitor_num.setAdapter(adapter);
        addListener(R.id.rl_return);
    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_return == v.getId()) {
            finish();
        }
    }
}
