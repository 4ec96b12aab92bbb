package com.telvovex.posonline.qianlidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ComponentBusTest {

    @Test
    public void aCallReachesAComponentOfTheAppsList() {
        CCResult result = CC.obtainBuilder("component_web").setActionName("web_init_webview").build().call();
        assertTrue(result.isSuccess());
    }

    @Test
    public void callsThatGetNoAnswerFailWithoutACrash() {
        CCResult result = CC.obtainBuilder("component_nothing").setActionName("any").build().call();
        assertFalse(result.isSuccess());
        assertEquals(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, result.getCode());
        assertNull(result.getDataItem("user_key_user"));

        // component_web sends no result for an action it doesn't know
        result = CC.obtainBuilder("component_web").setActionName("any").build().call();
        assertEquals(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, result.getCode());

        final CCResult[] async = new CCResult[1];
        CC.obtainBuilder("component_nothing").setActionName("any").build()
                .callAsyncCallbackOnMainThread(new IComponentCallback() {
                    @Override
                    public void onResult(CC cc, CCResult ccResult) {
                        async[0] = ccResult;
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals(CCResult.CODE_ERROR_NO_COMPONENT_FOUND, async[0].getCode());
    }
}
