// Stub server (stand-in for the school's server): an error reply, with its code and text.
package stubserver;

public class StubError extends RuntimeException {
    public static final String TOKEN_INVALID = "5004";
    public static final String REFUSED = "4000";

    final String code;

    public StubError(String code, String message) {
        super(message);
        this.code = code;
    }

    public static StubError refused(String message) {
        return new StubError(REFUSED, message);
    }
}
