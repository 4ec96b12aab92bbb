/*
 * Helpers for state-dependent drawables and text colours and for looking up resource ids. A state
 * list uses its first matching entry, so entries run from most specific to the empty catch-all
 * set. The getResId overloads resolve a name either through Resources or by reflection on a class.
 * Both return -1 when an exception occurs, while getIdentifier itself gives 0 for an unknown name.
 */
package com.telvovex.posonline.qianlidun.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.lang.reflect.Field;

public class ResourceUtil {
	public static void setBackgroundPressedSelector(Context context, View view,
			int drawableNormalId, int drawablePressedId) {
		Resources resources = context.getResources();
		Drawable drawableNormal = resources.getDrawable(drawableNormalId);
		Drawable drawablePress = resources.getDrawable(drawablePressedId);
		StateListDrawable drawable = new StateListDrawable();
		// Disabled and pressed views both show the pressed drawable. The empty state set added
		// last is the default, so it must stay last.
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				drawablePress);
		drawable.addState(new int[] { android.R.attr.state_pressed },
				drawablePress);
		drawable.addState(new int[] {}, drawableNormal);
		// An ImageView gets the selector as its image; any other view gets it as its background.
		if (ImageView.class.isAssignableFrom(view.getClass())) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置RadioButton选中/未选中时的文字颜色
	 */

	public void setSelectorColor(RadioButton r, int uncheckedColor,
			int checkedColor) {
		// The third colour repeats the unchecked one under the empty state set, as a fallback for
		// states matching neither entry.
		int[] colors = new int[] { uncheckedColor, checkedColor, uncheckedColor };
		int[][] states = new int[3][];
		states[0] = new int[] { -android.R.attr.state_checked };
		states[1] = new int[] { android.R.attr.state_checked };
		states[2] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		r.setTextColor(colorList);
	}

	public static int getResId(Context context, String resName, String resType) {
		int resId = -1;
		try {
			String pckName = context.getPackageName();
			Resources resources = context.getResources();
			resId = resources.getIdentifier(resName, resType, pckName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public static int getResId(String resName, Class<?> cls) {
		int resId = -1;
		try {
			Field field = cls.getDeclaredField(resName);
			// For a static field, the object passed to getInt is ignored. A non-static or non-int
			// field throws, which leads to -1.
			resId = field.getInt(field);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}
}
