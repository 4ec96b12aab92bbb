/*
 * Builds the app's home screen. It has an advertisement carousel sized from the screen width, a
 * grid of up to four recent operations read from local storage, a quick-navigation grid loaded
 * from a raw resource picked by device model, and a bottom grid of other entries. onCreateView
 * finds the views, builds the grids and then starts MyAsyncTask, which downloads the advertisement
 * list, caches it in preferences and replaces the carousel images. Every tile tap goes through
 * doClick, which dispatches on the icon's type ID for device orders and on its identifier for
 * screens or for the sibling fragments taken from MainActivity. Between onStart and onStop a
 * broadcast receiver rebuilds the recent-operations grid and persists it, and onResume rebuilds
 * all grids when the device model flags change.
 */
package com.telvovex.posonline.qianlidun.view.mainytmb.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.adapter.AdvertisementPageAdapter;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.biz.DeviceOrderBiz;
import com.telvovex.posonline.qianlidun.biz.MainTopBiz;
import com.telvovex.posonline.qianlidun.custom.ImageCircle;
import com.telvovex.posonline.qianlidun.custom.ImageCycleView;
import com.telvovex.posonline.qianlidun.custom.ImageMoreCircle;
import com.telvovex.posonline.qianlidun.custom.ImprovedSwipeLayout;
import com.telvovex.posonline.qianlidun.custom.MyToast;
import com.telvovex.posonline.qianlidun.custom.ScrollViewContainer;
import com.telvovex.posonline.qianlidun.dao.LastOperationSql;
import com.telvovex.posonline.qianlidun.entity.Advertise;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;
import com.telvovex.posonline.qianlidun.service.DaemonService;
import com.telvovex.posonline.qianlidun.service.GeTuiReceiveIntentService;
import com.telvovex.posonline.qianlidun.service.PollGetService;
import com.telvovex.posonline.qianlidun.service.PushService;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.HttpUtil;
import com.telvovex.posonline.qianlidun.util.LogUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.Tools;
import com.telvovex.posonline.qianlidun.view.about.AboutActivity;
import cn.zalvotec.device.ui.DeviceListActivity;
import com.telvovex.posonline.qianlidun.view.head.HeadRelativeLayout;
import com.telvovex.posonline.qianlidun.view.head.MeChangePassword;
import com.telvovex.posonline.qianlidun.view.head.SwitchLanguage;
import com.telvovex.posonline.qianlidun.view.login.LoginActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.device.MainDeviceManagerFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.ElectronicFenceActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.MainLocationServerFragment;
import com.telvovex.posonline.qianlidun.view.mainytmb.location.NavigationActivity;
import cn.zalvotec.map.ui.TrailReplayActivity;
import cn.zalvotec.msg.ui.MessageSettingActivity;
import cn.zalvotec.record.ui.RecordActivity;
import com.telvovex.posonline.qianlidun.ui.GuideActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面上面的fragment
 * 
 *
 */
public class MainMainFragment extends Fragment {
	/**
	 * Root layout inflated in onCreateView; every other view field is looked up through it.
	 */
	private View view;

	/**
	 * Public so other classes can update the scrolling notice; it starts with the newest entry of
	 * MyApplication.noticeList.
	 */
	public TextView tv_pushmsg;//滚动的消息 
	/**
	 * Added to MyApplication.tvList in initView, so exitAccount can blank it on logout.
	 */
	public TextView tv_device_name;//设备名称 
	
	private RelativeLayout rl_tuisong_msg;
	private RelativeLayout rl_zuijin_text;
	private RelativeLayout rl_kuaisu_daohang_text;
	private RelativeLayout rl_main_top;
	private ImageCircle imageCircle1;
	private GridView gv_zuijin_caozuo;
	private GridView gv_kuaisu_daohang;
	private GridView gv_main_bottom;
	/**
	 * Set in onResume from MyApplication.terTypeName; true selects the normal_x6w icon resource
	 * instead of normal for the quick-navigation grid.
	 */
	private boolean isRecordUI;
	/**
	 * True only for model "t6" (case-insensitive); it decides which of the first two
	 * quick-navigation entries initGridView removes.
	 */
	private boolean isObdDevice;

	/**
	 * Sibling fragments owned by MainActivity; doClick and the pull-to-refresh handler call into
	 * them instead of creating their own.
	 */
	private MainLocationServerFragment mainLocationServerFragment;
	private MainDeviceManagerFragment sheBeiManagerFragment;
	
	/**
	 * Kept as a field because MyReceive refills its backing list and calls notifyDataSetChanged on
	 * it.
	 */
	private MyGridViewAdapter adapterZuiJinCaoZuo;
	private MyGridViewAdapter adapterKuaiSuDaoHang;
	
	private LinearLayout ll_points;
	// 最近操作list
	private ArrayList<ImageMoreCircle> listZuiJinCaoZuo;
	// 快速导航list
	private ArrayList<ImageMoreCircle> listKuaiSuDaoHang;
	
