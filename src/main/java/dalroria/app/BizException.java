/*
 * Runtime exception for business errors: the message is passed to RuntimeException, and the cause,
 * when given, is chained.
 */
package dalroria.app;

public class BizException extends RuntimeException {
    public BizException(String errCode, String message, String... params) {
        super(message);
    }

    public BizException(Throwable cause, String errCode, String message, String... params) {
        super(message, cause);
    }
}
