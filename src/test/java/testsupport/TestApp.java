package testsupport;

import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import cn.zalvotec.base.mykvdb.KVDatabase;
import cn.zalvotec.user.ComponentUser;
import cn.zalvotec.user.data.local.UserDatabase;

import com.telvovex.posonline.qianlidun.BaseApp;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/**
 * The app's Application for tests (named in robolectric.properties): before the app starts it
 * writes the pref {@code qipa_url} with the replacement server's address, see {@link TestServer}.
 * Robolectric keeps the app's static fields from one test to the next, where a real start has a
 * new process: the user area's ones are cleared here (the current user, the accounts database
 * that belongs to the last test's files), the request cache's, so no test reads replies that
 * another one cached, and the file provider's paths, which are the last test's files.
 */
public class TestApp extends BaseApp {

    @Override
    public void onCreate() {
        ComponentUser.sUser = null;
        ReflectionHelpers.setStaticField(UserDatabase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KVDatabase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KVDatabase.class, "sAccount", "");
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("qipa_url", TestServer.get().baseUrl()).commit();
        super.onCreate();
    }
}
