/*
 * Tests of root and child VO managers, session and app caches and data providers, against the
 * database tables and order spec of ComponentTestSupport. Root managers are made or loaded through
 * a root spec instance or the session, and child lines and options go through role instances. The
 * tests then check what the session records as live or deleted and what the app and GlobalIDMng
 * cache.
 */
package dalroria.app.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalroria.app.GlobalIDMng;
import dalroria.app.ICmp;
import dalroria.app.context.IApp;
import dalroria.app.context.ISession;
import dalroria.app.error.IErrorEvent;
import dalroria.app.error.MinMaxElError;
import dalroria.app.event.EventMng;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.spec.IRootSpecInst;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.node.vonode.ISelectableVONodeInst;
import dalroria.resource.dao.impl.DAO;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.impl.VirtualVO;
import dalroria.resource.dataprovider.IAgregateSpecVOProvider;
import dalroria.test.ComponentTestSupport;
import dalroria.test.Orders.LineVO;
import dalroria.test.Orders.RelPool;
import dalroria.test.Orders.RenameAction;
import dalroria.test.Orders.RelVO;

import java.util.Arrays;
import dalroria.test.Orders.OrderSpec;
import dalroria.test.Orders.OrderVO;

import org.junit.Test;

public class ComponentJobsTest extends ComponentTestSupport {

	/** C1: new ids from the sequence, an existing id, loading from the database, deleting. */
	@Test
	public void rootVOs() {
		// A root spec instance with no parent.
		IRootSpecInst inst = spec.preNewInst(null);
		// A null id makes addRootVO take a new numeric id; asking again with that id returns the
		// same manager.
		IRootVOMng order = inst.addRootVO(null);
		assertTrue(order.getId().matches("\\d+"));
		assertEquals("1", order.getVO().getSpecId());
		assertSame(order, inst.addRootVO(order.getId()));
		assertEquals("fresh", spec.preNewInst(null).addRootVO("fresh").getId());
		// The new manager is registered in the session under the order meta and its id.
		assertSame(order, context.getSession().getRootVOMng(spec.getVOMeta(), order.getId()));

		OrderVO row = new OrderVO();
		row.order_id = "stored";
		row.order_name = "from the database";
		row.spec_id = "1";
		// The row is written straight to the table, so getRootVO must load it from the database.
		row.getDao().insert(row);
		IRootVOMng loaded = inst.getRootVO("stored");
		assertEquals("from the database", loaded.get("order_name"));

		assertSame(loaded, inst.delRootVO("stored"));
		assertNull(inst.getRootVO("stored"));
		// Once deleted, the id can neither be read nor added again; the session keeps the manager
		// among deleted roots.
		assertNull(inst.addRootVO("stored"));
		assertSame(loaded, context.getSession().getDeledRootVOMng(spec.getVOMeta(), "stored"));
	}

	/** C1: ISession.loadRootVOMng finds the spec from the stored row's spec id. */
	@Test
	public void sessionLoadsARootVOManager() {
		OrderVO row = new OrderVO();
		row.order_id = "loaded";
		row.order_name = "x";
		row.spec_id = "1";
		row.getDao().insert(row);
		// No spec is passed: the session finds it from the row's spec_id 1, and the test expects
		// the cached spec object.
		IRootVOMng loaded = context.getSession().loadRootVOMng(OrderSpec.class, spec.getVOMeta(), "loaded");
		assertEquals("x", loaded.getVO().getName());
		assertSame(spec, loaded.getCmp());
	}

	/** C2: adding and deleting lines through the role, with callbacks, events and min/max errors. */
	@Test
	public void childVOsThroughRoles() {
		IRootVOMng order = newOrder();
		IRoleInst lines = lines(order);
		// The lines role needs at least one line, which matters when both are deleted below.
		assertEquals(1, lines.getMinEls());
		IVOMng first = lines.addVO(spec.lines.line);
		IVOMng second = lines.addVO(spec.lines.line);
		assertEquals(order.getId(), first.getVO().getRootId());
		assertEquals(2, lines.getVOs().size());
		assertEquals(2, lines.getVOMngs().size());
		assertSame(second, lines.getVOMng(second.getVO()));
		assertEquals(2, lines.getVOsBySpec(spec.lines.line).size());
		// spec.calls logs callbacks; the test expects entry 1 to be an add and entry 2 the delete
		// below.
		assertEquals("added line at " + order.getId(), spec.calls.get(1));

		lines.delVO(first);
		assertEquals("deleted line at " + order.getId(), spec.calls.get(2));
		// One line left meets the minimum, so no MinMaxElError is cached for the role.
		assertNull(EventMng.getInstance().getErrorEvent(lines.getFullId(), MinMaxElError.ERR_TYPE));
		lines.delVO(second);
		assertEquals(0, lines.getVOs().size());
		// Zero lines is below the minimum of one, so the role now has an error event.
		IErrorEvent error = EventMng.getInstance().getErrorEvent(lines.getFullId(), MinMaxElError.ERR_TYPE);
		assertNotNull(error);
		// Both deleted lines are kept by the session under the order's id.
		assertEquals(2, context.getSession().getDelVOsByRootId(spec.lines.getVOMeta(), order.getId()).size());
	}

