/*
 * Hosts one support Fragment chosen at runtime. The launching Intent supplies a title and a
 * fragment class name. onCreate shows the title, makes the return button finish the screen, then
 * creates the named class by reflection. The new fragment is added to the content container under
 * the tag "fragment2".
 */
package com.telvovex.posonline.qianlidun.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;

public class FragmentContentActivity extends BaseActivity{

    /**
     * Intent extra keys: callers put the header text under TITLE and the fully qualified Fragment
     * class name under CLASS_NAME.
     */
    public static final String TITLE = "title";
    public static final String CLASS_NAME = "className";
    //1.接收上个界面的标题
    private String mTitle;
    //2.界面 名称
    private String mClassName;
    private TextView tv_title;
    public Fragment mFragment;

    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_content);

        //3.接收数据
        Intent mIntent = getIntent();
        mTitle = mIntent.getStringExtra(TITLE);
        mClassName = mIntent.getStringExtra(CLASS_NAME);

        initView();

        initListen();
        //5.加载相应的Fragment
        try {
            // A reflection failure is only printed, so the screen is left with its header and
            // return button but no fragment.
            initFragment();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     *  4.初始化界面
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(mTitle);
    }

    /**
     *  4.初始化监听
     */
    private void initListen() {
        findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     *  5.初始化Fragment
     */
    private void initFragment() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        //1.通过传递过来完整路径名称，利用反射 获取到相应的类
        Class<?> mClazz = Class.forName(mClassName);
        // The class needs a no-argument constructor that can be reached. Otherwise newInstance
        // throws InstantiationException or IllegalAccessException, which onCreate catches and
        // prints.
        mFragment = (Fragment) mClazz.newInstance();

        //2.使用fragmentManager管理fragment
        fragmentManager = getSupportFragmentManager();
        //3.开启事务
        Fragment restored = fragmentManager.findFragmentByTag("fragment2");
        // When the activity is recreated, the manager already holds the tagged fragment. That
        // fragment is reused and the new instance is dropped, so no second copy is added.
        if (restored != null) {
            mFragment = restored;
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //4.动态的添加选择的fragment
        transaction.add(R.id.content,mFragment,"fragment2");
        //5.显示fragment
        transaction.show(mFragment);
        //6.事务提交
        transaction.commit();

    }
}
