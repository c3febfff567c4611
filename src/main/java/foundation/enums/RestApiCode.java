package foundation.enums;

/** The "result" code of a server reply; 0 means OK. */
public final class RestApiCode {
    public static final RestApiCode OK = new RestApiCode(0);

    private final int result;

    private RestApiCode(int result) {
        this.result = result;
    }

    public static RestApiCode createCode(int result) {
        return result == 0 ? OK : new RestApiCode(result);
    }

    /** The number as text, e.g. "3". */
    public String getCode() {
        return String.valueOf(result);
    }
}
