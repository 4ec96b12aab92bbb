/*
 * Static helpers that name the main activity class, switch to it, and map account types to a card
 * UI type.
 */
package com.telvovex.posonline.qianlidun.biz;

import android.content.Intent;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.base.BaseActivity;
import com.telvovex.posonline.qianlidun.view.mainytmb.MainActivity;

public class MultiInterfaceBiz {

	/**
	 * Replaces the recorded main activity with MainActivity, starting it and finishing the old
	 * one, unless none is recorded or it already is that class. Errors are printed, not thrown.
	 */
	public static void startActivityForDevice(){
		try {
			BaseActivity mainActivityS = MyApplication.currentMainActivity;
			if(mainActivityS != null){
				if(mainActivityS.getClass() != getMainActivityClass()){
					Intent intent = new Intent(mainActivityS, getMainActivityClass());
					mainActivityS.startActivity(intent);
					mainActivityS.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static Class<? extends BaseActivity> getMainActivityClass(){
		return MainActivity.class;
	}
	
	public static int getStudentCardUiType(){
		// Teacher, principal and teacher-charge accounts all get the teacher layout; every other
		// account type gets the student one.
		if(MyApplication.accountType == MyApplication.TYPE_TEACHER || 
				MyApplication.accountType == MyApplication.TYPE_PRINCIPAL || 
				MyApplication.accountType == MyApplication.TYPE_TEACHER_CHARGE){
			return MyApplication.TYPE_TEACHER;
		}else{
			return MyApplication.TYPE_STUDENT;
		}
	}

	public static String getIconFontInAssets(){
		return "iconfont.ttf";
	}
}
