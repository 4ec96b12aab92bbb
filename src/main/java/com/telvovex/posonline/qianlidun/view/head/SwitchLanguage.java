/*
 * Lets the user choose an app language from a list read from a raw resource and saves the choice.
 * initListView parses each line of the resource as "body,encode" into LanguageSwitchEntity items.
 * It seeds tempEncode from the stored "switch_language" preference, so the matching row is drawn
 * checked. Tapping a row updates selectedLanguage and tempEncode and redraws the list. The confirm
 * view writes the selected encode to preferences, returns result code 2345 with isSuccess true and
 * closes; if no row was tapped, it just finishes.
 */
package com.telvovex.posonline.qianlidun.view.head;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.entity.LanguageSwitchEntity;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换语言
 */
public class SwitchLanguage extends BaseActivity {
	private TextView language_choose;
	private ListView lv_language_choose;
	private MyAdapter mMyAdapter;
	/**
	 * The encode whose row is drawn checked; it starts as the saved preference and then follows
	 * each tap.
	 */
	private String tempEncode;
	private List<LanguageSwitchEntity> languageList = new ArrayList<>();
	/**
	 * Null until a row is tapped, so confirming without a tap leaves the saved setting unchanged.
	 */
	private LanguageSwitchEntity selectedLanguage;
	private ImageView tempImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_language);
		initView();
		initListen();
		initListView();
	}

	private void initView() {
		// 低版本系统下设置标题栏高度
		RelativeLayout rl_head = (RelativeLayout) findViewById(R.id.playback_head);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			// The cast expects the header's parent to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height = DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}

		language_choose = (TextView) findViewById(R.id.language_choose);
		lv_language_choose = (ListView) findViewById(R.id.lv_language_choose);
	}
	
	private void initListen(){
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			}
		});
		
		lv_language_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedLanguage = languageList.get(position);
				tempEncode = languageList.get(position).getEncode();
				// Redraws every visible row, so the check mark moves to the row whose encode now
				// equals tempEncode; rows that share an encode, such as two with none, are checked
				// together.
				mMyAdapter.notifyDataSetChanged();
			}
		});
		
		language_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedLanguage != null){
					SPUtils.putString(getApplicationContext(), "switch_language", selectedLanguage.getEncode());
					Intent data = new Intent();
					data.putExtra("isSuccess", true);
					// The caller gets result code 2345 with isSuccess set to true in the extras.
					setResult(2345, data);
					MyToast.makeText(getResources().getString(R.string.success));
					finish();
				}else{
					Intent data = new Intent();
					data.putExtra("isSuccess", false);
					finish();
				}
			}
		});
		
	}

	private void initListView() {
		// One entry per line: "English,en" gives body "English" and encode "en", a line without a
		// comma gets an empty encode, and text after a second comma is ignored.
		String[] split = Tools.getAssets2String(this, R.raw.language_switch).split("\n");
		for (int i = 0; i < split.length; i++) {
			String[] itemSplit = split[i].split(",");
			String body = itemSplit[0];
			String encode = "";
			if (itemSplit.length > 1) {
				encode = itemSplit[1];
			}
			LanguageSwitchEntity entity = new LanguageSwitchEntity();
			entity.setBody(body);
			entity.setEncode(encode);
			languageList.add(entity);
		}
		// Read after the list is built and before the adapter is set, so the first draw already
		// marks the saved language.
		tempEncode = SPUtils.getString(getApplicationContext(), "switch_language", "");
		mMyAdapter = new MyAdapter();
		lv_language_choose.setAdapter(mMyAdapter);
	}
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return languageList.size();
		}
		@Override
		public Object getItem(int position) {
			return languageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a row is inflated and its child views are looked up only when
			// there is no convertView; otherwise the cached ViewHolder from the tag is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(SwitchLanguage.this, R.layout.item_switch_language, null);
				holder.tvBody = (TextView) convertView.findViewById(R.id.tv_language_text);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_language_selected);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			LanguageSwitchEntity switchEntity = languageList.get(position);
			holder.tvBody.setText(switchEntity.getBody());
			// The check follows tempEncode, meaning the latest tap, rather than the saved
			// preference.
			if(tempEncode.equals(switchEntity.getEncode())){
				holder.ivSelect.setImageResource(R.drawable.switch_language_checked);
			}else{
				holder.ivSelect.setImageResource(R.drawable.switch_language);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches the text and icon views of one inflated row so getView does not search them again on
	 * reuse.
	 */
	class ViewHolder{
		private TextView tvBody;
		private ImageView ivSelect;
	}
}
