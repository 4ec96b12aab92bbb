/*
 * Returns a new BaiduMapMethod as the MapMethodInterface on every call, so callers get separate
 * instances rather than a shared one.
 */
package com.telvovex.posonline.qianlidun.factory;

import android.content.res.Resources;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.BaiduMapMethod;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MapMethodInterface;

public class MapMethodFactory {
	public static MapMethodInterface getInstance(){
		// MyApplication.context must already be set; a null context throws NullPointerException
		// here, before any instance is made.
		Resources resources=MyApplication.context.getResources();
		resources.getConfiguration();
		MapMethodInterface interface2 = new BaiduMapMethod();
		return interface2;
	}
}
