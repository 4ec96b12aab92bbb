/*
 * Lets the user pick a dealer (agent) from a tree and returns its AgentID and AgentName as the
 * activity result. The view model delivers a flat list, which the list observer turns into an ID
 * map and a parent/child tree linked by ParentID. A RecyclerView shows the current level from
 * mAgentList, and a GridView shows the path to it from mParentAgentList, ordered root first. Both
 * views render these shared lists in place, so every change to them is followed by
 * notifyDataSetChanged. finish() always saves the path, the visible rows with their states and the
 * scroll position, and the first delivery after opening restores them.
 */
package cn.zalvotec.device.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.User;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.device.R;
import cn.zalvotec.device.adapter.AgentListAdapter;
import cn.zalvotec.device.adapter.ParentAgentAdapter;
import cn.zalvotec.device.data.DeviceRepository;
import cn.zalvotec.device.data.local.AgentBean;
import cn.zalvotec.device.data.local.AgentDatabase;
import cn.zalvotec.device.data.local.ParentBean;
import cn.zalvotec.device.data.remote.model.AgentModel;
import cn.zalvotec.device.viewmodel.AgentListViewModel;

import com.billy.cc.core.component.CC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentListActivity extends BaseActivity implements View.OnClickListener {

    private AgentListAdapter mAgentListAdapter;
    private RecyclerView mRvAgentBranchNode;
    /**
     * Backs the RecyclerView adapter, which receives this same list instance, so rows are changed
     * by editing it in place and then notifying.
     */
    List<AgentModel> mAgentList = new ArrayList<>();
    private static final int AGENT_SEARCH_REQUEST_CODE = 0x8165;//搜索经销商请求编号
    private GridView mGvAgentRootNode;
    /**
     * Path from the outermost known ancestor down to the agent whose level is shown; the last
     * entry is the current node.
     */
    List<AgentModel> mParentAgentList = new ArrayList<>();
    /**
     * Every agent of the latest delivery keyed by AgentID; used to resolve ParentID links, cached
     * IDs and the search screen's data.
     */
    HashMap<Integer, AgentModel> mAgentModelMap = new HashMap<>();
    private ParentAgentAdapter mParentAgentAdapter;
    private TextView mTvReturnToPreviousLevel;
    private AnimationSet animationSet_out, animationSet_in;
    private ImageView mIvBackToTop;
    private AgentListViewModel mAgentListViewModel;//经销商选择关联Viemodel
    /**
     * Mirrors the view model's loading flag so the search button is ignored while the list is
     * still loading.
     */
    private boolean mIsLoading = false;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);

        // Asks the user component for the signed-in user; its Account selects the per-user cache
        // database, so it must be set before subscribeUI and any cache access.
        mUser = (User) CC.obtainBuilder("component_user")
                .setActionName("user_get_user")
                .build().call().getDataItem("user_key_user");

        initView();

        //添加事件监听
        addListener(R.id.rl_return, R.id.tv_return_to_previous_level, R.id.iv_back_to_top, R.id.iv_head_right);

        //经销商列表获取
        subscribeUI();

    }

    private void initView() {
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.agentlist_title);

        mRvAgentBranchNode = (RecyclerView) findViewById(R.id.rv_agent_branch_node);
        mRvAgentBranchNode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAgentListAdapter = new AgentListAdapter(this, mAgentList);
        // Two callbacks: picking an agent ends the screen with its ID and name, and parentShow
        // turns on the path bar and rebuilds the path so that it ends at the given agent.
        mAgentListAdapter.setOnItemClickLitener(new AgentListAdapter.OnItemClickLitener() {
            @Override
            public void onItemSearchClick(AgentModel agentBean) {
                Intent intent = new Intent();
                intent.putExtra("AgentID", agentBean.AgentID);
                intent.putExtra("AgentName", agentBean.AgentName);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void parentShow(AgentModel agentBean) {
                mTvReturnToPreviousLevel.setVisibility(View.VISIBLE);
                mGvAgentRootNode.setVisibility(View.VISIBLE);
                // Path entries are reset to state 1 before being dropped, so agents leaving the
                // path do not keep another state.
                for (AgentModel beanTemp : mParentAgentList) {
                    beanTemp.state = 1;
                }
                mParentAgentList.clear();
                getParentAgents(agentBean);
                mParentAgentAdapter.notifyDataSetChanged();
            }
        });
        mRvAgentBranchNode.setAdapter(mAgentListAdapter);

        //已选中父Agent完整路径
        mGvAgentRootNode = (GridView) findViewById(R.id.gv_agent_root_node);
        mParentAgentAdapter = new ParentAgentAdapter(mParentAgentList, this);
        mGvAgentRootNode.setAdapter(mParentAgentAdapter);
        mGvAgentRootNode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is the level already on screen, so tapping it changes nothing.
                if (position == mParentAgentList.size() - 1) {
                    return;
                }
                AgentModel agentBean = mParentAgentList.get(position);
                // Collapses the rows being replaced, then shows the tapped ancestor's children and
                // cuts the path back so it ends at that ancestor.
                for (AgentModel beanTemp : mAgentList) {
                    closeChild(beanTemp);
                }
                mAgentList.clear();
                mAgentList.addAll(agentBean.subAgentList);
                mAgentListAdapter.notifyDataSetChanged();
                for (AgentModel beanTemp : mParentAgentList) {
                    beanTemp.state = 1;
                }
                mParentAgentList.clear();
                getParentAgents(agentBean);
                mParentAgentAdapter.notifyDataSetChanged();
            }
        });

        //返回父级Agent跳转事件
        mTvReturnToPreviousLevel = (TextView) findViewById(R.id.tv_return_to_previous_level);

        animationSet_out = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.icon_back_to_top_out);
        animationSet_in = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.icon_back_to_top_in);
        mIvBackToTop = (ImageView) findViewById(R.id.iv_back_to_top);
        mIvBackToTop.setVisibility(View.GONE);
        // Starts hidden; the out animation is played once so the view begins in its hidden
        // animated state.
        mIvBackToTop.startAnimation(animationSet_out);

        //返回顶端事件
        mRvAgentBranchNode.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                // dy < 0 means the list is moving back toward its start; the button appears only
                // when more than ten rows are above the first visible one, e.g. first visible
                // position 11 shows it and 10 does not.
                if (dy < 0) {//表示recyclerView往下滑时
                    if (firstItemPosition > 10) {
                        if (mIvBackToTop.getVisibility() == View.GONE) {
                            mIvBackToTop.setVisibility(View.VISIBLE);
                            mIvBackToTop.startAnimation(animationSet_in);
                        }
                    }
                } else {
                    // Any scroll with dy >= 0 hides the button again, playing the out animation
                    // only if it was visible.
                    if (mIvBackToTop.getVisibility() == View.VISIBLE) {
                        mIvBackToTop.startAnimation(animationSet_out);
                        mIvBackToTop.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * 已选父agent递归追加
     */
    private AgentModel getParentAgents(AgentModel bean) {
        // Prepends each agent and follows ParentID through mAgentModelMap until a lookup fails, so
        // the path ends up root first. Example: C with parent B and B with parent A, where A's
        // parent is not in the map, gives [A, B, C]. The returned value is always null; callers
        // use only the side effect on mParentAgentList.
        if (bean != null) {
            bean.state = 1;
            mParentAgentList.add(0, bean);
            AgentModel beanTemp = mAgentModelMap.get(bean.ParentID);
            return getParentAgents(beanTemp);
        } else {
            return null;
        }

    }

    /**
     * 收缩子级
     */
    public void closeChild(AgentModel bean) {
        // Sets every agent that has sub-agents to state 1 and descends only into children whose
        // state is 0. Leaves keep their state, and deeper children are reached only through a
        // chain of state-0 nodes.
        if (bean.subAgentList != null) {
            bean.state = 1;
            for (AgentModel beanTemp : bean.subAgentList) {
                if (beanTemp.state == 0) {
                    closeChild(beanTemp);
                }
            }
        }
    }

    /**
     * 点击绑定事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //返回事件
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.iv_head_right) {
            // Searching needs the full map, so it is blocked until loading has finished.
            if (mIsLoading) return;

            //搜索事件
            Intent intent = new Intent(this, SearchActivity.class);
            // Hands the whole ID-to-agent map to the search screen; its OK result is forwarded in
            // onActivityResult.
            intent.putExtra("AGENT_LIST", mAgentModelMap);
            startActivityForResult(intent, AGENT_SEARCH_REQUEST_CODE);
        } else if (id == R.id.tv_return_to_previous_level) {
            //返回父级事件
            AgentModel beanParent;
            // With one entry or fewer the view goes back to the top: the single path agent becomes
            // its own row, followed by its children, and the path views are hidden. With no path
            // entry there is no level to go back to.
            if (mParentAgentList.isEmpty()) {
                return;
            }
            // With a single path entry, that agent becomes the first row followed by its children,
            // its state is set to 0 and the path views are hidden, which returns the screen to its
            // top view.
            if (mParentAgentList.size() <= 1) {
                beanParent = mParentAgentList.get(0);
                for (AgentModel beanTemp : mAgentList) {
                    closeChild(beanTemp);
                }
                mAgentList.clear();
                mAgentList.add(beanParent);
                mAgentList.addAll(beanParent.subAgentList);
                mAgentListAdapter.notifyDataSetChanged();
                for (AgentModel beanTemp : mParentAgentList) {
                    beanTemp.state = 1;
                }
                mParentAgentList.clear();
                beanParent.state = 0;
                mTvReturnToPreviousLevel.setVisibility(View.GONE);
                mGvAgentRootNode.setVisibility(View.GONE);
                return;
            }

            // Otherwise the second-to-last entry is the parent level. Example: path [A, B, C]
            // shows B's children and the path becomes [A, B].
            beanParent = mParentAgentList.get(mParentAgentList.size() - 2);
            for (AgentModel beanTemp : mAgentList) {
                closeChild(beanTemp);
            }
            mAgentList.clear();
            mAgentList.addAll(beanParent.subAgentList);
            mAgentListAdapter.notifyDataSetChanged();
            for (AgentModel beanTemp : mParentAgentList) {
                beanTemp.state = 1;
            }
            mParentAgentList.clear();
            getParentAgents(beanParent);
            mParentAgentAdapter.notifyDataSetChanged();
        } else if (id == R.id.iv_back_to_top) {
            //返回顶部事件
            mRvAgentBranchNode.scrollToPosition(0);
        }
    }

    /**
     * 经销商获取
     */
    private void subscribeUI() {
        AgentListViewModel.Factory factory = new AgentListViewModel.Factory(
                new DeviceRepository(), mUser);
        mAgentListViewModel = ViewModelProviders.of(this, factory).get(AgentListViewModel.class);
        // Shows or dismisses the base activity's loading dialog with each change of the loading
        // flag.
        mAgentListViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                mIsLoading = aBoolean;
                if (aBoolean) {
                    mLoadingDialog.show();
                } else {
                    mLoadingDialog.dismiss();
                }
            }
        });
        mAgentListViewModel.getAgentList().observe(this, new Observer<List<AgentModel>>() {
            @Override
            public void onChanged(@Nullable List<AgentModel> agentList) {
                // The request answers null when it fails.
                if (agentList == null) {
                    return;
                }
                // Rebuilds the map from the new delivery; each agent starts at state 2, and agents
                // that get children are raised to 1 below.
                mAgentModelMap.clear();
                int minLevel = Integer.MAX_VALUE;
                List<AgentModel> tempList = new ArrayList<>();
                for (AgentModel bean : agentList) {
                    bean.state = 2;
                    mAgentModelMap.put(bean.AgentID, bean);
                    // Keeps the agents with the lowest AgentLevel as the top level. Example:
                    // levels 3, 2, 2, 4 give minLevel 2 and a tempList holding both level-2
                    // agents; a lower level met later clears the earlier picks.
                    if (bean.AgentLevel < minLevel) {
                        minLevel = bean.AgentLevel;
                        tempList.clear();
                        tempList.add(bean);
                    } else if (bean.AgentLevel == minLevel) {
                        tempList.add(bean);
                    }
                }
                // Second pass: the map is complete only now, so every agent whose ParentID is in
                // it can be appended to that parent's subAgentList in delivery order. Agents whose
                // parent is absent stay only in the map and in tempList if they are top level.
                for (AgentModel bean : agentList) {
                    AgentModel beanTemp = mAgentModelMap.get(bean.ParentID);
                    if (beanTemp == null) {
                        continue;
                    }
                    if (beanTemp.subAgentList == null) {
                        beanTemp.subAgentList = new ArrayList<>();
                    }
                    beanTemp.subAgentList.add(bean);
                    beanTemp.state = 1;
                }
                // Only the first delivery restores the saved screen; later deliveries swap fresh
                // objects into the screen already shown.
                if (firstDelivery) {
                    firstDelivery = false;
                    getParentCache(tempList);
                } else {
                    refreshData();
                }

            }
        });
    }

    /**
     * True until the first non-null agent list arrives; it selects cache restore over refreshData.
     */
    boolean firstDelivery = true;

    private void refreshData() {
        // Replaces each shown row with the new object of the same AgentID and copies over its
        // state; rows whose ID is gone are dropped. If none match, the old rows are kept, so the
        // list never empties here.
        List<AgentModel> tempList = new ArrayList<>();
        for (AgentModel bean : mAgentList) {
            if (mAgentModelMap.containsKey(bean.AgentID)) {
                AgentModel beanTemp = mAgentModelMap.get(bean.AgentID);
                beanTemp.state = bean.state;
                tempList.add(beanTemp);
            }
        }
        if (tempList.size() > 0) {
            mAgentList.clear();
            mAgentList.addAll(tempList);
        }
        tempList.clear();
        // The path is rebuilt the same way but replaced even when nothing matches, which leaves an
        // empty path.
        for (AgentModel bean : mParentAgentList) {
            if (mAgentModelMap.containsKey(bean.AgentID)) {
                AgentModel beanTemp = mAgentModelMap.get(bean.AgentID);
                tempList.add(beanTemp);
            }
        }
        mParentAgentList.clear();
        mParentAgentList.addAll(tempList);
        mAgentListAdapter.notifyDataSetChanged();
        mParentAgentAdapter.notifyDataSetChanged();
    }

    private void getParentCache(List<AgentModel> tempList) {
        // Reads the cached path, maps the stored IDs back to live agents, skips IDs no longer
        // delivered, and shows the path bar only when the cache had entries. Rows are restored
        // afterwards in getAgentCache, so the path is in place before the list is filled.
        AgentDatabase db = AgentDatabase.getInstance(this, mUser.Account);
        LiveData<List<ParentBean>> parentList = db.getParentList();
        parentList.observe(this, new Observer<List<ParentBean>>() {
            @Override
            public void onChanged(@Nullable List<ParentBean> agentBeanList) {
                if (agentBeanList != null && agentBeanList.size() > 0) {
                    mParentAgentList.clear();
                    for (ParentBean bean : agentBeanList) {
                        if (mAgentModelMap.containsKey(bean.agentid)) {
                            AgentModel beanTemp = mAgentModelMap.get(bean.agentid);
                            mParentAgentList.add(beanTemp);
                        }
                    }
                    mTvReturnToPreviousLevel.setVisibility(View.VISIBLE);
                    mGvAgentRootNode.setVisibility(View.VISIBLE);
                }
                getAgentCache(tempList);
            }
        });
    }

    private void getAgentCache(List<AgentModel> tempList) {
        AgentDatabase db = AgentDatabase.getInstance(this, mUser.Account);
        LiveData<List<AgentBean>> agentList = db.getAgentList();
        agentList.observe(this, new Observer<List<AgentBean>>() {
            @Override
            public void onChanged(@Nullable List<AgentBean> agentBeanList) {
                // Cached rows are appended with their saved states; with no cache, the
                // lowest-level agents found in the list observer fill the list instead.
                if (agentBeanList != null && agentBeanList.size() > 0) {
                    for (AgentBean bean : agentBeanList) {
                        if (mAgentModelMap.containsKey(bean.agentid)) {
                            AgentModel beanTemp = mAgentModelMap.get(bean.agentid);
                            beanTemp.state = bean.state;
                            mAgentList.add(beanTemp);
                        }
                    }
                } else {
                    mAgentList.addAll(tempList);
                }
                mAgentListAdapter.notifyDataSetChanged();
                mParentAgentAdapter.notifyDataSetChanged();
                // Scrolls back to the first visible position saved by saveCache, or to 0 when none
                // was saved.
                int pos = SPUtil.getInt("firstVisibleItemPosition", 0);
                mRvAgentBranchNode.scrollToPosition(pos);
                // When the first row's state is not 0, the adapter's item click on position 0 is
                // run on the view's queue after 10 ms rather than at once.
                if (!mAgentList.isEmpty() && mAgentList.get(0).state != 0) {
                    mRvAgentBranchNode.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAgentListAdapter.itemClick(0);
                        }
                    }, 10);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the search screen is passed on unchanged as this screen's result, and
        // this screen closes too.
        if (requestCode == AGENT_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Saving here covers every way of leaving, including the result paths that call finish().
        saveCache();
        super.finish();
    }

    private void saveCache() {
        AgentDatabase db = AgentDatabase.getInstance(this, mUser.Account);
        // The old cache is cleared first, so an empty path or list leaves nothing stored and the
        // next opening falls back to the top-level agents.
        db.cleanTable();
        List<ParentBean> parentBeanList = new ArrayList<>();
        for (AgentModel agentModel : mParentAgentList) {
            // Path IDs are stored in path order so getParentCache can rebuild the root-first path.
            ParentBean parentBean = new ParentBean(agentModel.AgentID);
            parentBeanList.add(parentBean);
        }

        if (parentBeanList.size() > 0) {
            db.insertParentList(parentBeanList);
        }
        List<AgentBean> agentBeanList = new ArrayList<>();
        for (AgentModel model : mAgentList) {
            // Each shown row is stored with its state, and getAgentCache gives that state back to
            // the matching agent.
            AgentBean bean = new AgentBean(model.AgentID, model.state);
            agentBeanList.add(bean);
        }

        if (agentBeanList.size() > 0) {
            db.insertAgentList(agentBeanList);
        }

        // The first visible row is saved so getAgentCache can scroll back to it when the screen is
        // opened again.
        int pos = ((LinearLayoutManager) mRvAgentBranchNode.getLayoutManager()).findFirstVisibleItemPosition();

        SPUtil.putInt("firstVisibleItemPosition", pos);
    }
}
