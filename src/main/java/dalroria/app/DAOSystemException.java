package dalroria.app;

/**
 * Unchecked failure of the data access layer itself (closing statements, reading the database
 * time).
 */
public class DAOSystemException extends RuntimeException {
    public DAOSystemException(String message) {
        super(message);
    }

    public DAOSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
