/*
 * Lets the user type a keyword, asks the map component for matching addresses without blocking,
 * lists them, and hands the tapped one back to the caller as an activity result. A query starts
 * from the keyboard search action or from the search button. The result list is one instance
 * shared with the adapter and refilled in place, and the base class's loading dialog marks a
 * request in flight.
 */
package cn.zalvotec.fence.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvotec.base.base.BaseActivity;
import cn.zalvotec.base.bean.Address;
import cn.zalvotec.fence.R;
import cn.zalvotec.fence.adapter.AddressSearchAdapter;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏中的搜索界面
 */

public class AddressSearchActivity extends BaseActivity {

    /**
     * Intent extra key for the picked Address on return; FenceAddEditActivity reads the result
     * with this same constant.
     */
    public static final String ADDRESS = "address";

    private EditText mEtHeadSearchBody;
    private ImageView mIvClean;
    private AddressSearchAdapter mAddressSearchAdapter;
    /**
     * Given to the adapter when the adapter is built, so it is refilled in place rather than
     * reassigned; a new list object would not reach the adapter.
     */
    private List<Address>        mAddressList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        // initView must run before addListener, because the overriding addListener attaches to
        // mEtHeadSearchBody, which stays null until initView finds it.
        initView();
        addListener(R.id.rl_return, R.id.tv_head_search_btn, R.id.iv_clean);
    }

    private void initView() {
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.iv_head_right).setVisibility(View.GONE);
        findViewById(R.id.iv_head_agent).setVisibility(View.GONE);
        findViewById(R.id.rv_search).setVisibility(View.VISIBLE);
        mIvClean = (ImageView) findViewById(R.id.iv_clean);
        mEtHeadSearchBody = (EditText) findViewById(R.id.et_head_search_body);
        mEtHeadSearchBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds at least one character.
                if (s.length() > 0) {
                    mIvClean.setVisibility(View.VISIBLE);
                } else {
                    mIvClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RecyclerView rv_search_result = (RecyclerView) findViewById(R.id.rv_search_result);
        rv_search_result.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAddressSearchAdapter = new AddressSearchAdapter(this, mAddressList);
        mAddressSearchAdapter.setOnItemClickListener(new AddressSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Address address) {
                Intent intent = new Intent();
                intent.putExtra(ADDRESS, address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rv_search_result.setAdapter(mAddressSearchAdapter);
    }

    @Override
    protected void addListener(int... ids) {
        super.addListener(ids);
        mEtHeadSearchBody.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    search();
                }
                // Returning false leaves the action unconsumed, so the framework's default
                // handling still runs after the search starts.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_return) {
            finish();
        } else if (id == R.id.iv_clean) {
            mEtHeadSearchBody.setText("");
            mIvClean.setVisibility(View.GONE);
        } else if (id == R.id.tv_head_search_btn) {
            // The button does nothing while a request is in flight or when the trimmed keyword is
            // empty, for example three spaces.
            if (!mLoadingDialog.isShow() && mEtHeadSearchBody.getText().toString().trim().length() != 0) {
                search();
            }
        }
    }

    /**
     * Sends the trimmed keyword to the map component's address search and gets the answer on the
     * main thread. On success the shown list is replaced wholesale; on failure the previous
     * results stay.
     */
    private void search() {
        closeKeyboard();
        mLoadingDialog.show();
        CC.obtainBuilder("component_map")
                .setActionName("map_search_address")
                .addParam("fence_key_search_keyword", mEtHeadSearchBody.getText().toString().trim())
                .build().callAsyncCallbackOnMainThread(new IComponentCallback() {
            @Override
            public void onResult(CC cc, CCResult result) {
                // Dismissed before the success check, so the dialog closes whether or not the call
                // worked.
                mLoadingDialog.dismiss();
                if (result.isSuccess()) {
                    List<Address> addressList = (List<Address>) result.getDataItem("map_key_address_search_result");
                    mAddressList.clear();
                    mAddressList.addAll(addressList);
                    mAddressSearchAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
