package com.telvovex.posonline.qianlidun.custom.autolayout.zhy.autolayout.attr;

import android.view.View;

/**
 * Base of an attribute that autolayout scales: the value in pixels of the design, and which of
 * the design's width or height it is scaled against.
 */
public abstract class AutoAttr {
    protected int pxVal;
    protected int baseWidth;
    protected int baseHeight;

    public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
        this.pxVal = pxVal;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    protected abstract int attrVal();

    protected abstract boolean defaultBaseWidth();

    protected abstract void execute(View view, int val);
}