	/**
	 * Loaded from LastOperationSql in initGridView; the same list object is also stored in
	 * MyApplication.homeList.
	 */
	private ArrayList<HomeIcon> mZuiJinCaoZuoList;
	private ScrollViewContainer scrollViewContainer;
	private View iftv_move_handle;
	private ImprovedSwipeLayout srl_refresh;
	private HeadRelativeLayout mHead;
	/**
	 * System status bar height in pixels, or 0 when the platform has no "status_bar_height"
	 * dimension.
	 */
	private int statusHeight;
    private int[] mImageRes = {R.drawable.appbanner01, R.drawable.appbanner02, R.drawable.appbanner03};
    private List<ImageView> list = new ArrayList<ImageView>();
    private ViewPager mViewPager;
    private MyReceive ZuiJinCaoZuoReceiver;
    private RelativeLayout svBestContentView;//最外层的RelativeLayout
	/**
	 * Original banner size 640x314, used as an aspect ratio: carousel height = screen width / 640
	 * * 314.
	 */
	private float iconWidth=640;//图标的原始宽
	private float iconHeight=314;//图标的原始高
    
    /**
     * Created with the fragment; used for the delayed carousel resize and the 2000 ms retries in
     * doClick.
     */
    public Handler mHandler = new Handler();
    private ImageCycleView icv_cycle_view;
    private ArrayList<Advertise> mImageDatas = new ArrayList<Advertise>();
    private ArrayList<String> mImageUrls = new ArrayList<String>();
    public HttpUtil mHttpUtil;
    private List<Bitmap> bitmapS = new ArrayList<Bitmap>();
    private boolean mIsTheSame = true;
	private AdvertisementPageAdapter mAdapter;
	private DeviceOrderBiz orderBiz;
	/**
	 * Storage for recent operations: initGridView reads it and MyReceive writes the updated list
	 * back.
	 */
	public LastOperationSql los;
	private Activity mActivity;
	private MainTopBiz topBiz;
	
	/**
	 * The calls must run in this order: initView assigns the fields that initListen, initViewPager
	 * and initGridView use. Casting the activity to MainActivity means the fragment only works
	 * inside MainActivity. A NullPointerException in any step skips the remaining steps, including
	 * the advertisement fetch, but the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = View.inflate(getActivity(), R.layout.fragment_main, null);
		mActivity = getActivity();
		mHttpUtil = new HttpUtil(MyApplication.context);
		los = new LastOperationSql(getActivity());
		topBiz = new MainTopBiz();
		
		mainLocationServerFragment=(MainLocationServerFragment)((MainActivity)mActivity).locattionServerFragment;
		sheBeiManagerFragment=(MainDeviceManagerFragment)((MainActivity)mActivity).sheBeiManagerFragment;
		
		try{
			initView();
			initData();
			initListen();
			initViewPager();
			initGridView();
			// 获取广告内容及广告链接
			new MyAsyncTask().execute();
	    }catch(NullPointerException e){
	    	e.printStackTrace();
	    }

		return view;

	}

	 /**
	  * Looks up the views, creates the order helper, reads the status bar height and fills the
	  * notice line with the last entry of MyApplication.noticeList, or a default string when that
	  * list is empty.
	  */
	 private void initView(){
		 svBestContentView=(RelativeLayout) view.findViewById(R.id.rl_best_content_view);
		 orderBiz = new DeviceOrderBiz(getActivity(),mHttpUtil);
		 
		    this.statusHeight = 0;
			rl_main_top = (RelativeLayout) view.findViewById(R.id.rl_main_top);
			// getIdentifier returns 0 when the resource does not exist, so statusHeight stays 0 in
			// that case.
			int resId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resId > 0) {
				this.statusHeight = getResources().getDimensionPixelSize(resId);
			}
		 
		 rl_tuisong_msg = (RelativeLayout) view.findViewById(R.id.rl_tuisong_msg);
		 rl_zuijin_text = (RelativeLayout) view.findViewById(R.id.rl_zuijin_text);
		 rl_kuaisu_daohang_text = (RelativeLayout) view.findViewById(R.id.rl_kuaisu_daohang_text);
		 imageCircle1 = (ImageCircle) view.findViewById(R.id.imageCircle1);
		 tv_pushmsg = (TextView) view.findViewById(R.id.tv_pushmsg);
		 if(MyApplication.noticeList.size() > 0){
			 tv_pushmsg.setText(MyApplication.noticeList.get(MyApplication.noticeList.size() - 1).getCotent());
		 }else{
			 tv_pushmsg.setText(getResources().getString(R.string.zhuhe_ytmb_app_up));
		 }
		 ll_points=(LinearLayout) view.findViewById(R.id.ll_point);
		 scrollViewContainer = (ScrollViewContainer)view.findViewById(R.id.scrollViewContainer);
		 iftv_move_handle = view.findViewById(R.id.iftv_move_handle);
		 srl_refresh = (ImprovedSwipeLayout) view.findViewById(R.id.isl_refresh);
		 srl_refresh.setColorSchemeResources(R.color.main_light_blue, R.color.refresh, R.color.main_light_blue, R.color.refresh);
		 
		 mHead = (HeadRelativeLayout) view.findViewById(R.id.headRelativeLayout);
		 
