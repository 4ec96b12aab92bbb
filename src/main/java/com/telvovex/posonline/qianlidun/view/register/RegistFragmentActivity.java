package com.telvovex.posonline.qianlidun.view.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.telvovex.posonline.qianlidun.view.register.fragment.RegistPasswordFragment;
import com.telvovex.posonline.qianlidun.view.register.fragment.RegistPhoneFragment;
import com.telvovex.posonline.qianlidun.view.register.fragment.RegistTwoDimensionCodeFragment;

/**
 * 注册: 输入手机号码, 设置密码, 绑定设备, one step after the other; nextFragment() shows the next one,
 * and after the last the screen closes.
 */
public class RegistFragmentActivity extends FragmentActivity {

    public Fragment[] mFragments = {new RegistPhoneFragment(), new RegistPasswordFragment(),
            new RegistTwoDimensionCodeFragment()};
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFragments[mIndex]).commit();
    }

    /**
     * 下一步
     */
    public void nextFragment() {
        mIndex++;
        if (mIndex >= mFragments.length) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mFragments[mIndex]).commit();
    }
}
