/*
 * Holds permission names as string constants, one per push or messaging permission, so code can
 * refer to them without repeating the literal text.
 */
package com.telvovex.posonline.qianlidun;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.telvovex.posonline.qianlidun.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.telvovex.posonline.qianlidun.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.telvovex.posonline.qianlidun.permission.MIPUSH_RECEIVE";
        public static final String qianlidun = "getui.permission.GetuiService.com.wkel.posonline.qianlidun";
    }
}
