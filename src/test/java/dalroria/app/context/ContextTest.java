package dalroria.app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comx.order.inf.IContext;
import dalroria.resource.dao.impl.DAO;
import dalroria.test.DbTestSupport;
import dalroria.test.Item;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContextTest {

	@BeforeClass
	public static void tables() throws Exception {
		DbTestSupport.exec(Item.DDL, dalroria.test.ItemLog.DDL, "delete from t_item where item_id like 'ctx%'");
	}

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
		assertTrue(c.getConnection().isClosed());
		assertEquals("1", count("ctx1"));

		IContext r = new IContext(c.getSession().getSessionId());
		r.init();
		assertEquals(c.getSession(), r.getSession());
		IContext.setContext(r);
		Item.of("ctx2", "b", "o").getDao().insert(Item.of("ctx2", "b", "o"));
		IContext.setContext(null);
		assertEquals(null, r.rollback(new Exception("expected by the test")));
		assertEquals("0", count("ctx2"));
	}
}
