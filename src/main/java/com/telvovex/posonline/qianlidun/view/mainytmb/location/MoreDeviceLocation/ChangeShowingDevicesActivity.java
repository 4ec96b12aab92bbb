/*
 * Hosts a two-tab screen that splits the user's devices into a selected tab and an unselected tab,
 * and keeps a device count in each tab's label. Each tab's fragment reports its count to this
 * activity through a listener callback. The activity then rewrites that tab's label and stores the
 * count in a public static field. A callback carrying the value -555 with isResume set is not a
 * count: it tells the activity to call onResume on the other tab, so a change in one list can
 * refresh the other.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.location.MoreDeviceLocation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.EduSohoIconView;
import com.telvovex.posonline.qianlidun.custom.slidingtablayout.BaseSlidingTabLayoutFragment;
import com.telvovex.posonline.qianlidun.custom.slidingtablayout.TabFragment;
import com.telvovex.posonline.qianlidun.util.LogUtil;

import java.util.LinkedList;

/**
 * 备注： 多设备选择界面
 */
public class ChangeShowingDevicesActivity extends BaseActivity implements UnSelectedFragment.OnUnSelectedListener, SelectedFragment.OnSelectedListener {

    private SelectedFragment selectedFragment;

    private UnSelectedFragment unSelectedFragment;


    private EduSohoIconView tv_add;

    private TextView tv_title;



    private TabFragment tabFragment;

    //默认为从这个界面过来----剩下为从地图界面过来:
    public static boolean isFromChangeSelect = true;
    /**
     * Last counts reported by the unselected and selected tabs, kept static and public so they can
     * be read without a reference to this activity.
     */
    public static int unSelectedNum;
    public static int selectedNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_showing_devices);
        initView();
        initListen();
        initTabFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.more_device_change_selected);
        findViewById(R.id.iconfont_device_list).setVisibility(View.GONE);
        // Reset on every creation because the flag is static and outlives any single instance of
        // this screen.
        isFromChangeSelect = true;
    }

    @Override
    public void onBackPressed() {

        // Finishes directly instead of calling super, and skips the call if the activity is
        // already finishing.
        if(!isFinishing()){
            finish();
        }
    }

    private void initListen() {
            findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeShowingDevicesActivity.this.finish();
                }
            });
    }
    private void initTabFragment(Bundle savedInstanceState) {

        // 恢复状态时也重新创建，替换已恢复的 tabFragment
        {

            // A new TabFragment is built even when savedInstanceState is non-null, and the replace
            // below swaps out any restored one, so selectedFragment and unSelectedFragment always
            // refer to the fragments on screen.
            tabFragment = new TabFragment();

            //添加分类里面的内容
            LinkedList<BaseSlidingTabLayoutFragment> fragments = new LinkedList<>();

            int color = getResources().getColor(R.color.main_light_blue);
            int dividerColor = 0;

            selectedFragment = new SelectedFragment();
            selectedFragment.setTitle(getResources().getString(R.string.more_device_selected) + "(0)");
            selectedFragment.setIndicatorColor(color);
            selectedFragment.setDividerColor(dividerColor);

            // Insertion order fixes the tab indices: selected is tab 0 and unselected is tab 1,
            // matching the getTextList indices used in the callbacks below.
            fragments.add(selectedFragment);

            unSelectedFragment = (UnSelectedFragment) SelectedFragment.newInstance
                    (getResources().getString(R.string.more_device_unselected) + "(0)", color, dividerColor, 1);


            fragments.add(unSelectedFragment);

            tabFragment.setFragments(fragments);

            // The transaction is skipped when the activity is already finishing.
            if (!this.isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, tabFragment).commit();
            }

        }

    }


    @Override
    public void onUnSelectedChanged(boolean isResume,int unNum) {
        // An unNum of -555 with isResume asks for the selected tab to be refreshed; any other
        // value is the new unselected count, so 3 sets tab 1's label to the unselected string
        // followed by "(3)".
        if(isResume && unNum == -555){
            selectedFragment.onResume();
        }else{
            unSelectedNum = unNum;
            ((TextView) (tabFragment.getTextList().get(1))).setText(getResources().getString(R.string.more_device_unselected)+"("+unNum+")");
            LogUtil.e("num",unNum);
        }
    }

    @Override
    public void onSelectedChanged(boolean isResume,int num) {
        // Mirror of onUnSelectedChanged: -555 with isResume refreshes the unselected tab,
        // otherwise num is the new count shown in tab 0's label.
        if(isResume && num == -555){
            unSelectedFragment.onResume();
        }else{
            selectedNum = num;
            ((TextView) (tabFragment.getTextList().get(0))).setText(getResources().getString(R.string.more_device_selected)+"("+num+")");
            LogUtil.e("num",num);
        }
    }

}
