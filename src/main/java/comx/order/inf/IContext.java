package comx.order.inf;

import dalroria.app.context.IApp;
import dalroria.app.context.ISession;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * One call's context: a JDBC connection opened from the settings with auto-commit off, the
 * caller's session and the app. The current context of a thread is held in a ThreadLocal.
 */
public class IContext {

	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = IContext.class.getResourceAsStream("/dalroria.properties")) {
			if (in != null)
				SETTINGS.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A setting of dalroria.properties; a system property of the same name wins. */
	public static String getSetting(String key) {
		return System.getProperty(key, SETTINGS.getProperty(key));
	}

	/** The DB field factory of the settings; null when unset or unknown. */
	@SuppressWarnings("rawtypes")
	public static Class IDBFieldFactoryClass = loadClass(getSetting("dbfield.factory.class"));

	@SuppressWarnings("rawtypes")
	private static Class loadClass(String name) {
		try {
			return Class.forName(name, false, IContext.class.getClassLoader());
		} catch (Exception e) {
			return null;
		}
	}

	private static final ThreadLocal<IContext> CONTEXT = new ThreadLocal<IContext>();

	public static IContext getContext() {
		return CONTEXT.get();
	}

	public static void setContext(IContext context) {
		CONTEXT.set(context);
	}

	private String sessionId;

	private ISession session;

	private Connection connection;

	public IContext() {
	}

	/** Reuses the session of that id (a new one when it is unknown). */
	public IContext(String sessionId) {
		this.sessionId = sessionId;
	}

	public void init() throws SQLException {
		session = ISession.getInstance(sessionId);
		sessionId = session.getSessionId();
		connection = DriverManager.getConnection(getSetting("jdbc.url"),
				getSetting("jdbc.user"), getSetting("jdbc.password"));
		connection.setAutoCommit(false);
	}

	public ISession getSession() {
		return session;
	}

	public IApp getApp() {
		return IApp.getInstance();
	}

	public Connection getConnection() {
		return connection;
	}

	public void commit() throws SQLException {
		try {
			connection.commit();
		} finally {
			connection.close();
		}
	}

	/** Rolls back and closes; the exception is printed and null is the failed call's result. */
	public Object rollback(Exception ex) {
		try {
			connection.rollback();
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		ex.printStackTrace();
		return null;
	}
}
