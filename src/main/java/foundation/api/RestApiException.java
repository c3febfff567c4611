package foundation.api;

/** Thrown when a REST request cannot be made (e.g. an unsupported HTTP method). */
public class RestApiException extends RuntimeException {
    public RestApiException(String message) {
        super(message);
    }
}
