/*
 * Integration tests of IContext and the session lifecycle against a real database and an embedded
 * Jetty server. One test drives commit and rollback by hand, and one goes through a service whose
 * methods carry ContextMeta and are expected to run in a context of their own. One ends an HTTP
 * session to see which ISession ids are cleared. Row counts are always read through a separate,
 * freshly initialised context, so only committed rows are seen.
 */
package dalroria.app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comx.order.inf.IContext;
import dalroria.resource.dao.impl.DAO;
import dalroria.test.DbTestSupport;
import dalroria.test.Item;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.buffalo.service.invoker.ContextMeta;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;

import dalroria.app.listener.SessionListener;

public class ContextTest {

	@BeforeClass
	public static void tables() throws Exception {
		// Creates the item tables and removes rows with ctx ids left by earlier runs, so the count
		// assertions start from zero.
		DbTestSupport.exec(Item.DDL, dalroria.test.ItemLog.DDL, "delete from t_item where item_id like 'ctx%'");
	}

	/**
	 * Counts rows with that id in a context of its own; the context is detached before commit, and
	 * commit also closes its connection.
	 */
	private static String count(String id) throws Exception {
		IContext c = new IContext();
		c.init();
		IContext.setContext(c);
		try {
			return DAO.querySingleValue("select count(*) from t_item where item_id = ?", new String[] { id });
		} finally {
			IContext.setContext(null);
			c.commit();
		}
	}

	/** R1: a committed row is seen by a new context, a rolled-back one is not. */
	@Test
	public void commitIsSeenByANewContextAndRollbackIsNot() throws Exception {
		IContext c = new IContext();
		c.init();
		assertNotNull(c.getSession());
		assertEquals(IApp.getInstance(), c.getApp());
		IContext.setContext(c);
		Item.of("ctx1", "a", "o").getDao().insert(Item.of("ctx1", "a", "o"));
		IContext.setContext(null);
		c.commit();
		// commit closes the connection in its finally block, so even a successful commit leaves it
		// closed.
		assertTrue(c.getConnection().isClosed());
		assertEquals("1", count("ctx1"));

		// Building a context from an existing session id must give back the same ISession, not a
		// new one.
		IContext r = new IContext(c.getSession().getSessionId());
		r.init();
		assertEquals(c.getSession(), r.getSession());
		IContext.setContext(r);
		Item.of("ctx2", "b", "o").getDao().insert(Item.of("ctx2", "b", "o"));
		IContext.setContext(null);
		// rollback returns null so a failed call can return it; the row inserted in this context
		// must then be absent.
		assertEquals(null, r.rollback(new Exception("expected by the test")));
		assertEquals("0", count("ctx2"));
	}

	/** A service of the tests whose marked methods run in a context of their own. */
	public static class ItemService {
		@ContextMeta(cls = "comx.order.inf.IContext")
		public String add(String id) {
			Item.of(id, "s", "o").getDao().insert(Item.of(id, "s", "o"));
			return id;
		}

		@ContextMeta(cls = "comx.order.inf.IContext")
		public String addBothThenFail(String first, String second) {
			add(first);
			add(second);
			throw new IllegalStateException("expected by the test");
		}
	}

	/** R2: a marked call commits; a failing one rolls back and returns rollback's value. */
	@Test
	public void serviceCallsCommitOrRollBack() throws Exception {
		// The factory is expected to hand out one service object per class, as the second lookup
		// shows.
		ItemService service = DalroRiaServiceFactory.getInstance().getService(ItemService.class);
		assertEquals(service, DalroRiaServiceFactory.getInstance().getService(ItemService.class));
		assertEquals("ctx3", service.add("ctx3"));
		// After a marked call the thread must have no current context left behind.
		assertEquals(null, IContext.getContext());
		assertEquals("1", count("ctx3"));
		// the nested add() calls join the outer context, so its failure takes both rows back
		assertEquals(null, service.addBothThenFail("ctx4", "ctx5"));
		assertEquals("0", count("ctx4"));
		assertEquals("0", count("ctx5"));
	}

	/** R4: ending an HTTP session clears the ISessions held under *session_id attributes. */
	@Test
	public void endingAWebSessionClearsItsSessions() throws Exception {
		final ISession order = ISession.getInstance(null);
		final ISession other = ISession.getInstance(null);
		// Port 0 lets Jetty pick a free port, which is read back from the connector below.
		Server server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.addEventListener(new SessionListener());
		handler.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				// Stores an id under a *session_id name, one under another name and an Integer
				// under a *session_id name, then invalidates the session within this request.
				HttpSession session = req.getSession(true);
				session.setAttribute("order_session_id", order.getSessionId());
				session.setAttribute("other", other.getSessionId());
				session.setAttribute("count_session_id", Integer.valueOf(3));
				session.invalidate();
			}
		}), "/*");
		server.setHandler(handler);
		server.start();
		try {
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + "/end").openConnection();
			// The request is expected to complete with 200 despite the Integer attribute.
			assertEquals(200, conn.getResponseCode());
		} finally {
			server.stop();
		}
		// The cleared id is unknown now, so getInstance gives a new session with a new id; the id
		// stored under other is kept.
		ISession again = ISession.getInstance(order.getSessionId());
		assertTrue(again != order && !again.getSessionId().equals(order.getSessionId()));
		assertEquals(other, ISession.getInstance(other.getSessionId()));
	}
}
