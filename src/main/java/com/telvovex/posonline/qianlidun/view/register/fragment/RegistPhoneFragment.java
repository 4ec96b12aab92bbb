/*
 * First step of registration: collects a phone number, keeps the next button disabled while the
 * field is empty, and on a click checks the number against a pattern. If it passes, the fragment
 * asks the hosting RegistFragmentActivity to move on and hands the number to the password fragment
 * held at mFragments[1]. After onCreateView first disables the button, only the text watcher
 * changes its state.
 */
package com.telvovex.posonline.qianlidun.view.register.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.view.register.RegistFragmentActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册的 输入手机号码
 */
public class RegistPhoneFragment extends Fragment {
	
	private EditText tv;
	private View view;
	private Button nextBu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_regist_phone_fragment, null);
		initView();
		initListen();
		// Runs after the listeners are attached, so the button starts disabled and stays so until
		// the watcher sees the first character.
		setButtonEnable();
		return view;
	}

	private void setButtonEnable() {
		nextBu.setEnabled(false);
		nextBu.setBackgroundResource(R.drawable.login_loginbtn_press);
	}

	private void setButtonAbled() {
		nextBu.setBackgroundResource(R.drawable.login_loginbtn);
		nextBu.setEnabled(true);
	}

	private void initView() {
		
		RelativeLayout rl_head = (RelativeLayout) view.findViewById(R.id.head);
		// Below API 19 the header height is fixed at 48dp, converted to pixels for the screen's
		// density.
		if(Build.VERSION.SDK_INT<19){
			 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_head.getLayoutParams();
			 lp.height= DensityUtil.dip2px(getActivity(), 48);
			 rl_head.setLayoutParams(lp);
		}
		nextBu = (Button) view.findViewById(R.id.next_bu);
		tv = (EditText) view.findViewById(R.id.regist_phone_number);
		view.findViewById(R.id.tv_clear).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.shoujihao_hint);
		view.findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();//关闭当前Activity
			}
		});
	}
	
	private void initListen(){
		nextBu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				if (!Tools.isFastClick()) {//防止快速点击导致叠层
					String mMobiles = tv.getText().toString();
					// Allows an optional leading plus, then digits, then at most one space or
					// hyphen followed by more digits: "+86 13800138000" passes, "138-0013-8000"
					// fails at its second hyphen.
					Pattern p = Pattern.compile("^\\+?\\d+([- ]?\\d+)?$");
					Matcher m = p.matcher(mMobiles);// 验证数据合法性
					// Emptiness is tested before the pattern, so an empty field gets its own
					// message instead of the format error.
					if(TextUtils.isEmpty(mMobiles)){
						MyToast.makeText(R.string.notnull);
					}else if(!m.matches()){
						MyToast.makeText(R.string.format_error_text);
					}else{
						((RegistFragmentActivity)getActivity()).nextFragment();
						// The number is passed on only if slot 1 holds a RegistPasswordFragment,
						// and the slot is read after nextFragment has been called.
						if(((RegistFragmentActivity)getActivity()).mFragments[1] instanceof RegistPasswordFragment){
							RegistPasswordFragment passwordFragment = (RegistPasswordFragment)((RegistFragmentActivity)getActivity()).mFragments[1];
							passwordFragment.mPhone = mMobiles ;
						}
					}
				}
			}
		});
		
		tv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The enabled state follows the field: any character enables the button, and
				// deleting the last one disables it again.
				if (s.length() > 0) {
					setButtonAbled();
				} else {
					setButtonEnable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
