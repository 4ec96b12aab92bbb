/*
 * Contact screen that sets the shared header's title, hides its clear button, and lets the back
 * button close with a reverse slide. Tapping the website row opens the text shown in that row as a
 * URI in whatever app handles ACTION_VIEW.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.util.DensityUtil;

/**
 * 联系我们
 *
 */
public class TelUsActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianxi_we_activity);
		initView();
		initListen();
	}

	private void initView() {
		RelativeLayout rl_head=(RelativeLayout) findViewById(R.id.head);
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height=DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.lianxi_women_exit));
		findViewById(R.id.tv_clear).setVisibility(View.GONE);
	}

	private void initListen() {
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TelUsActivity.this.finish();
				TelUsActivity.this.overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});
	}
	
	/**
	 * Public and taking a View, the form Android needs for a method named in a layout's onClick
	 * attribute. The tapped view must be a LinearLayout whose first child is a TextView holding
	 * the address. startActivity throws if no app can view that URI.
	 */
	public void doClick(View view)
	{
		switch (view.getId()) {
		case R.id.ll_wangzhan:
			TextView wangZhanText=(TextView) ((LinearLayout) view).getChildAt(0);
			Intent viewWebIntent=new Intent(Intent.ACTION_VIEW);
			Uri uri=Uri.parse(wangZhanText.getText().toString());
			viewWebIntent.setData(uri);
			startActivity(viewWebIntent);
			break;
		}
	}
}
