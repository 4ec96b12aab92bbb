/*
 * Builds a title bar with a user button and a device-list button, plus a left-sliding menu dialog.
 * initView inflates the bar, wires both buttons and then calls initDialog; the user button opens
 * MainActivity's drawer, and the device-list button starts DeviceListActivity with a slide
 * animation. When the host is MainActivity, menu tiles are added, and they all share one click
 * listener from the main fragment that tells them apart by their identifier strings. The dialog is
 * static, so it is shared across instances until its dismiss clears it. The context must be an
 * Activity, because it is cast to one.
 */
package com.telvovex.posonline.qianlidun.view.head;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvovex.posonline.qianlidun.R;
import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.custom.EduSohoIconView;
import com.telvovex.posonline.qianlidun.custom.ImageMoreCircle;
import com.telvovex.posonline.qianlidun.custom.SlideinDialog;
import com.telvovex.posonline.qianlidun.entity.HomeIcon;
import com.telvovex.posonline.qianlidun.util.DensityUtil;
import com.telvovex.posonline.qianlidun.util.SPUtils;
import com.telvovex.posonline.qianlidun.util.ScreenUtil;
import com.telvovex.posonline.qianlidun.util.Tools;
import cn.zalvotec.device.ui.DeviceListActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.main.MainMainFragment;

public class HeadRelativeLayout extends RelativeLayout {
	private LinearLayout ll_user_silding_menu;
	/**
	 * Shared by every instance; whichever instance finds it null creates it, and its dismiss
	 * resets it to null.
	 */
	public static SlideinDialog dialog;
	private ViewGroup view;
	private HomeIcon homeIcon;
	private TextView tv_title;
	private EduSohoIconView iconfont_user;
	private EduSohoIconView iconfont_device_list;
	public TextView userHandle;
	public TextView deviceList;
	private Context context;
	private int statusHeight;
	public ImageMoreCircle imc2;

	public HeadRelativeLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public HeadRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * Builds no content and leaves the context field unset; only the other two constructors call
	 * initView.
	 */
	public HeadRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(Context context) {
		view = (ViewGroup) View.inflate(context,
				R.layout.main_head_device_list_and_user, null);
		addView(view);
		iconfont_user = (EduSohoIconView) view
				.findViewById(R.id.iconfont_user);
		iconfont_device_list = (EduSohoIconView) view
				.findViewById(R.id.iconfont_device_list);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		// The two buttons are taken by child position 0 and 2 of the inflated root, so the layout
		// must keep those TextViews at those indexes.
		userHandle = (TextView) view.getChildAt(0);
		deviceList = (TextView) view.getChildAt(2);
		initListen(context);
		initDialog(context);
	}