	/** C2: a KeepLastVORole reuses an unselected VO and keeps its last one, unselected. */
	@Test
	public void keepLastRole() {
		IRootVOMng order = newOrder();
		IRoleInst options = order.getChildRoleInst(spec.options);
		// The first option is created unselected.
		ISelectableVONodeInst first = (ISelectableVONodeInst) options.addVO(spec.options.option);
		assertFalse(first.getSelectAttrInst().isSelected());
		// Adding again reuses the unselected option and selects it instead of creating a second.
		assertSame(first, options.addVO(spec.options.option));
		assertTrue(first.getSelectAttrInst().isSelected());
		// With no unselected option left, a new one is created.
		ISelectableVONodeInst second = (ISelectableVONodeInst) options.addVO(spec.options.option);
		assertEquals(2, options.getVOs().size());
		options.delVO(second);
		assertEquals(1, options.getVOs().size());
		// Deleting the last option returns it but keeps it, only unselected.
		assertSame(first, options.delVO(first));
		assertEquals(1, options.getVOs().size());
		assertFalse(first.getSelectAttrInst().isSelected());
		// no selected option is the minimum of this role, not below it
		assertNull(EventMng.getInstance().getErrorEvent(options.getFullId(), MinMaxElError.ERR_TYPE));
	}

	/** R3: the session's live and deleted root managers, and clearing them. */
	@Test
	public void sessionCaches() {
		ISession session = context.getSession();
		assertSame(session, ISession.getInstance(session.getSessionId()));
		IRootVOMng kept = newOrder();
		IRootVOMng dropped = newOrder();
		// Deleting through a new root spec instance moves dropped to the session's deleted roots.
		spec.preNewInst(null).delRootVO(dropped.getId());
		assertEquals(1, session.getRootVOMng(spec.getVOMeta()).size());
		assertEquals(1, session.getDeledRootVOMng().size());
		// Clearing by one manager empties the live roots but leaves the deleted ones; the
		// no-argument clear empties those too.
		session.clearCache(kept);
		assertTrue(session.getRootVOMng().isEmpty());
		assertEquals(1, session.getDeledRootVOMng().size());
		session.clearCache();
		assertTrue(session.getDeledRootVOMng().isEmpty());
		// After clearSession the id gives a new session; an unknown id gives a session with a new
		// id, not the one asked for.
		ISession.clearSession(session.getSessionId());
		assertFalse(ISession.getInstance(session.getSessionId()) == session);
		assertFalse("unknown".equals(ISession.getInstance("unknown").getSessionId()));

		GlobalIDMng ids = GlobalIDMng.getInstance();
		IRootVOMng order = newOrder();
		// GlobalIDMng hands out numeric full ids in rising order and maps each back to its object.
		assertSame(order, ids.getObj(order.getFullId()));
		String other = ids.regObj("x");
		assertTrue(Integer.parseInt(other) > Integer.parseInt(order.getFullId()));
		// Clearing one id leaves the others, such as the one of x.
		ids.clearCache(order.getFullId());
		assertNull(ids.getObj(order.getFullId()));
		assertEquals("x", ids.getObj(other));
	}

	/** R5: one cached root spec and component per class and id; the clear methods drop them. */
	@Test
	public void appCaches() {
		IApp app = context.getApp();
		// Root specs are cached per class and id: id 1 is the test's spec, id 2 another object.
		assertSame(spec, app.getRootSpec(OrderSpec.class, "1"));
		assertFalse(spec == app.getRootSpec(OrderSpec.class, "2"));
		// After a clear, the same class and id give a new spec; components behave the same way.
		app.clearRootSpecCache();
		assertFalse(spec == app.getRootSpec(OrderSpec.class, "1"));
		ICmp action = app.getCmp(RenameAction.class, "rename");
		assertSame(action, app.getCmp(RenameAction.class, "rename"));
		app.clearCmpCache();
		assertFalse(action == app.getCmp(RenameAction.class, "rename"));
	}

