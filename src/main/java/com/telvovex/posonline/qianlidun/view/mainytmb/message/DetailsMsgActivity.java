/*
 * Lists the stored push messages of one alarm type, or of every type when the passed MsgWarn has
 * count "666", reading them from PushMsgDao in pages of 20 as the list is scrolled to its bottom.
 * mDatas is the list the adapter shows: paging appends to it, and clearing empties it after
 * deleting the same rows from the database. Leaving by the return button or the back key drops the
 * matching entries from MyApplication.noticeList, then marks the shown unread messages as read on
 * a new thread.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.DetailsAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.dao.pushmsg.PushMsgDao;
import com.telvovex.posonline.qianlidun.entity.MsgWarn;
import com.telvovex.posonline.qianlidun.entity.NoticeType;
import com.telvovex.posonline.qianlidun.util.DensityUtil;

import java.util.ArrayList;

public class DetailsMsgActivity extends BaseActivity {

	private TextView tv_return;
	private TextView tv_clear;
	private TextView tv_title;
	private TextView tv_null_msg;
	private ListView mLv;
	private DetailsAdapter mAdapter;
	/**
	 * The adapter holds this same list, so each change to it must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<NoticeType> mDatas=new ArrayList<>();
	private MsgWarn mWarn;
	/**
	 * When true, queries pass a null title and clearing deletes every message of the user instead
	 * of one type.
	 */
	private boolean isLoadAllMsg=false;
	private PushMsgDao mPmDao;

	/**
	 * pageCount rows are asked for per query; pageIndex is the next page to ask for.
	 */
	private int pageCount=20;
	private int pageIndex=0;
	/**
	 * Time of the last accepted bottom-of-list load, used for the 300 ms guard while scrolling.
	 */
	protected long currentTimeMillis;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		mPmDao = new PushMsgDao(this);
		setContentView(R.layout.activity_detailmsg);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras!=null){
			mWarn = (MsgWarn) extras.getSerializable("name");
			// mWarn must be set here, because initView reads its text; with no extras it stays
			// null.
			if(mWarn.getCount().equals("666")){
				isLoadAllMsg=true;
			}
		}
		initView();
		initData();
		initListen();    
	}
	
	private void initView() {
		findViewById(R.id.head_main_activity).setVisibility(View.GONE);
		RelativeLayout rl_head=(RelativeLayout) findViewById(R.id.head);
		// Below API 19 the header height is forced to 48 dp, converted to pixels.
		if (Build.VERSION.SDK_INT<19) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_head.getLayoutParams();
			lp.height=DensityUtil.dip2px(this, 48);
			rl_head.setLayoutParams(lp);
		}
		tv_return = (TextView) findViewById(R.id.tv_return); 
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_null_msg= (TextView) findViewById(R.id.tv_null_msg);
		mLv = (ListView) findViewById(R.id.lv_details);
		
		tv_title.setText(mWarn.getText());
	}

	private void initData() {  	
		//根据当前页数和每页条数加载数据
		ArrayList<NoticeType> listNoticeType = getDataFromPageIndex(false);
		mDatas.addAll(listNoticeType);//放到全局的集合中
		
		// The empty-list notice is only set visible at the first load; later loads and clears
		// never hide or show it.
		if(mDatas!=null && mDatas.size()==0){
			tv_null_msg.setVisibility(View.VISIBLE);
		}
		mAdapter = new DetailsAdapter(this, mDatas);
		mLv.setAdapter(mAdapter);
		
	}
	
	/**
	 * 按页从数据库加载消息数据
	 */
	private ArrayList<NoticeType> getDataFromPageIndex(boolean isLoadMore){
		// A first load resets the page to 0; each call then asks for pageIndex and increments it,
		// so the first load gets page 0, the first scroll load page 1, and so on.
		if(!isLoadMore){
			pageIndex=0;
		}
		
		String title=null;
		// Null instead of the type code asks the DAO for all titles.
		if (isLoadAllMsg == false) {
			title = mWarn.getCode();
		}
		//查询数据
		ArrayList<NoticeType> talkHistoryList = mPmDao.getAllPushMsgByTitle(MyApplication.userName, title, pageCount, pageIndex);
		//页码递增
		pageIndex++;
		return talkHistoryList;
	}

	private void initListen() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_return:
					// noticeList is updated before finishing, while marking messages read runs
					// afterwards on a separate thread.
					updataNotice();
					finish();
					overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
					new Thread(new Runnable() {
						@Override
						public void run() {
							DetailsMsgActivity.this.updataIsRead();
						}
					}).start();
					break;

				case R.id.tv_clear:
					if (mDatas.size() == 0) {
						MyToast.makeText(getResources().getString(R.string.nullmessage));
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(DetailsMsgActivity.this);
						builder.setMessage(getResources().getString(R.string.clearmessage));
						builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isLoadAllMsg == false) {
									// Deletes by type code for one type, otherwise all of the
									// user's messages; mDatas is then emptied so the list matches
									// the database.
									mPmDao.deleteByUserIdAndType(MyApplication.userName,""+mWarn.getCode());
								}else{
									mPmDao.deleteByUserId(MyApplication.userName);
								}
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
					}  
				default:
					break;
				}
			}
		};
		
		tv_return.setOnClickListener(listener);
		tv_clear.setOnClickListener(listener);

		mLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The last row is visible when its position equals count - 1, e.g. position 19
					// with 20 rows loaded.
					if (mLv.getLastVisiblePosition()==(mLv.getCount()-1)) {//判断是否滚动到底部
						Log.e("tag", "滚动到底部");
						
						// Idle events less than 300 ms apart load once: with events at 1000 ms and
						// 1200 ms, only the first loads a page.
						if (System.currentTimeMillis()-currentTimeMillis>300) {//防止多次加载数据
							currentTimeMillis=System.currentTimeMillis();
						}else {
							return;
						}
						
						//根据当前页数和每页条数查询数据
						ArrayList<NoticeType> oldTalkHistoryList = getDataFromPageIndex(true);
						
						// An empty page appends nothing, but pageIndex has still moved on, so the
						// next load at the bottom asks for the following page.
						mDatas.addAll(oldTalkHistoryList);//放在全部的集合中
						//刷新列表
						mAdapter.notifyDataSetChanged();
					}
					if (mLv.getFirstVisiblePosition()==0) {
						Log.e("tag", "滚动到顶部");
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			}
		});
	}

	protected void updataNotice() {
		if(isLoadAllMsg==false){
			// Walks backwards so removing index i does not shift the entries not yet checked.
			for(int i=MyApplication.noticeList.size()-1;i>=0;i--){
				NoticeType notice=MyApplication.noticeList.get(i);
				if(notice.getTitle().equals(mWarn.getCode())){
					MyApplication.noticeList.remove(i);
				}
			}
		}else{
			MyApplication.noticeList.clear();
		}
		
	}

	/**
	 * 将列表中未读的消息标记为已读
	 */
	protected void updataIsRead() {
		// Only rows loaded into mDatas, i.e. the pages scrolled so far, are marked read; rows with
		// isRead 0 are updated one by one.
		for(int i=0;i<mDatas.size();i++){
			NoticeType noticeType = mDatas.get(i);
			if(noticeType.getIsRead()==0){
				mPmDao.updataIsread(noticeType.get_id());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs the same exit steps as the return button.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			updataNotice();
			finish();
			overridePendingTransition(R.anim.oppsite_sliding_in, R.anim.oppsite_sliding_out);
			new Thread(new Runnable() {
				@Override
				public void run() {
					DetailsMsgActivity.this.updataIsRead();
				}
			}).start();
		}
		return false;
	}
	
	private class MyTask extends AsyncTask<String,String,ArrayList<NoticeType>>{

		private int type;
		
		public MyTask(int type) {
			this.type = type;
		}
		@Override
		protected ArrayList<NoticeType> doInBackground(String... params) {
			ArrayList<NoticeType> noticeList = mPmDao.getAllPushMsgByUserId(MyApplication.userName);
			return noticeList;
		}
		@Override
		protected void onPostExecute(ArrayList<NoticeType> result) {
			mDatas.clear();
			
			if (type==1) {
				for(int i=result.size()-1;i>=0;i--){
					NoticeType notice = result.get(i);
				    if(mWarn.getCode().equals(notice.getTitle())){
				    	mDatas.add(notice);
				    }
				}
			} else if (type==2) {
				for(int i=result.size()-1;i>=0;i--){
					NoticeType notice = result.get(i);
					mDatas.add(notice);
			    }
			}
			
			if(mDatas!=null && mDatas.size()==0){
				tv_null_msg.setVisibility(View.VISIBLE);
			}
			mAdapter = new DetailsAdapter(DetailsMsgActivity.this, mDatas);
			mLv.setAdapter(mAdapter);
		}
	}
}
