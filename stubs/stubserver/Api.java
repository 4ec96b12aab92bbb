package stubserver;

/**
 * A group of endpoints of the replacement server (one per area of the app). Implementations are
 * listed in {@code META-INF/services/stubserver.Api} and registered by {@link StubServer#start()}.
 */
public interface Api {
    void register(StubServer server);
}
