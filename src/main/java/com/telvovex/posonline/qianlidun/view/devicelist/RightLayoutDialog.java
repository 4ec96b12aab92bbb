/*
 * Builds a right-side sliding dialog that loads a nested list of DaiLiShangEntity records in the
 * background and lets the user drill down through it level by level. The constructor starts
 * MyAsyncTask at once, and onPostExecute stores the result in listResult and calls initListView
 * when it has rows. MyAdapter always renders whatever listResult holds, while listResultCache
 * keeps the chain of levels visited, so tapping a parent row moves down and the left button moves
 * back up. A row's read button dismisses the dialog and posts that row's agent ID and name to the
 * handler passed in. onPostExecute uses views that only exist after show has built the dialog.
 */
package com.telvovex.posonline.qianlidun.view.devicelist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import cn.zalvotec.base.widget.LoadingDialog;
import com.telvovex.posonline.qianlidun.custom.SlideinDialog;
import com.telvovex.posonline.qianlidun.entity.DaiLiShangEntity;
import com.telvovex.posonline.qianlidun.util.DaiLiShangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;

public class RightLayoutDialog {

	private Context context;
	private SlideinDialog dialog;
	private RelativeLayout rl_dailishang_head;
	private Node root;
	private View view;
	private ListView mlistView;
	private List<Node> list = new ArrayList<Node>();
	private SharedPreferences loginInfoConfig;
	private String userName;
	private String passWord;
	private LayoutInflater mInflater;
	private ListView childAccountLayout;
	public LoadingDialog mDialog;
	public final int LOAD_USERACCOUNT_SUCCESS = 0x73;
	public final int LOAD_USERACCOUNT_FAILED = 0x74;
	public List<DaiLiShangEntity> listResult;
	public DaiLiShangUtil mHttpUtil = new DaiLiShangUtil();
	private ImageButton leftBtn;
	private Handler handler3;
	/**
	 * Stack of visited levels: index 0 is the fetched top-level list and the last entry is the
	 * level on screen.
	 */
	public List<List<DaiLiShangEntity>> listResultCache = new ArrayList<List<DaiLiShangEntity>>();
	TextView nothing;

	/**
	 * Credentials are copied from MyApplication here, so every later fetch, refreshes included,
	 * sends these same values.
	 */
	@SuppressWarnings("deprecation")
	public RightLayoutDialog(Context context, Handler handler) {
		this.context = context;
		loginInfoConfig = context.getSharedPreferences("loginInfo", 0);
		userName = MyApplication.userName;
		passWord = MyApplication.passWord;
		mInflater = LayoutInflater.from(context);
		handler3 = handler;
		new MyAsyncTask().execute();
	}

