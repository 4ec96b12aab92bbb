package stubserver;

/**
 * One endpoint of the replacement server. The returned object is written as JSON with Gson; a
 * {@code String} is written as it is and a {@code byte[]} as a file body.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