	private void initDialog(final Context context) {
		// Width is half the screen minus 20 px, e.g. 1080 gives 520; height is the screen minus 25
		// dp, e.g. 1920 minus 75 px at density 3 gives 1845.
		int wedith = new ScreenUtil((Activity) context).getScreenWidth() / 2 - 20;
		int deviationHeight = DensityUtil.dip2px(context, 25);
		int hedith = new ScreenUtil((Activity) context).getScreenHeight() - deviationHeight;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.user_sliding_layout, null);
		ll_user_silding_menu = (LinearLayout) view
				.findViewById(R.id.ll_user_silding_menu);
		TextView tv_version_text = (TextView) view
				.findViewById(R.id.tv_version_text);
		try {
			tv_version_text.setText(Tools.getCurrentVersion(context));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Tiles are added only for MainActivity, whose mainFragment must be a MainMainFragment;
		// any other host gets a menu with just the version text.
		if (context instanceof MainActivity) {
			MainActivity mMainActivity = (MainActivity) context;
			MainMainFragment mmf = (MainMainFragment) mMainActivity.mainFragment;
			// 获取点击事件
			OnClickListener mOnClickListener= mmf.new MyOnClick();
			// Tiles are 100 dp wide and 1.2 times as tall, e.g. 200 by 240 px at density 2.
			int imcWidth = DensityUtil.dip2px(context, 100);
			int imcHeight=(int) (imcWidth*1.2);
			// 用户
			ImageMoreCircle imc = new ImageMoreCircle(context);
			homeIcon = new HomeIcon();
			homeIcon.setBackColor(Color.parseColor("#FDAA10"));
			// The user tile's text is the saved account name, or empty if none is stored, and
			// unlike the other tiles it sets no identifier.
			homeIcon.setBodyText(SPUtils.getString(getContext(), "account", "") + "white");
			homeIcon.setIconFont("\ue743");
			homeIcon.setTextColor(Color.WHITE);
			homeIcon.setOffset("0,-9");
			imc.setData(imcWidth,imcHeight, homeIcon);
			imc.setOnClickListener(mOnClickListener);
			ll_user_silding_menu.addView(imc);

			// 修改密码

			ImageMoreCircle imc1 = new ImageMoreCircle(context);
			HomeIcon homeIcon1 = new HomeIcon();
			homeIcon1.setBackColor(Color.parseColor("#FDAA10"));
			homeIcon1.setBodyText(context.getResources().getString(
					R.string.modify_pwd_text)
					+ "white");
			homeIcon1.setIconFont("\ue810");
			homeIcon1.setIdentifier("editPassword");
			homeIcon1.setTextColor(Color.WHITE);
			homeIcon1.setOffset("4,0");
			imc1.setData(imcWidth, imcHeight, homeIcon1);
			imc1.setOnClickListener(mOnClickListener);
			ll_user_silding_menu.addView(imc1);

			// 切换用户
			imc2 = new ImageMoreCircle(context);
			HomeIcon homeIcon2 = new HomeIcon();
			homeIcon2.setBackColor(Color.parseColor("#FDAA10"));
			homeIcon2.setBodyText(context.getResources().getString(
					R.string.updateusename)
					+ "white");
			homeIcon2.setIconFont("\ue811"); // 图标样式
			homeIcon2.setIdentifier("exit_account");// 点击事件，区分类型
			homeIcon2.setTextColor(Color.WHITE);
			homeIcon2.setOffset("0,-8");
			imc2.setData(imcWidth,imcHeight, homeIcon2);
			imc2.setOnClickListener(mOnClickListener);
			ll_user_silding_menu.addView(imc2);
			
			// 报警设置
			
			ImageMoreCircle imc3 = new ImageMoreCircle(context);
			HomeIcon homeIcon3 = new HomeIcon();
			homeIcon3.setBackColor(Color.parseColor("#FDAA10"));
			homeIcon3.setBodyText(context.getResources().getString(
					R.string.device_btnsetting)
					+ "white");
			homeIcon3.setIconFont("\ue603");
			homeIcon3.setIdentifier("alert_set");
			homeIcon3.setTextColor(Color.WHITE);
			homeIcon3.setOffset("0,-9");
			imc3.setData(imcWidth, imcHeight, homeIcon3);
			imc3.setOnClickListener(mOnClickListener);
			ll_user_silding_menu.addView(imc3);
			
			// 切换语言
			if(!MyApplication.isRelease){
				ImageMoreCircle imc4 = new ImageMoreCircle(context);
				HomeIcon homeIcon4 = new HomeIcon();
				homeIcon4.setBackColor(Color.parseColor("#FDAA10"));
				homeIcon4.setBodyText(context.getResources().getString(
						R.string.switch_language)
						+ "white");
				homeIcon4.setIconFont("\ue728");
				homeIcon4.setIdentifier("switch_language");
				homeIcon4.setTextColor(Color.WHITE);
				homeIcon4.setOffset("0,-7");
				imc4.setData(imcWidth, imcHeight, homeIcon4);
				imc4.setOnClickListener(mOnClickListener);
				ll_user_silding_menu.addView(imc4);
			}
		}
		// When a dialog already exists, the menu inflated above is not attached to it, and the
		// existing dialog keeps its original content and size.
		if (dialog == null) {
			dialog = new SlideinDialog(context, R.style.DefaultDialog) {
				@Override
				public void dismiss() {
					super.dismiss();
					HeadRelativeLayout.dialog = null;
				}
			};
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(view);
			dialog.setWidth(wedith);
			dialog.setHeight(hedith);
			dialog.setGravity(Gravity.LEFT);
			dialog.setWindowAnimations(R.style.AnimationSlidein);
		}
	}
	private void initListen(final Context context) {
		userHandle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The drawer opens only when the host is MainActivity; in any other host the click
				// does nothing.
				if (context instanceof MainActivity) {
					((MainActivity) context).drawerLayout
							.openDrawer(Gravity.START);
				}
			}
		});
		deviceList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transition override follows startActivity so that it applies to this launch.
				context.startActivity(new Intent(context,
						DeviceListActivity.class));
				((Activity) context).overridePendingTransition(
						R.anim.sliding_in, R.anim.sliding_out);
			}
		});
	}
}