	/**
	 * The dialog is built only on the first call, so the width and height passed later are ignored
	 * until destroy clears it.
	 */
	public void show(int wedith, int hedith) {
		if (dialog == null) {
			initDialog(wedith, hedith);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void hide() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void destroy() {
		hide();
		dialog = null;
	}

	private void initDialog(int wedith, int hedith) {
		dialog = new SlideinDialog(context, R.style.DefaultDialog);
		dialog.setCanceledOnTouchOutside(true);
		view = LayoutInflater.from(context).inflate(
				R.layout.user_right_layout, null);
		dialog.setContentView(view);
		dialog.setWidth(wedith);
		dialog.setHeight(hedith);
		dialog.setGravity(Gravity.RIGHT);
		dialog.setWindowAnimations(R.style.AnimationSlideinRightToLeft);
		rl_dailishang_head = (RelativeLayout) view
				.findViewById(R.id.rl_dailishang_head);
		android.view.ViewGroup.LayoutParams layoutParam = rl_dailishang_head
				.getLayoutParams();
		// The header is shortened by the system status bar height, e.g. head_height 150 px and
		// status bar 72 px give 78 px; if the platform resource is not found, getIdentifier
		// returns 0 and nothing is subtracted.
		int height = context.getResources().getDimensionPixelSize(R.dimen.head_height);
		int statusHeight=0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(
					resourceId);
		}
		layoutParam.height = height - statusHeight;
		leftBtn = (ImageButton) view.findViewById(R.id.left_btn);
		leftBtn.setImageResource(R.drawable.return_dailishang);
		final ImageButton rightBtn = (ImageButton) view
				.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the current level and the stack are emptied so that, after the new fetch,
				// browsing starts again from the top level.
				if (listResult != null) {
					listResult.clear();
				}
				if (listResultCache != null) {
					listResultCache.clear();
				}
				new MyAsyncTask().execute();
			}
		});
		childAccountLayout = (ListView) view.findViewById(R.id.id_tree);
		nothing = (TextView) view.findViewById(R.id.nothing);
		// The list stays hidden until a fetch returns at least one row.
		childAccountLayout.setVisibility(View.GONE);

	}

	public void initListView() {
		Log.e("list.size()", list.size() + "");
		Log.e("listResult.size()", listResult.size() + "");
		mlistView = (ListView) view.findViewById(R.id.id_tree);

		// Each successful fetch pushes its top-level list onto the stack.
		listResultCache.add(listResult);

		final MyAdapter adapter = new MyAdapter();
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position indexes the level on screen; rows with no children are ignored, so no
				// empty level is ever pushed.
				DaiLiShangEntity node = listResult.get(position);
				if (node.getLists().size()!= 0) {
					listResult = node.getLists();
					listResultCache.add(listResult);
					adapter.notifyDataSetChanged();
				}
			}
		});
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The bottom entry is never removed, so a size of 1 means the top level is
					// showing; e.g. with [top, A, B], B is removed and A is shown.
					if (listResultCache.size() > 1) {
						listResultCache.remove(listResultCache.size() - 1);
						listResult = listResultCache.get(listResultCache.size()
								- 1);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every method reads the listResult field directly, so reassigning it and calling
	 * notifyDataSetChanged switches levels without a new adapter.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listResult.size();
		}

		@Override
		public Object getItem(int position) {
			return listResult.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getConvertView(final DaiLiShangEntity node, final int position,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = mInflater
						.inflate(R.layout.child_list_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (TextView) convertView.findViewById(R.id.id_treenode_icon);
				holder.label = (TextView) convertView.findViewById(R.id.id_treenode_label);
				holder.btn_read = (ImageButton) convertView
						.findViewById(R.id.btn_treenode_read);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Label shows the name with online and total terminal counts, e.g. "Name(3/10)".
			holder.label.setText(node.getAgentName()+"("+node.getTerOnlineCount()+"/"+node.getTerAllCount()+")");
			// The listener is reattached on every bind so a recycled row reports the node it
			// currently shows, not the one it was created for.
			holder.btn_read.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Message msg = handler3.obtainMessage();
					// The handler receives msg.obj as a two-element String array: agent ID as
					// text, then agent name.
					String[] msgs={node.getAgentID()+"",node.getAgentName()};
					msg.obj=msgs;
					handler3.sendMessage(msg);
				}
			});
			holder.icon.setVisibility(View.VISIBLE);
			// One glyph marks rows without children and another marks rows that can be opened.
			if (node.getLists().size() == 0) {
				holder.icon.setText("\ue825");
			} else {
				holder.icon.setText("\ue826");
			}
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DaiLiShangEntity node = listResult.get(position);
			convertView = getConvertView(node, position, convertView, parent);
			convertView.setPadding(5, 3, 3, 3);
			return convertView;
		}

		private final class ViewHolder {
			TextView icon;
			TextView label;
			ImageButton btn_read;
		}

	}
	public class MyAsyncTask extends AsyncTask<Object, String, Object> {
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created once and reused for every fetch.
			if (mDialog == null)
				mDialog = new LoadingDialog(context);
			if (childAccountLayout != null) {
				childAccountLayout.setVisibility(View.GONE);
			}
			mDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			new HashMap<String, String>();
			// Runs off the UI thread; its return value is handed unchanged to onPostExecute.
			return mHttpUtil.getDaiLiList(userName, passWord);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			listResult = (List<DaiLiShangEntity>) result;
			mDialog.dismiss();
			// A null or empty result hides the list and shows the failure text instead.
			if (listResult != null && listResult.size() != 0) {
				childAccountLayout.setVisibility(View.VISIBLE);
				nothing.setVisibility(View.GONE);
				initListView();
			} else {
				childAccountLayout.setVisibility(View.GONE);
				nothing.setVisibility(View.VISIBLE);
				nothing.setText(R.string.fail);
			}
		}
	}
}