		 tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
		 // Registration is never removed here; exitAccount walks tvList and clears each view's
		 // text.
		 MyApplication.tvList.add(tv_device_name);
	 }
	 
	/**
	 * Pull-to-refresh asks the device manager fragment to reload and hides the spinner after a
	 * fixed 500 ms, without waiting for the reload to finish. The header's touch listener returns
	 * true, so it consumes every touch and none reaches the views beneath it.
	 */
	private void initListen() {
		srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sheBeiManagerFragment.MainInterface();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						srl_refresh.setRefreshing(false);
					}
				}, 500);
			}
		});
		scrollViewContainer.setOnMoveLenListener(new ScrollViewContainer.OnMoveLenListener() {
			@Override
			public void moveLen(float moveLen) {
				// The handle's rotation is 180 degrees times the reported move length; for example
				// 0.5 gives 90 degrees.
				iftv_move_handle.setRotation(180 * moveLen);
			}
		});
		
		view.findViewById(R.id.headRelativeLayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}
	
	/**
	 * 初始化ViewPage
	 */
	private void initViewPager() {
		icv_cycle_view = (ImageCycleView) view.findViewById(R.id.icv_cycle_view);
		
		// Posted 1 ms later instead of run inline. The try block catches failures such as
		// getActivity() returning null if the fragment is detached by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					WindowManager wm2 = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
					int scWidth = wm2.getDefaultDisplay().getWidth();//获取手机的 宽度
					// Worked example: a 1080 px wide screen gives 1080 / 640 * 314 = 529.875, cast
					// to 529, plus 1 = 530 px height.
					float result=(scWidth/iconWidth)*iconHeight;
					ViewGroup.LayoutParams layoutParam = icv_cycle_view.getLayoutParams(); //取轮播控件当前的布局参数
					layoutParam.height = ((int) result) + 1;// 按屏幕宽度等比例设置控件的高
					icv_cycle_view.setLayoutParams(layoutParam); //使设置好的布局参数应用到轮播控件
		        }catch(Exception e){
		        	e.printStackTrace();
		         }
			}
		}, 1);
		
		// The cache key contains the sysid from getSysId. An empty value means no advertisements
		// were cached for this sysid, so the bundled banners are shown instead.
		String advertiseList = SPUtils.getString(getActivity(), "ADVERTISE_sysid=" + getSysId(), "");
		// The cached value has the form "imgUrl,linkUrl;imgUrl,linkUrl" (one advertisement has no ';').
		if(advertiseList.equals("")){
			getAndShowNormalImageUrl();
		}else{
			// Both lists are cleared first so entries from an earlier build are not shown twice.
			mImageDatas.clear();
			mImageUrls.clear();
			Log.e("advertiseList", advertiseList);
			String[] advertiseArrary = advertiseList.split(";");
			for(int i=0;i<advertiseArrary.length;i++){
				String advertise = advertiseArrary[i];// 图片地址,点击链接
				Log.e("advertise", advertise);
				// Element 0 is the image URL and element 1 the click link, matching the order
				// MyAsyncTask writes them in.
				String[] urlAndClickLink = advertise.split(",");
				Advertise advert = new Advertise();
				advert.setImgUrl(urlAndClickLink[0]);
				advert.setLinkUrl(urlAndClickLink[1]);
				mImageDatas.add(advert);
				mImageUrls.add(advert.getImgUrl());
			}
			// Falls back to the bundled banners when splitting produced no entries.
			if(mImageUrls.size()==0){
				getAndShowNormalImageUrl();
			}else{
				icv_cycle_view.setImageResources(mImageUrls, new ImageCycleView.ImageCycleViewListener() {
					@Override
					public void onImageClick(int position, View imageView) {
					}
					@Override
					public void displayImage(String imageURL, ImageView imageView) {
						// Remote banners are cached in memory and on disk by Universal Image
						// Loader.
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
						ImageLoader.getInstance().displayImage(imageURL, imageView, options);
					}
				});
			}
		}
	}
	
	/**
	 * 设置选中的tip的背景   
	 * @param selectItems 
	 */
	protected void setPointEnableAndPicDes(int selectItems) {
		for (int i = 0; i < list.size(); i++) {
			View v = ll_points.getChildAt(i);
			v.setEnabled(selectItems == i);
		}
	}

	/**
	 * 初始化红点指示
	 */

	private void initPoints() {
		ll_points.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View v = new View(getActivity());
			v.setBackgroundResource(R.drawable.lubo_v_point_selector);
			v.setEnabled(false);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 5), DensityUtil.dip2px(getActivity(), 5));
			lp.leftMargin = DensityUtil.dip2px(getActivity(), 8);
			v.setLayoutParams(lp);
			ll_points.addView(v);
		}
	}
	
	
	/**
	 * Tile size computed in initGridView and reused by MyReceive when it rebuilds recent-operation
	 * tiles.
	 */
	private int gvHeightItemHeight;
	private int gvHeightItemWidth;
	/**
	 * Builds all three grids, and can run more than once (onResume calls it again). measure(0, 0)
	 * passes an UNSPECIFIED MeasureSpec, so getMeasuredHeight returns each view's natural height
	 * before layout.
	 */
	public void initGridView(){
		rl_tuisong_msg.measure(0, 0);
		rl_zuijin_text.measure(0, 0);
		rl_kuaisu_daohang_text.measure(0, 0);
		imageCircle1.measure(0, 0);
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int scWidth = wm.getDefaultDisplay().getWidth();//获取手机的 宽度
		int scHeight = MainActivity.screenReallyHeight;//获取手机高度
		int result=(int) ((scWidth/iconWidth)*iconHeight);
		int tuisong = rl_tuisong_msg.getMeasuredHeight();
		int zuijinText = rl_zuijin_text.getMeasuredHeight();
		int kuaisuText = rl_kuaisu_daohang_text.getMeasuredHeight();
		int imageCir = imageCircle1.getMeasuredHeight();
		int tempScrollHeight = tuisong + zuijinText + kuaisuText + imageCir;
		
		//图标高度 = (屏幕高度 - 轮播图高度 - 底部栏高度 - 其余控件高度) / 2.7
		int sumning;
		// Worked example with 1080x1920, MainActivity.llHeight 150 and 300 px of other views:
		// (1920 - 529 - 150 - 300) / 2.7 = 348.5, cast to 348 px tile height; width is 1080 / 4 -
		// 10 = 260 px.
		sumning = (int) ((scHeight-result-MainActivity.llHeight-tempScrollHeight)/2.7);
		gvHeightItemHeight = sumning;
		gvHeightItemWidth = scWidth/4-10;
		
		
		//=========数据======
		gv_zuijin_caozuo = (GridView) view.findViewById(R.id.gv_zuijin_caozuo);
		listZuiJinCaoZuo = new ArrayList<ImageMoreCircle>();
		
		// 从历史记录中获取最近操作
		mZuiJinCaoZuoList = los.getObject();
		ArrayList<HomeIcon> homeIconS = mZuiJinCaoZuoList;
		// Assigning shares the same list object, so later changes through MyApplication.homeList
		// are visible in mZuiJinCaoZuoList.
		MyApplication.homeList = homeIconS; 
		// Caps the recent grid at four tiles; a shorter stored list shows all of its entries, and
		// an empty one shows none.
		int maxIndex = 4;//默认显示最多4个图标
		if(homeIconS.size() < 4){
			maxIndex = homeIconS.size();
		}
		
		for (int i = 0; i < maxIndex; i++) {
			ImageMoreCircle imc = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = homeIconS.get(i);
			imc.setData(gvHeightItemWidth,gvHeightItemHeight,homeIcon);
			imc.setOnClickListener(new MyOnClick());
			listZuiJinCaoZuo.add(imc);
		}
		
        adapterZuiJinCaoZuo = new MyGridViewAdapter(getActivity(), listZuiJinCaoZuo);
        gv_zuijin_caozuo.setAdapter(adapterZuiJinCaoZuo);

        listKuaiSuDaoHang = new ArrayList<ImageMoreCircle>();
		gv_kuaisu_daohang = (GridView) view.findViewById(R.id.gv_kuaisu_daohang);
		String assets2String = "";
		// Models flagged in onResume as record UI get a different icon definition file.
		if(isRecordUI){
			assets2String = Tools.getAssets2String(getActivity(), R.raw.normal_x6w);
		}else{
			assets2String = Tools.getAssets2String(getActivity(), R.raw.normal);
		}
		
		List<HomeIcon> homeIconList = topBiz.parseFileString(assets2String);
		// The parsed list must have at least two entries, or remove throws
		// IndexOutOfBoundsException. OBD devices drop entry 0 and all others drop entry 1.
		if(isObdDevice){
			homeIconList.remove(0);
		}else{
			homeIconList.remove(1);
		}
		for (int i = 0; i < homeIconList.size(); i++) {
			ImageMoreCircle imc = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = homeIconList.get(i);
			imc.setData(gvHeightItemWidth,gvHeightItemHeight,homeIcon);
			imc.setOnClickListener(new MyOnClick());
			listKuaiSuDaoHang.add(imc);
		}
        adapterKuaiSuDaoHang = new MyGridViewAdapter(getActivity(), listKuaiSuDaoHang);
        gv_kuaisu_daohang.setAdapter(adapterKuaiSuDaoHang);
        
	    // 加载底部GridView
        gv_main_bottom = (GridView) view.findViewById(R.id.gv_main_bottom);
        
        // Bottom tiles use OtherOnClick, which also records the tapped icon in the home list
        // before dispatching.
        String otherString = Tools.getAssets2String(getActivity(), R.raw.other);
        List<HomeIcon> otherHomeIconList = topBiz.parseFileString(otherString);
        List<ImageMoreCircle> listLoadMore = new ArrayList<ImageMoreCircle>();
        
        for (int i = 0; i < otherHomeIconList.size(); i++) {
			ImageMoreCircle imc = new ImageMoreCircle(getActivity());
			HomeIcon homeIcon = otherHomeIconList.get(i);
			imc.setData(gvHeightItemWidth,gvHeightItemHeight,homeIcon);
			imc.setOnClickListener(new OtherOnClick());
			listLoadMore.add(imc);
		}
		gv_main_bottom.setAdapter(new MyGridViewAdapter(getActivity(), listLoadMore));
	}
	
	
	/**
	 * Registers for the "wkel_addHomeIcon" broadcast. onStop unregisters it, so recent-operation
	 * updates only arrive while the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 接收设备指令后需要去刷新最近操作UI
        IntentFilter filter = new IntentFilter("wkel_addHomeIcon");
        ZuiJinCaoZuoReceiver = new MyReceive();
        getActivity().registerReceiver(ZuiJinCaoZuoReceiver, filter);  
	}
	
	/**
	 * Recomputes the model flags from MyApplication.terTypeName; a null name clears both flags.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		boolean tempOldIsObd = isObdDevice;
		boolean tempOldIsRecord = isRecordUI;
		if(MyApplication.terTypeName != null && 
				(MyApplication.terTypeName.equalsIgnoreCase("X6w") || 
						MyApplication.terTypeName.equalsIgnoreCase("X5w")
							|| MyApplication.terTypeName.equalsIgnoreCase("T128")
							|| MyApplication.terTypeName.equalsIgnoreCase("T129")
							|| MyApplication.terTypeName.equalsIgnoreCase("T131")
							|| MyApplication.terTypeName.equalsIgnoreCase("HY-107")
							|| MyApplication.terTypeName.equalsIgnoreCase("T6H"))){
			isRecordUI = true;//这些型号采用另外的UI
		}else{
			isRecordUI = false;
		}
		
		if(MyApplication.terTypeName != null && MyApplication.terTypeName.equalsIgnoreCase("t6")){
			isObdDevice = true;
		}else{
			isObdDevice = false;
		}
		
		// 设备类型变化时重新加载图标
		if(tempOldIsRecord != isRecordUI || tempOldIsObd != isObdDevice){
			initGridView();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Balances the registration in onStart; the receiver field is replaced on every onStart.
		getActivity().unregisterReceiver(ZuiJinCaoZuoReceiver);
	}

	/**
	 * 设置默认的广告图片
	 * @return
	 */
	private ArrayList<String> getAndShowNormalImageUrl(){
		ArrayList<String> imageUrlList = new ArrayList<String>();
		imageUrlList.add(R.drawable.appbanner01+"");
		imageUrlList.add(R.drawable.appbanner03+"");
		icv_cycle_view.setImageResources(imageUrlList, new ImageCycleView.ImageCycleViewListener() {
			@Override
			public void onImageClick(int position, View imageView) {
			}
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
					Integer imageId = Integer.valueOf(imageURL);
					ImageLoader.getInstance().displayImage("drawable://" + imageId, imageView);
			}
		});
		
		return imageUrlList;
	}
	
	
	/**
	 * 处理点击后要做的动作
	 * @param imc
	 */
	public void doClick(ImageMoreCircle imc){
		HomeIcon homeIcon = imc.getData();
		String identifier = homeIcon.getIdentifier();
		
		switch (homeIcon.getTypeID()) {
		case 100://指令开关开
			// Only type 100 checks DeviceOrderBiz.isRunningAsyncTask and shows a toast instead of
			// sending while an order is in progress.
			if(DeviceOrderBiz.isRunningAsyncTask){
				MyToast.makeText(new int[]{R.string.oftenperation});
			}else{
				// Toggles the requested value: OrderValue "1" requests "0", and any other value
				// requests "1".
				imc.getData().getOrder().NewValue = (imc.getData().getOrder().OrderValue.equals("1"))?"0":"1";
				orderBiz.addRequestListener(imc, imc.getData().getOrder(), imc.getData().getOrder().Description,(int)imc.getData().getTypeID());
			}
			break;
		case 101: // 指令开关关
			orderBiz.addRequestListener(imc,imc.getData().getOrder(),imc.getData().getOrder().Description,(int)imc.getData().getTypeID());
			break;
		case 102: // 指令开关ON/OFF
			orderBiz.addRequestListener(imc,imc.getData().getOrder(),imc.getData().getOrder().Description,(int)imc.getData().getTypeID());
			break;
		default: // 静态
			if("oneKeyFence".equals(identifier)){//一键设防
				((MainActivity)getActivity()).MainInterface(1);
				// If the location fragment reports failure, the same call is repeated once after
				// 2000 ms on mHandler, and the result of that second call is ignored.
				boolean isInvokeSuccess = mainLocationServerFragment.MainInterface(1);
				if(!isInvokeSuccess){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mainLocationServerFragment.MainInterface(1);
						}
					}, 2000);
				}
			}else if("electronicFence".equals(identifier)){//电子围栏
				// Uses the location fragment's fence entry when its view exists; otherwise it
				// opens the fence screen directly after checking the selection.
				if(mainLocationServerFragment.rl_dianziweilan != null){
					mainLocationServerFragment.rl_dianziweilan.performClick();
				}else{
					int terId = MyApplication.terId;
					// A device counts as selected only when the IMEI is non-null and longer than
					// 10 characters and terId is nonzero.
					if ((MyApplication.imeiNumber == null)||(MyApplication.imeiNumber.length() <= 10)||terId==0) {
						MyToast.makeText("please select device");
					}else {
						Intent intent = new Intent(getActivity(),ElectronicFenceActivity.class);
						// Started with request code 1234 on the activity, so the activity, not
						// this fragment, receives the result.
						getActivity().startActivityForResult(intent, 1234);
						getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
					}
				}
			}else if("realTimeLocation".equals(identifier)){//实时定位
				((MainActivity)getActivity()).MainInterface(1);
			}else if("trackPlayback".equals(identifier)){//轨迹回放
				// When the location fragment cannot handle playback, TrailReplayActivity opens
				// directly; the device name goes as "TerName" when set, otherwise the IMEI.
				boolean isInvokeSuccess = mainLocationServerFragment.MainInterface(2);
				if(!isInvokeSuccess){
					Intent intent = new Intent(getActivity(),TrailReplayActivity.class);
					if(MyApplication.terName != null && !MyApplication.terName.equals("")){
						intent.putExtra("TerName", MyApplication.terName);
					}else{
						intent.putExtra("TerName", MyApplication.imeiNumber);
					}
					intent.putExtra("terId", MyApplication.terId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				}
			}else if("terList".equals(identifier)){//我的设备
				Intent intent = new Intent(mActivity, DeviceListActivity.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("walkingTracking".equals(identifier)){//步行导航
				try{
					// The navigation type (0 here, 1 for bus) and the click flag must be set
					// before MainInterface(5), which runs with them.
					mainLocationServerFragment.isClickFromCarOrBusNav = true;
					mainLocationServerFragment.mNavigationType = 0;
					boolean isInvokeSuccess = mainLocationServerFragment.MainInterface(5);
					if(!isInvokeSuccess){
						((MainActivity)getActivity()).MainInterface(1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mainLocationServerFragment.MainInterface(5);
							}
						}, 2000);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("busTracking".equals(identifier)){//公交导航
				try{
					mainLocationServerFragment.isClickFromCarOrBusNav = true;
					mainLocationServerFragment.mNavigationType = 1;
					boolean isInvokeSuccess = mainLocationServerFragment.MainInterface(5);
					if(!isInvokeSuccess){
						((MainActivity)getActivity()).MainInterface(1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mainLocationServerFragment.MainInterface(5);
							}
						}, 2000);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if("cartracking".equals(identifier)){//车导航
				Intent intent = new Intent(getActivity(), NavigationActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.sliding_in,R.anim.sliding_out);
			}else if("exit_account".equals(identifier)){//退出账号
				// The header dialog is dismissed before logging out so it does not outlive the
				// activity that exitAccount finishes.
				if(HeadRelativeLayout.dialog!=null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				exitAccount(mActivity);
				((MainActivity)mActivity).drawerLayout.closeDrawers();
			}else if("switch_language".equals(identifier)){//切换语言
				if(HeadRelativeLayout.dialog!=null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				Intent intent = new Intent(mActivity, SwitchLanguage.class);
				mActivity.startActivityForResult(intent, 2345);
				((MainActivity)mActivity).drawerLayout.closeDrawers();
			}else if("editPassword".equals(identifier)){//修改密码
				if(HeadRelativeLayout.dialog!=null) {
					HeadRelativeLayout.dialog.dismiss();
				}
				Intent intent = new Intent(mActivity, MeChangePassword.class);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				((MainActivity)mActivity).drawerLayout.closeDrawers();
			}else if("aboutApp".equals(identifier)){//关于app
				mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("deviceInfo".equals(identifier)){//设备信息
				mActivity.startActivity(new Intent(mActivity, DeviceInfoActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("help".equals(identifier)){//帮助
				Intent intent = new Intent(mActivity, GuideActivity.class);
				intent.putExtra("showDiffer", true);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("alertRecord".equals(identifier)){// 报警记录
				((MainActivity)getActivity()).MainInterface(2);
			}else if("soundRecord".equals(identifier)){//录音记录
				// Opens only when a device is selected (terId nonzero); otherwise the tap does
				// nothing.
				if(MyApplication.terId!=0){
					mActivity.startActivity(new Intent(mActivity, RecordActivity.class));
					mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				}
			}else if("telMe".equals(identifier)){//联系我们
				mActivity.startActivity(new Intent(mActivity, GuideActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("carDetail".equals(identifier)){//车辆资料
				mActivity.startActivity(new Intent(mActivity, CarInfoActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("ObdController".equals(identifier)){//OBD控制
				mActivity.startActivity(new Intent(mActivity, ObdControlActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
			}else if("alert_set".equals(identifier)){//消息设置
				mActivity.startActivity(new Intent(mActivity, MessageSettingActivity.class));
				mActivity.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
				if(HeadRelativeLayout.dialog!=null) {
					HeadRelativeLayout.dialog.dismiss();
				}
			}
			break;
		}
	}

	
	/**
	 * 退出用户
	 * @param context
	 */
	public static void exitAccount(Activity context){
		GeTuiReceiveIntentService.unBindGeTui();
		MyApplication.terId=0;
		MyApplication.imeiNumber="";
		MyApplication.terName="";
		MyApplication.terTypeName="";
		MyApplication.ownerId="";
		MyApplication.classId="";
		SPUtils.putString(context, "IMEI_NUMBER", "");
		SPUtils.putString(context, "TER_ID", "");
		SPUtils.putString(context, "TER_NAME", "");
		SPUtils.putString(context, "TER_TYPE_NAME", "");
		SPUtils.putString(context, "TER_owner_Id", "");
		SPUtils.putString(context, "TER_class_Id", "");
		
		if(context instanceof MainActivity){
			MapMethodInterface mapM = ((MainLocationServerFragment)((MainActivity)context).locattionServerFragment).mMapMethod;
			if(mapM != null){
				mapM.clear();
			}
		}
		// The static run flags are cleared before the matching services are stopped.
		PushService.isrun = false;
		PollGetService.isRun = false;
		context.stopService(new Intent(context,PollGetService.class));//PollGetService 后台获取重要信息
		context.stopService(new Intent(context,PushService.class));
		context.stopService(new Intent(context,DaemonService.class));
		PushManager.getInstance().stopService(context); //个推
		// Stores false for "isRunService" alongside the stopped services.
		SPUtils.putBoolean(context, "isRunService", false);
		Intent intent = new Intent(context,LoginActivity.class);
		intent.putExtra("xiaxian", false);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
		if(!context.isFinishing()){
			 context.finish();
		}
		// Blanks every registered device-name view, including tv_device_name from initView.
		for(int i=0;i<MyApplication.tvList.size();i++) {
			MyApplication.tvList.get(i).setText("");
		}

	}
	
	private void initData() {
	}
	
	/**
	 * Looks up the package name in the config properties. If the key is absent the result is null,
	 * which string concatenation turns into keys and URLs containing "null".
	 */
	private String getSysId(){
		String packageName = getActivity().getPackageName();
		String sysId = Tools.getConfigProperties().getProperty(packageName);
		return sysId;
	}
	
	/**
	 * Downloads the advertisement list off the main thread, fills mImageDatas and mImageUrls,
	 * caches them as "img,link;img,link", and swaps the carousel to the new URLs in onPostExecute.
	 */
	private class MyAsyncTask extends AsyncTask<String, String, String> {
		private String type;

		public MyAsyncTask() {
			String packageName = getActivity().getPackageName();
			type = Tools.getConfigProperties().getProperty(packageName);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recreates the HTTP helper if it is missing, using the application context.
			if(mHttpUtil == null){
				mHttpUtil = new HttpUtil(getActivity().getApplicationContext());
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				mImageDatas.clear();
				mImageUrls.clear();
				String sysId = getSysId();
				// Relative request path; the sysid and key are passed as query parameters.
				String paramUrl = "advert/getlist" + "?sysid=" + sysId + "&key=YOUR_API_KEY";
				String json = mHttpUtil.executeVolley("get", paramUrl, null);
				// Any network, parsing or missing-field error jumps to the catch block, so result
				// stays null and the cache is not rewritten.
				JSONArray arr = new JSONArray(json);
				String urlAndClickLink = "";
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Advertise advert = new Advertise();
					advert.setImgUrl(obj.getString("ImgUrl"));
					advert.setLinkUrl(obj.getString("LinkUrl"));
					
					if(!advert.getLinkUrl().contains("http://") && !advert.getLinkUrl().contains("https://")){
						advert.setLinkUrl("http://" + advert.getLinkUrl());
					}
					
					advert.setSort(obj.getInt("Sort"));
					mImageDatas.add(advert);
					mImageUrls.add(advert.getImgUrl());
					// The separator goes before every entry except the first; two advertisements
					// give "img1,link1;img2,link2", the format initViewPager splits.
					if(i != 0){
						urlAndClickLink += ";";
					}
					urlAndClickLink += advert.getImgUrl() + "," + advert.getLinkUrl(); 
				}
				// 保存格式: 图片地址,点击链接;图片地址,点击链接
				SPUtils.putString(getActivity(), "ADVERTISE_sysid=" + sysId, urlAndClickLink);
				result = "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The carousel is replaced only on success with at least one advertisement;
				// otherwise it keeps the cached or bundled images set in initViewPager.
				if (result != null && result.equals("ok")) {
					if(mImageDatas.size() >= 1){
							icv_cycle_view.setImageResources(mImageUrls, new ImageCycleView.ImageCycleViewListener() {
							@Override
							public void onImageClick(int position, View imageView) {
								}
							@Override
							public void displayImage(String imageURL, ImageView imageView) {
									DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.build();
									ImageLoader.getInstance().displayImage(imageURL, imageView, options);
									}
							});
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the prebuilt ImageMoreCircle views themselves and ignores convertView, so each
	 * position always shows the same view instance the list holds.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		List<ImageMoreCircle> list;
		public MyGridViewAdapter(Context context, List<ImageMoreCircle> list){
			this.list = list;
		}
		@Override
		public int getCount() { return list.size(); }
		@Override
		public Object getItem(int position) { return list.get(position); }
		@Override
		public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return list.get(position);
		}
	}
	
	/**
	 * Shared by the recent and quick-navigation grids; the cast requires the clicked view to be an
	 * ImageMoreCircle.
	 */
	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageMoreCircle imc = (ImageMoreCircle) v;
			doClick((ImageMoreCircle) v);
		}
	}
	
	/**
	 * Passes false to MyApplication.addHomeList to record the tapped icon, then runs the same
	 * dispatch as MyOnClick.
	 */
	private class OtherOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 保存点击事件
			MyApplication.addHomeList(((ImageMoreCircle)v).getData(),false);
			doClick((ImageMoreCircle) v);
		}
	}

	/**
	 * 刷新最近操作的广播接收器
	 */
	class MyReceive extends BroadcastReceiver{ 
	    @Override 
	    public void onReceive(Context context, Intent intent) { 
	        // 接收设备指令后需要去刷新最近操作UI
	        ArrayList<HomeIcon> object = MyApplication.getHomeList();
	        listZuiJinCaoZuo.clear();
	        
	        int maxIndex = 4;//默认显示最多4个图标
			if(object.size() < 4){
				maxIndex = object.size();
			}
			
	        for (int i = 0; i < maxIndex; i++) {
				HomeIcon homeIcon = object.get(i);
				ImageMoreCircle imc = new ImageMoreCircle(getActivity());
				// Switch orders show one icon with white text when OrderValue is "0" and another
				// with green text for any other value.
				if (homeIcon.getTypeID() == 100) {
					homeIcon.setBackColor(Color.parseColor("#2D4F73"));
					if(homeIcon.getOrder().OrderValue.equals("0")){//关闭
						homeIcon.setIconFont("\ue722");
						homeIcon.setTextColor(Color.WHITE);
					}else{
						homeIcon.setIconFont("\ue723");
						homeIcon.setTextColor(Color.GREEN);
					}
					
					// Shortens the description: "Remote engine start" has three words, so it
					// becomes "engine start"; "Lock doors" stays as is; with no space and more
					// than 7 characters, "ABCDEFGHI" becomes "CDEFG...".
					String body = homeIcon.getOrder().Description;
					if(body.contains(" ")){
						String[] arr = body.split(" ");
						if(arr.length > 2){
							body = arr[1] + " " + arr[2];
						}else{
							body = arr[0] + " " + arr[1];
						}
					}else{
						if(body.length() > 7){
							body = body.substring(2, 7) + "...";
						}
					}
					homeIcon.setBodyText(body);
					homeIcon.setOffset("0,-6");
				} else if (homeIcon.getTypeID() == 101) {
					homeIcon.setBackColor(Color.parseColor("#5D4EA8"));
					homeIcon.setIconFont("\ue727");
					
					String body = homeIcon.getOrder().Description;
					if(body.contains(" ")){
						String[] arr = body.split(" ");
						if(arr.length > 2){
							body = arr[1] + " " + arr[2];
						}else{
							body = arr[0] + " " + arr[1];
						}
					}else{
						if(body.length() > 7){
							body = body.substring(2, 7) + "...";
						}
					}
					homeIcon.setBodyText(body);
					homeIcon.setOffset("0,-5");
				} else if (homeIcon.getTypeID() == 102) {
					homeIcon.setBackColor(Color.parseColor("#2395AE"));
					homeIcon.setIconFont("\ue728");
					
					String body = homeIcon.getOrder().Description;
					if(body.contains(" ")){
						String[] arr = body.split(" ");
						if(arr.length > 2){
							body = arr[1] + " " + arr[2];
						}else{
							body = arr[0] + " " + arr[1];
						}
					}else{
						if(body.length() > 7){
							body = body.substring(2, 7) + "...";
						}
					}
					homeIcon.setBodyText(body);
					homeIcon.setOffset("0,-5");
				}
				// Each rebuilt tile gets a fresh MyOnClick, so taps on recent tiles go through
				// doClick without being recorded again.
				imc.setOnClickListener(new MyOnClick());
				imc.setData(gvHeightItemWidth,gvHeightItemHeight,homeIcon);
				listZuiJinCaoZuo.add(imc);
			}
	        
	        // The adapter holds this same list object, so refilling it and notifying is enough to
	        // redraw the grid.
	        adapterZuiJinCaoZuo.notifyDataSetChanged();
            LogUtil.e("homelist-los1", object.toString());
            // Saves every icon from getHomeList, not only the four shown.
            if (los != null && object != null) {
                los.saveObject(object);
                LogUtil.e("homelist-los2", object.toString());
            }
	    } 
	}
	
	/**
	 * Cancels the scroll container's timers and any pending HTTP requests before the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if(scrollViewContainer != null && scrollViewContainer.mTimer != null){
			scrollViewContainer.mTimer.cancelAll();
		}
		if(mHttpUtil != null){
			mHttpUtil.cancleHttpRequest();
		}
		super.onDestroy();
	}

}