	/** Issue: deleting a root loaded from the database deletes its listed children too. */
	@Test
	public void deletingALoadedRootDeletesItsChildren() {
		OrderVO row = new OrderVO();
		row.order_id = "with-lines";
		row.spec_id = "1";
		// An order and two lines are written to the tables directly, then loaded as one root.
		row.getDao().insert(row);
		for (String id : new String[] { "l1", "l2" }) {
			LineVO line = new LineVO();
			line.line_id = id;
			line.order_id = "with-lines";
			line.spec_id = "line";
			line.getDao().insert(line);
		}
		ISession session = context.getSession();
		IRootVOMng loaded = session.loadRootVOMng(OrderSpec.class, spec.getVOMeta(), "with-lines");
		assertEquals(2, lines(loaded).getVOs().size());
		// Deleting the loaded root is expected to record both child lines as deleted in the
		// session.
		spec.preNewInst(null).delRootVO("with-lines");
		assertEquals(2, session.getDelVOsByRootId(spec.lines.getVOMeta(), "with-lines").size());
		assertSame(loaded, session.getDeledRootVOMng(spec.getVOMeta(), "with-lines"));
	}

	/** C10: the session's providers: rows cached per root, removed VOs, relations by Z end; virtual VOs. */
	@Test
	public void instanceProviders() {
		ISession session = context.getSession();
		IVOMeta relMeta = IVOMeta.getInstance(RelVO.class);
		// The row is inserted into the table; the session's provider reads it under root r.
		new RelVO().getDao().insert(RelVO.of("p1", "bolt", "nut", "fits", "", ""));
		assertEquals(1, session.getVOsByRootId(relMeta, "r").size());
		assertEquals(1, session.getRelVOsByZEnd(relMeta, "r", "nut").size());
		RelVO added = RelVO.of("p2", "washer", "nut", "fits", "", "");
		// addVO makes the row visible to the session's lookups at once, by id and by Z end.
		session.addVO(added);
		assertEquals(2, session.getRelVOsByZEnd(relMeta, "r", "nut").size());
		assertSame(added, session.getVOById(relMeta, "r", "p2"));
		// delVO hides the row from lookups and lists it as deleted under root r.
		session.delVO(added);
		assertEquals(1, session.getRelVOsByZEnd(relMeta, "r", "nut").size());
		assertNull(session.getVOById(relMeta, "r", "p2"));
		assertEquals(Arrays.asList(added), session.getDelVOsByRootId(relMeta, "r"));
		session.addVO(RelVO.of("p3", "bolt", "cog", "fits", "", ""));
		assertEquals(1, session.getRelVOsByZEnd(relMeta, "r", "cog").size());

		// A VirtualVO's first two arguments are its root id and id, as the lookups use them.
		VirtualVO virtual = new VirtualVO("vr", "v1", "virtual", "s");
		session.addVO(virtual);
		assertSame(virtual, session.getVOById(VirtualVO.META, "vr", "v1"));
		session.delVO(virtual);
		assertTrue(session.getVOsByRootId(VirtualVO.META, "vr").isEmpty());
		assertEquals(Arrays.asList(virtual), session.getDelVOsByRootId(VirtualVO.META, "vr"));
	}

	/** C10, R5: a shared pool per provider class and root, with relations by A and Z end. */
	@Test
	public void sharedSpecProvider() {
		IVOMeta relMeta = IVOMeta.getInstance(RelVO.class);
		new RelVO().getDao().insert(RelVO.of("s1", "bolt", "nut", "fits", "", ""));
		new RelVO().getDao().insert(RelVO.of("s2", "bolt", "washer", "fits", "", ""));
		IApp app = context.getApp();
		// Clearing first keeps the pool from being one built before s1 and s2 were inserted.
		app.clearRootSpecProviderCache();
		IAgregateSpecVOProvider pool = app.getSpecVOProvider(RelPool.class, "r");
		// One pool per provider class and root.
		assertSame(pool, app.getSpecVOProvider(RelPool.class, "r"));
		assertEquals(2, pool.getVOsByRootId(relMeta).size());
		assertEquals("washer", ((RelVO) pool.getVOById(relMeta, "s2")).z_end);
		assertEquals(2, pool.getRelVOsByAEnd(relMeta, "fits", "bolt").size());
		assertEquals(1, pool.getRelVOsByZEnd(relMeta, "fits", "nut").size());
		// Relations are also filtered by type, so other finds nothing.
		assertTrue(pool.getRelVOsByZEnd(relMeta, "other", "nut").isEmpty());
		// A VO added to the pool is counted by it, but not by a pool built after the next clear.
		pool.addVO(RelVO.of("s3", "nut", "bolt", "fits", "", ""));
		assertEquals(3, pool.getVOsByRootId(relMeta).size());
		app.clearRootSpecProviderCache();
		IAgregateSpecVOProvider fresh = app.getSpecVOProvider(RelPool.class, "r");
		assertFalse(pool == fresh);
		fresh.addVO(RelVO.of("s4", "nut", "cog", "fits", "", ""));
		assertEquals(3, fresh.getVOsByRootId(relMeta).size()); // s1 and s2 of the database, and s4
		// Clears again so later tests build their own pool.
		app.clearRootSpecProviderCache();
	}
}
