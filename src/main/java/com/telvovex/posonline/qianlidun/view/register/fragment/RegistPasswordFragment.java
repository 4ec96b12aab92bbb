package com.telvovex.posonline.qianlidun.view.register.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.view.register.RegistFragmentActivity;

/**
 * 注册的 设置密码: the password for the phone number of the step before, entered twice (6-32
 * characters); the number goes on to the device-binding step as its account.
 */
public class RegistPasswordFragment extends Fragment {

	public String mPhone;

	private View view;
	private EditText et_password, et_password_again;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_regist_password_fragment, null);
		view.findViewById(R.id.tv_clear).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText(R.string.regist_set_password);
		view.findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();//关闭当前Activity
			}
		});
		((TextView) view.findViewById(R.id.tv_regist_phone)).setText(mPhone);
		et_password = view.findViewById(R.id.regist_password);
		et_password_again = view.findViewById(R.id.regist_password_again);
		((Button) view.findViewById(R.id.next_bu)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.isFastClick()) {//防止快速点击导致叠层
					return;
				}
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					MyToast.makeText(R.string.notnull);
				} else if (password.length() < 6 || password.length() > 32) {
					MyToast.makeText(R.string.lengthno);
				} else if (!password.equals(et_password_again.getText().toString())) {
					MyToast.makeText(R.string.shurubuyizhi);
				} else {
					RegistFragmentActivity activity = (RegistFragmentActivity) getActivity();
					if (activity.mFragments[2] instanceof RegistTwoDimensionCodeFragment) {
						((RegistTwoDimensionCodeFragment) activity.mFragments[2]).account = mPhone;
					}
					activity.nextFragment();
				}
			}
		});
		return view;
	}
}
