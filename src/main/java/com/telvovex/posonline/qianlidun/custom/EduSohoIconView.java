package com.telvovex.posonline.qianlidun.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用图标字体（assets 里的 iconfont.ttf）显示图标字形的 TextView
 */
public class EduSohoIconView extends TextView {

    public EduSohoIconView(Context context) {
        this(context, null);
    }

    public EduSohoIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
        } catch (Exception e) {
        }
    }
}
