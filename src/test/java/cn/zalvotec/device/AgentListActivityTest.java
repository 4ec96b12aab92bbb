package cn.zalvotec.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.zalvotec.device.data.local.AgentDatabase;
import cn.zalvotec.device.data.remote.model.AgentModel;
import cn.zalvotec.device.ui.AgentListActivity;
import cn.zalvotec.device.ui.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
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

    @Before
    public void forgetTheCachedTree() {
        // the per-account cache database outlives a test; each test starts without it
        ReflectionHelpers.setStaticField(AgentDatabase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AgentDatabase.class, "sAccount", "");
    }

    private static List<String> names(List<AgentModel> agents) {
        List<String> names = new ArrayList<>();
        for (AgentModel agent : agents) {
            names.add(agent.AgentName);
        }
        return names;
    }

    private static void click(AgentListActivity activity, int row) {
        Screens.row((RecyclerView) activity.findViewById(R.id.rv_agent_branch_node), row)
                .findViewById(R.id.rl_item_listview_agent).performClick();
    }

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
    @Test
    public void pathGoesBackALevelAndTheTreeReopensWhereItWasLeft() throws Exception {
        AgentListActivity activity = open();
        List<AgentModel> rows = ReflectionHelpers.getField(activity, "mAgentList");
        List<AgentModel> path = ReflectionHelpers.getField(activity, "mParentAgentList");
        click(activity, 1);
        assertEquals("[总代理, 华南代理, 深圳经销商, 广州经销商, 华东代理, 华北代理]", names(rows).toString());
        // a third level opens on its own with the path above it
        click(activity, 2);
        assertEquals("[南山门店]", names(rows).toString());
        assertEquals("[总代理, 华南代理, 深圳经销商]", names(path).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_return_to_previous_level).getVisibility());

        activity.findViewById(R.id.tv_return_to_previous_level).performClick();
        assertEquals("[深圳经销商, 广州经销商]", names(rows).toString());
        assertEquals("[总代理, 华南代理]", names(path).toString());

        activity.finish();
        SupportSQLiteDatabase cache = AgentDatabase.getInstance(activity, "agent01").getOpenHelper().getReadableDatabase();
        TestServer.waitFor(() -> {
            try (Cursor cursor = cache.query("SELECT count(*) FROM tb_agent_data")) {
                return cursor.moveToFirst() && cursor.getInt(0) == 2;
            }
        });
        AgentListActivity reopened = Robolectric.buildActivity(AgentListActivity.class).setup().get();
        List<AgentModel> restored = ReflectionHelpers.getField(reopened, "mAgentList");
        // the rows come back under the same path, and the first one is opened again
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return names(restored).toString().equals("[深圳经销商, 南山门店, 广州经销商]");
        });
        assertEquals("[总代理, 华南代理]", names((List<AgentModel>) ReflectionHelpers.getField(reopened, "mParentAgentList")).toString());
    }
}
