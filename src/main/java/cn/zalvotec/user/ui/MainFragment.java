/*
 * Main page fragment: it fetches the current user through a synchronous CC call and shows the
 * account name, a three-entry menu and a logout button. The menu opens settings, the about screen,
 * or an ad dialog holding a download QR image built in onCreateView. Logout records a statistics
 * event, calls the user component's logout action and finishes the host activity. Page start and
 * end are reported from onResume and onPause.
 */
package cn.zalvotec.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvotec.adlibrary.AdManager;
import cn.zalvotec.adlibrary.bean.AdInfo;
import cn.zalvotec.adlibrary.transformer.DepthPageTransformer;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.UmengStatisticUtil;
import cn.zalvotec.user.R;
import cn.zalvotec.user.adapter.MainAdapter;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainFragment extends Fragment {
    /**
     * Stays null when the component call returns no user item, in which case the name view is left
     * unset.
     */
    private User mUser;
    private AdManager mAdManager;

    private List<AdInfo> advList = new ArrayList<>();
    /**
     * title and imgs are parallel arrays in menu order; their positions 0 to 2 match the cases in
     * the item click switch, so an entry added to one array also needs one in the other array and
     * in the switch.
     */
    int[] title = {R.string.text_setting, R.string.text_about, R.string.text_share_app};
    int[] imgs = {R.mipmap.icon_set, R.mipmap.icon_about, R.mipmap.icon_share_app};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // call() runs synchronously, so mUser is set before initView reads it.
        CCResult ccResult = CC.obtainBuilder("component_user").setActionName("user_get_user").build().call();
        mUser = (User) ccResult.getDataItem("user_key_user");
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        initView(rootView);

        AdInfo adInfo = new AdInfo();
        adInfo.setActivityImgId(R.mipmap.qrcode);
        adInfo.setTitle(getResources().getString(R.string.text_scan_to_loaddown_app));
        advList.add(adInfo);

        // The dialog is built after initView, which works because the share entry reads mAdManager
        // only when it is clicked.
        mAdManager = new AdManager(getActivity(), advList);
        mAdManager.setOverScreen(true);
        mAdManager.setPageTransformer(new DepthPageTransformer());
        mAdManager.setDialogCloseable(true);
        mAdManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
            @Override
            public void onImageClick(View view, AdInfo advInfo) {
            }
        });

        return rootView;
    }

    private void initView(View rootView) {
        TextView tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        if (mUser != null) {
            // The demo account name is compared ignoring case and shown as the experience-account
            // label instead of the raw name.
            if ("demo_account".equalsIgnoreCase(mUser.Account)) {
                tv_name.setText(getResources().getString(R.string.text_experience_account));
            } else {
                tv_name.setText(mUser.Account);
            }
        }

        ListView lv_item = (ListView) rootView.findViewById(R.id.lv_item);
        lv_item.setAdapter(new MainAdapter(getContext(), title, imgs));
        lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getContext(), MainSettingActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent_about = new Intent(getContext(), AboutActivity.class);
                        startActivity(intent_about);
                        break;
                    case 2:
                        // Shows the dialog built in onCreateView, which holds the single QR image
                        // entry, and records a share click event.
                        mAdManager.showAdDialog(-12);
                        UmengStatisticUtil.setUmengOnEvent(getActivity(), "VKShareAppClickEvent", "分享APP按钮点击事件");
                        break;
                    default:
                        break;
                }
            }
        });

        // The logout call is made before the host activity finishes, and it is made synchronously.
        rootView.findViewById(R.id.btn_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStatisticUtil.setUmengOnEvent(getContext(), "VKLogoutEvent", "退出登录事件");
                CC.obtainBuilder("component_user").setActionName("user_logout").build().call();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Start and end are reported in pairs under this class's simple name, so each visit to the
        // page is counted from resume to pause.
        UmengStatisticUtil.setPageStart(getClass() != null ? getClass().getSimpleName() : "_");
        super.onResume();
    }

    @Override
    public void onPause() {
        UmengStatisticUtil.setPageEnd(getClass() != null ? getClass().getSimpleName() : "_");
        super.onPause();
    }
}
