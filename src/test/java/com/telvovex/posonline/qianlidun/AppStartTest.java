package com.telvovex.posonline.qianlidun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zalvotec.base.network.RequestT;
import cn.zalvotec.tinker.TinkerManager;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheApplicationLikeWithTheStoredServerAndTinker() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApp);
        // qipa_url, written before the start, wins over the built-in address
        assertEquals(TestServer.get().baseUrl(), RequestT.sBaseUrl);
        assertNotNull(TinkerManager.getTinkerApplicationLike());
    }
}
