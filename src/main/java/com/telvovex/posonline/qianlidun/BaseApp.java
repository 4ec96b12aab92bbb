/*
 * Application entry class that hands the real startup work to SampleApplicationLike through the
 * Tinker loader, with every Tinker patch type enabled.
 */
package com.telvovex.posonline.qianlidun;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class BaseApp extends TinkerApplication {

    public BaseApp() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.telvovex.posonline.qianlidun.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
