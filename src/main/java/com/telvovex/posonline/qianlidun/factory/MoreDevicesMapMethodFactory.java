/*
 * Returns a new MoreDevicesBaiduMapMethod behind MoreDevicesMapMethodInterface on every call. The
 * language read from the configuration does not change which type is built.
 */
package com.telvovex.posonline.qianlidun.factory;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.telvovex.posonline.qianlidun.application.MyApplication;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MoreDevicesBaiduMapMethod;
import com.telvovex.posonline.qianlidun.interfaceable.mapmethod.MoreDevicesMapMethodInterface;

public class MoreDevicesMapMethodFactory {
	public static MoreDevicesMapMethodInterface getInstance(){
		// Needs MyApplication.context to be set before this call; otherwise getResources throws
		// NullPointerException.
		Resources resources=MyApplication.context.getResources();
		Configuration configuration=resources.getConfiguration();
		// The locale field must be non-null for this line to succeed.
		configuration.locale.getLanguage();
		MoreDevicesMapMethodInterface interface2 = new MoreDevicesBaiduMapMethod();
		return interface2;
	}
}
