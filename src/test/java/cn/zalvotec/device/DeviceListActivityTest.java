package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.device.ui.AgentListActivity;
import cn.zalvotec.device.ui.DeviceInfoActivity;
import cn.zalvotec.device.ui.DeviceListActivity;
import cn.zalvotec.device.widget.refresh.RefreshLayout;

import com.billy.cc.core.component.CCResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestServer;

/**
 * The device list opened through component_device: pages, filters, sorting and the pick.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    private AtomicReference<CCResult> mResult;
    private ActivityController<DeviceListActivity> mController;
    private DeviceListActivity mActivity;

    private void open() throws Exception {
        open("user01");
    }

    private void open(String account) throws Exception {
        TestServer.signIn(account);
        mResult = Screens.call("device_open_device_list");
        mController = Robolectric.buildActivity(DeviceListActivity.class, Screens.nextStartedActivity()).setup();
        mActivity = mController.get();
        TestServer.waitFor(() -> counts().startsWith("全部("));
    }

    private String counts() {
        return ((TextView) mActivity.findViewById(R.id.tv_item_counts)).getText().toString();
    }

    private List<Device> shown() {
        return ReflectionHelpers.getField(mActivity, "mDeviceList");
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Device device : shown()) {
            names.add(device.TerName);
        }
        return names;
    }

    private void sortBy(int position) throws Exception {
        mActivity.findViewById(R.id.ll_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void pagesFollowOnAndThePickedDeviceGoesBackToTheCaller() throws Exception {
        open();
        assertEquals("全部(24)", counts());
        assertEquals(20, shown().size());

        RefreshLayout.OnLoadListener loadMore = ReflectionHelpers.getField(
                mActivity.findViewById(R.id.srf_refresh), "mOnLoadListener");
        loadMore.onLoad();
        TestServer.waitFor(() -> shown().size() == 24);
        Set<Long> terIds = new HashSet<>();
        for (Device device : shown()) {
            terIds.add(device.TerId);
        }
        assertEquals(24, terIds.size());

        Screens.row((RecyclerView) mActivity.findViewById(R.id.rv_data_list), 1)
                .findViewById(R.id.ll_item_content).performClick();
        assertTrue(mActivity.isFinishing());
        mController.destroy();
        TestServer.waitFor(() -> mResult.get() != null);
        Device picked = mResult.get().getDataItem("map_key_selected_device");
        assertEquals("深圳车辆02", picked.TerName);
    }

    @Test
    public void statusFilterShowsOnlyThoseDevices() throws Exception {
        open();
        mActivity.findViewById(R.id.rb_type_offline).performClick();
        TestServer.waitFor(() -> counts().equals("离线(4)"));
        for (Device device : shown()) {
            assertEquals(3, device.RunStatus);
        }
        assertEquals(4, shown().size());
    }

    @Test
    public void nameSortAfterTimeSortIsAscending() throws Exception {
        open();
        sortBy(2);
        TestServer.waitFor(() -> !"深圳车辆01".equals(names().get(0)) && shown().size() == 20);
        sortBy(1);
        TestServer.waitFor(() -> "深圳车辆01".equals(names().get(0)));
        assertEquals("深圳车辆02", names().get(1));
    }
    @Test
    public void rowMenuOffersTheDevicesFunctionsAndOpensThem() throws Exception {
        open();
        Screens.row((RecyclerView) mActivity.findViewById(R.id.rv_data_list), 0)
                .findViewById(R.id.iv_more_btn).performClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu_list);
        // 深圳车辆01's nine functions, four to a row
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() == 3);
        View firstRow = Screens.row(menu, 0);
        assertEquals("设备详情", ((TextView) firstRow.findViewById(R.id.tv_menu_list_four)).getText().toString());

        firstRow.findViewById(R.id.rl_menu_list_four).performClick();
        Intent opened = Screens.nextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, ((Device) opened.getParcelableExtra("map_key_selected_device")).TerId);
    }
    @Test
    public void agentShowsTheDevicesOfThePickedAgent() throws Exception {
        open("agent01");
        assertEquals("全部(31)", counts());
        // the time sort (descending) is reset with the agent: the new list comes back in order
        sortBy(2);
        TestServer.waitFor(() -> "深圳车辆08".equals(names().get(0)));
        mActivity.findViewById(R.id.ll_user_name).performClick();
        Intent agents = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(AgentListActivity.class.getName(), agents.getComponent().getClassName());

        shadowOf(mActivity).receiveResult(agents, Activity.RESULT_OK,
                new Intent().putExtra("AgentID", 9211).putExtra("AgentName", "上海经销商"));
        TestServer.waitFor(() -> counts().equals("全部(3)"));
        assertEquals("上海经销商", ((TextView) mActivity.findViewById(R.id.tv_userName)).getText().toString());
        assertEquals("[上海车辆01, 上海车辆02, 上海车辆03]", names().toString());
    }
    @Test
    public void pageThatFailsIsAskedForAgain() throws Exception {
        open();
        // by name: a page that no other test has loaded (and cached)
        sortBy(1);
        TestServer.waitFor(() -> "TerName".equals(ReflectionHelpers.getField(mActivity, "sortField"))
                && !(Boolean) ReflectionHelpers.getField(mActivity, "mIsLoading"));
        String server = RequestT.sBaseUrl;
        RequestT.sBaseUrl = "http://127.0.0.1:9/";
        RefreshLayout.OnLoadListener loadMore = loadAPageThatFails(() -> RequestT.sBaseUrl = server);

        loadMore.onLoad();
        TestServer.waitFor(() -> shown().size() == 24);
    }

    /**
     * Loads the next page while the request is set to fail, then runs restore; checks that the
     * page is undone (the index back on 1, the spinner off). Returns the list's load listener.
     */
    private RefreshLayout.OnLoadListener loadAPageThatFails(Runnable restore) throws Exception {
        RefreshLayout refresh = mActivity.findViewById(R.id.srf_refresh);
        RefreshLayout.OnLoadListener loadMore = ReflectionHelpers.getField(refresh, "mOnLoadListener");
        try {
            loadMore.onLoad();
            TestServer.waitFor(() -> !(Boolean) ReflectionHelpers.getField(mActivity, "mIsLoading"));
        } finally {
            restore.run();
        }
        assertEquals(1, (int) ReflectionHelpers.getField(mActivity, "pageIndex"));
        assertEquals(false, ReflectionHelpers.getField(refresh, "isLoading"));
        return loadMore;
    }

    @Test
    public void pageThatTheServerRefusesIsAskedForAgain() throws Exception {
        open();
        User user = ReflectionHelpers.getField(mActivity, "mUser");
        String password = user.password;
        // the password was changed elsewhere: the server answers with a failure and no page
        user.password = "654321";
        loadAPageThatFails(() -> user.password = password);
        assertEquals(20, shown().size());
    }
}
