/*
 * Static helpers that build pressed-state drawables and color selectors and look up resource ids,
 * either by name through Resources or by reading a field through reflection. Lookup failures are
 * reported as -1 instead of being thrown.
 */
package cn.zalvotec.device.utils;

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
    /**
     * Both drawables are loaded before the selector is built, so an unknown id fails here, before
     * the view is changed.
     */
    public static void setBackgroundPressedSelector(Context context, View view,int drawableNormalId,int drawablePressedId) {
        Resources res = context.getResources();
        Drawable drawableNormal = res.getDrawable(drawableNormalId);
        Drawable drawablePress = res.getDrawable(drawablePressedId);

        StateListDrawable drawable = new StateListDrawable();
        //指定该对象的背景
        drawable.addState(new int[] { -android.R.attr.state_enabled }, drawablePress);
        drawable.addState(new int[] { android.R.attr.state_pressed }, drawablePress);
        drawable.addState(new int[] {  }, drawableNormal);
        // ImageView and its subclasses get the selector as their image content. Any other view
        // gets it as its background.
        if (ImageView.class.isAssignableFrom(view.getClass()))
            ((ImageView) view).setImageDrawable(drawable);
        else
        view.setBackgroundDrawable(drawable);
    }
    /**
     * 根据状态改变字体每种状态的颜色值
     * @param radioButton
     * @param colorNormal 正常状态
     * @param colorChecked 选中状态
     */
    public void setSelectorColor(RadioButton radioButton, int colorNormal, int colorChecked) {
        //颜色数组
        int colors[] = new int[]{colorNormal, colorChecked, colorNormal};
        //状态数组
        int[][] States = new int[3][];
        States[0] = new int[]{-android.R.attr.state_checked};
        States[1] = new int[]{android.R.attr.state_checked};
        States[2] = new int[]{};
        //创建ColorStateList对象
        ColorStateList colorStateList = new ColorStateList(States, colors);
        //设置字体颜色
        radioButton.setTextColor(colorStateList);
    }

/**
 * getIdentifier returns 0 when no resource of that name and type exists in the app package. The -1
 * result is only returned when an exception is thrown.
 */
public static int getResId(Context context, String variableName, String resName) {
        try {
            String pkgName = context.getPackageName();
            // 返回指定包名下指定变量类型的变量的值
            return context.getResources().getIdentifier(variableName, resName, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads a declared field of the given class by name. A missing field, or one whose value
     * cannot be read as an int, is caught and returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            // The receiver argument is ignored for static fields, so this works for static int
            // fields. A non-static field throws here and ends up returning -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
