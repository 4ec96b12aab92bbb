package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.zalvotec.base.bean.Device;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.device.ui.SearchActivity;

import com.billy.cc.core.component.CCResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchFindsByNameOrImeiKeepsTheHistoryAndAnswersThePick() throws Exception {
        TestServer.signIn("user01");
        AtomicReference<CCResult> result = Screens.call("device_open_device_search");
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, Screens.nextStartedActivity()).setup();
        SearchActivity activity = controller.get();
        List<Device> found = ReflectionHelpers.getField(activity, "mDeviceList");

        ((EditText) activity.findViewById(R.id.et_head_search_body)).setText("车辆1");
        activity.findViewById(R.id.tv_head_search_btn).performClick();
        TestServer.waitFor(() -> found.size() == 10);
        for (Device device : found) {
            assertTrue(device.TerName, device.TerName.startsWith("深圳车辆1"));
        }

        ((EditText) activity.findViewById(R.id.et_head_search_body)).setText("00001004");
        activity.findViewById(R.id.tv_head_search_btn).performClick();
        TestServer.waitFor(() -> found.size() == 1);
        assertEquals("深圳车辆04", found.get(0).TerName);

        Screens.row((RecyclerView) activity.findViewById(R.id.rv_search_list), 0)
                .findViewById(R.id.ll_item_content).performClick();
        controller.destroy();
        assertEquals("00001004,车辆1,", SPUtil.getString("deviceSearchHistoryuser01", null));
        TestServer.waitFor(() -> result.get() != null);
        assertEquals(1004, ((Device) result.get().getDataItem("map_key_selected_device")).TerId);
    }
}
