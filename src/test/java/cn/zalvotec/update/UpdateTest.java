package cn.zalvotec.update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.zalvotec.base.bean.VersBean;
import cn.zalvotec.base.utils.SPUtil;
import cn.zalvotec.update.service.UpdateService;
import cn.zalvotec.update.ui.UpdateActivity;
import cn.zalvotec.user.ui.AboutActivity;

import com.billy.cc.core.component.CC;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        JsonObject row = TestServer.get().store().find("app_versions", "Code", app.getPackageName());
        String verNo = row.get("VerNo").getAsString(), link = row.get("LinkAddr").getAsString();
        try {
            synchronized (TestServer.get().store().lock()) {
                row.addProperty("VerNo", "1.1");
                row.addProperty("LinkAddr", "files/qianlidun-1.1.apk");
            }
            CC.obtainBuilder("component_update").setActionName("update_check_and_update")
                    .addParam("update_key_auto_check", true).build().call();
            final Intent[] offer = new Intent[1];
            TestServer.waitFor(() -> (offer[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(UpdateActivity.class.getName(), offer[0].getComponent().getClassName());
            VersBean vers = offer[0].getParcelableExtra("update_bean");
            assertEquals("1.1", vers.VerNo);
            assertEquals(TestServer.get().baseUrl() + "files/qianlidun-1.1.apk", vers.LinkAddr);

            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            UpdateActivity update = download(offer[0]);

            final Intent[] install = new Intent[1];
            // (the app's own start-up check may offer the update once more)
            TestServer.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(app.getExternalFilesDir("/YuntuAppUpdate/"), app.getString(R.string.app_name) + ".apk");
            assertEquals(40960, apk.length());
            TestServer.waitFor(update::isFinishing);

            // a download that fails is told, and its screen closes
            vers.LinkAddr = TestServer.get().baseUrl() + "files/missing.apk";
            UpdateActivity failed = download(new Intent(offer[0]).putExtra("update_bean", vers));
            TestServer.waitFor(failed::isFinishing);
            assertEquals(app.getString(R.string.update_download_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            synchronized (TestServer.get().store().lock()) {
                row.addProperty("VerNo", verNo);
                row.addProperty("LinkAddr", link);
            }
        }
    }

    /** Confirms the offer on the update screen; the system's part: the screen binds the real service, whose onBind starts the download. */
    private static UpdateActivity download(Intent offer) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        Intent bind = new Intent(app, UpdateService.class)
                .putExtra("bundle_key_download_url", ((VersBean) offer.getParcelableExtra("update_bean")).LinkAddr)
                .putExtra("apk_name", app.getString(R.string.app_name));
        UpdateService service = Robolectric.buildService(UpdateService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateService.class), service.new DownloadBinder());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        service.onBind(bind);
        return update;
    }

    /** About's check on the installed version: its patch goes to Tinker, and it says it is the newest. */
    @Test
    public void installedVersionGetsItsPatch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        JsonObject row = TestServer.get().store().find("app_versions", "Code", app.getPackageName());
        try {
            synchronized (TestServer.get().store().lock()) {
                row.addProperty("PatchVer", "1.0.1");
                row.addProperty("PatchAddr", "files/patch-1.0.1.patch");
            }
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            about.findViewById(cn.zalvotec.user.R.id.btn_check_version).performClick();
            TestServer.waitFor(() -> app.getString(R.string.update_is_newest).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1.0.1", SPUtil.getString("patch_version_server", ""));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            synchronized (TestServer.get().store().lock()) {
                row.addProperty("PatchVer", "");
                row.addProperty("PatchAddr", "");
            }
        }
    }
}
