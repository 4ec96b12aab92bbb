package testsupport;

import android.preference.PreferenceManager;

import cn.zalvotec.base.bean.User;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Test support: the replacement server, started once (per Robolectric sandbox, i.e. once per JVM
 * in a normal run) on 127.0.0.1, and the app pointed at it.
 * <p>
 * How the app finds it: {@code src/test/resources/robolectric.properties} makes Robolectric create
 * {@link TestApp} (the app's own {@code BaseApp}, which first writes the pref {@code qipa_url} that
 * the app reads at start) for every test, so the app's requests go to {@link #get()} with nothing
 * to do in a test. {@link #signIn(String)} stores a logged-in user. Use {@code TestServer.get().store()} to look at or change the server's data;
 * the store lives as long as the server, so a test that changes seeded rows puts them back.
 * <p>
 * The server is also made this JVM's HTTP proxy (requests to 127.0.0.1 go direct), so a request
 * to a host name built into the app (the login's fallback host) is answered here too.
 * <p>
 * The app's answers arrive on OkHttp threads and are handed to the main looper; a test waits for
 * them with {@link #waitFor(Condition)}.
 */
public final class TestServer {
    private static StubServer sServer;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (sServer == null) {
            sServer = StubServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(sServer.baseUrl()).getPort()));
        }
        return sServer;
    }

    /**
     * Stores a logged-in user as a successful login does (pref {@code auto_login_key}), with the
     * server's data of that account; the app's screens then find it through
     * {@code component_user/user_get_user}.
     */
    public static User signIn(String account) {
        JsonObject row = get().store().find("users", "Account", account);
        User user = new User(row.get("Account").getAsString(), row.get("Password").getAsString(),
                row.get("Role").getAsString(), row.get("RoleCodes").getAsString(),
                row.get("AgentID").getAsString(), row.get("UserId").getAsString());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("auto_login_key", new Gson().toJson(user)).commit();
        return user;
    }

    /** A check that {@link #waitFor(Condition)} repeats. */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            Thread.sleep(20);
        }
    }
}
