package testsupport;

import android.preference.PreferenceManager;

import com.telvovex.posonline.qianlidun.BaseApp;

/**
 * The app's Application for tests (named in robolectric.properties): before the app starts it
 * writes the pref {@code qipa_url} with the replacement server's address, see {@link TestServer}.
 */
public class TestApp extends BaseApp {

    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("qipa_url", TestServer.get().baseUrl()).commit();
        super.onCreate();
    }
}
