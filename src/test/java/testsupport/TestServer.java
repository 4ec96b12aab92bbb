package testsupport;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Test support: the replacement server, started once (per Robolectric sandbox, i.e. once per JVM
 * in a normal run) on 127.0.0.1, and the app pointed at it.
 * <p>
 * How the app finds it: {@code src/test/resources/robolectric.properties} makes Robolectric create
 * {@link TestApp} (the app's own {@code BaseApp}, which first writes the pref {@code qipa_url} that
 * the app reads at start) for every test, so the app's requests go to {@link #get()} with nothing
 * to do in a test. Use {@code TestServer.get().store()} to look at or change the server's data;
 * the store lives as long as the server, so a test that changes seeded rows puts them back.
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
        }
        return sServer;
    }

    /** A check that {@link #waitFor(Condition)} repeats. */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
