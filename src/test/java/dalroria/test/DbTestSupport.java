package dalroria.test;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

import resconst.ResConst;

/**
 * Runs each test inside an IContext on the settings' database, rolled back afterwards. Tables of
 * the tests' own VOs are made with exec (auto-commit, its own connection).
 */
public abstract class DbTestSupport {

	protected IContext context;

	@Before
	public void openContext() throws Exception {
		context = new IContext();
		context.init();
		IContext.setContext(context);
	}

	@After
	public void closeContext() throws Exception {
		IContext.setContext(null);
		ResConst.DATABASE_TYPE = ResConst.DATABASE_TYPE_MYSQL;
		if (!context.getConnection().isClosed()) {
			context.getConnection().rollback();
			context.getConnection().close();
		}
	}

	/** Runs statements outside the test's context, committed at once. */
	public static void exec(String... sqls) throws Exception {
		try (Connection conn = DriverManager.getConnection(IContext.getSetting("jdbc.url"),
				IContext.getSetting("jdbc.user"), IContext.getSetting("jdbc.password"));
				Statement st = conn.createStatement()) {
			for (String sql : sqls)
				st.execute(sql);
		}
	}

	/** Switches the test to the Oracle branch: Oracle SQL, on a connection in sql_mode=ORACLE. */
	protected void useOracle() throws Exception {
		ResConst.DATABASE_TYPE = "oracle";
		try (Statement st = context.getConnection().createStatement()) {
			st.execute("set sql_mode=ORACLE");
		}
	}
}
