/*
 * Lets the app receive each non-null patch result, delivered on the main thread.
 */
package cn.zalvotec.tinker.service;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult result);
}
