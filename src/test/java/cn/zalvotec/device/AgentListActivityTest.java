package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.zalvotec.device.data.remote.model.AgentModel;
import cn.zalvotec.device.ui.AgentListActivity;
import cn.zalvotec.device.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AgentListActivityTest {

    private AgentListActivity open() throws Exception {
        TestServer.signIn("agent01");
        AgentListActivity activity = Robolectric.buildActivity(AgentListActivity.class).setup().get();
        List<AgentModel> rows = ReflectionHelpers.getField(activity, "mAgentList");
        // the top agent is opened on its own a moment after the rows are shown
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return rows.size() == 4;
        });
        return activity;
    }

    @Test
    public void agentTreeOpensWithCountsAndReturnsThePickedAgent() throws Exception {
        AgentListActivity activity = open();
        List<AgentModel> rows = ReflectionHelpers.getField(activity, "mAgentList");
        List<String> names = new ArrayList<>();
        for (AgentModel row : rows) {
            names.add(row.AgentName + "(" + row.TerOnlineCount + "/" + row.TerAllCount + ")");
        }
        assertEquals("[总代理(21/31), 华南代理(19/28), 华东代理(2/3), 华北代理(0/0)]", names.toString());

        Screens.row((RecyclerView) activity.findViewById(R.id.rv_agent_branch_node), 1)
                .findViewById(R.id.rl_item_search).performClick();
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(9101, data.getIntExtra("AgentID", 0));
        assertEquals("华南代理", data.getStringExtra("AgentName"));
    }
    @Test
    public void agentFoundByNameIsHandedBack() throws Exception {
        AgentListActivity activity = open();
        activity.findViewById(R.id.iv_head_right).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.et_head_search_body)).setText("深圳");
        search.findViewById(R.id.tv_head_search_btn).performClick();
        Screens.row((RecyclerView) search.findViewById(R.id.rv_search_list), 0)
                .findViewById(R.id.rl_rootview).performClick();

        shadowOf(activity).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(9111, shadowOf(activity).getResultIntent().getIntExtra("AgentID", 0));
        assertEquals("深圳经销商", shadowOf(activity).getResultIntent().getStringExtra("AgentName"));
    }
}
