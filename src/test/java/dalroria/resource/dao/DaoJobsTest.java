/*
 * Runs the DAO layer on the settings' database: the mapping read from Item's annotations, the SQL
 * built from it, and every find, query, update, delete, paging, sequence, clock and change-log
 * path. The tables are made once per class through exec, outside any test transaction. Before each
 * test, rows inserts i1 and i2 (order o1) and i3 (order o2) in that test's context, which
 * DbTestSupport rolls back afterwards, so every test starts from those three rows. Tests that call
 * useOracle run on the Oracle SQL, and the dialect is set back to MySQL after each test.
 */
package dalroria.resource.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dalroria.app.BizException;
import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.app.vo.impl.VO;
import dalroria.resource.dao.impl.DAO;
import dalroria.resource.dao.impl.DaoUtils;
import dalroria.resource.dao.impl.MultiTableQuery;
import dalroria.test.DbTestSupport;
import dalroria.test.Item;
import dalroria.test.ItemLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DaoJobsTest extends DbTestSupport {

	@BeforeClass
	public static void tables() throws Exception {
		// t_item must exist before the delete clears committed rows. The log table is dropped and
		// rebuilt from ItemLog.DDL, and s_item is the sequence that nextIdFromTheSequence
		// registers.
		exec(Item.DDL, "drop table if exists t_item_log", ItemLog.DDL, "delete from t_item", "create sequence if not exists s_item");
	}

	/**
	 * The same DAO instance that IDAOMeta returns for Item, as the first mapping assertion checks.
	 */
	private final IDAO dao = new Item().getDao();

	@Before
	public void rows() {
		dao.insert(Item.of("i1", "bolt", "o1"));
		dao.insert(Item.of("i2", "axle", "o1"));
		dao.insert(Item.of("i3", "cog", "o2"));
	}

	/**
	 * Keeps the result order, so the tests check ordering as well as membership.
	 */
	private List<String> ids(List<IVO> vos) {
		String[] res = new String[vos.size()];
		for (int i = 0; i < res.length; i++)
			res[i] = vos.get(i).getId();
		return Arrays.asList(res);
	}

	/** Names a DAO class without the DAO constructor. */
	@DBObj(tn = "t_item", dao_class = Object.class)
	public static class NoDaoItem extends VO {
		@DBField
		@IDField
		public String item_id;
	}

	/**
	 * The failure also has to mention inMessage, and the actual message is shown when it does not.
	 */
	private static void assertFails(String inMessage, Runnable call) {
		try {
			call.run();
			fail("expected a BizException");
		} catch (BizException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(inMessage));
		}
	}

	/** D1: the mapping read from the annotations, and the statements built from it. */
	@Test
	public void mappingBuildsTheStatements() {
		assertEquals(dao, IDAOMeta.getInstance(Item.class).getDAO());
		assertEquals("t_item", dao.get_tn());
		assertEquals("item_id", dao.get_fn_id());
		// Every statement uses this one column list. The date column is bound through str_to_date
		// with a MySQL format, and findByIds sorts by the SortField item_name ascending.
		String columns = "item_id,spec_id,created,qty,item_name,pic,order_id";
		assertEquals("insert into t_item( " + columns + ") values ( ?,?, str_to_date(?, '%Y-%m-%d %H:%i:%s'),?,?,?,?)",
				dao.getInsertSQL().getSQLString());
		// The debug form inlines the bound id as a quoted literal.
		assertEquals("select " + columns + " from t_item where item_id = 'i9'", dao.getFindByIdSQL().getDebugSQL("i9"));
		assertEquals("select " + columns + " from t_item where item_id in (?) order by item_name asc",
				dao.getFindByIdsSQL().getSQLString());
	}

	/** D1 error paths: an unknown field in a template, and a VO without a name or root field. */
	@Test
	public void unknownFieldsAndMissingNameOrRootFail() {
		// An unknown name in a $ or # template, or in a simple-query field list, is refused, and
		// the message names it.
		assertFails("nope", () -> dao.newQuerySQL("$nope = #nope"));
		assertFails("nope", () -> dao.newSimpleQuerySQL("nope"));
		IDAO logDao = new ItemLog().getDao();
		// ItemLog has no name or root mapping, and the errors name the missing annotation.
		assertFails("NameField", () -> logDao.findByName("x"));
		assertFails("RootField", () -> logDao.findByRootId("x"));
		for (int i = 0; i < 2; i++) // a failed build is not kept
			assertFails("NoDaoItem", () -> IVOMeta.getInstance(NoDaoItem.class));
	}

	/** D2, D3: every field type goes in and comes back; find by id, ids, name and root id. */
	@Test
	public void insertThenFind() {
		Item found = (Item) dao.findById("i1");
		assertEquals("bolt", found.item_name);
		assertEquals("o1", found.order_id);
		// The date comes back in the same text form, the number as a string and the blob as the
		// same bytes.
		assertEquals("2026-01-02 03:04:05", found.created);
		assertEquals("7", found.qty);
		assertArrayEquals(new byte[] { 1, 2, 3 }, found.pic);
		// A missing id gives null rather than an exception.
		assertNull(dao.findById("none"));
		Item noQty = Item.of("i4", "pin", "o3");
		noQty.qty = ""; // the settings' MySQL factory binds it as null, which reads back as ""
		dao.insert(noQty);
		assertEquals("", ((Item) dao.findById("i4")).qty);

		// Rows come back in item_name order (axle, bolt, cog), not in the order the ids were
		// given.
		assertEquals(Arrays.asList("i2", "i1", "i3"), ids(dao.findByIds("i1", "i2", "i3")));
		assertEquals(Arrays.asList("i1", "i3"), ids(dao.findByIds(Arrays.asList("i3", "i1"))));
		// The name is a LIKE pattern, so c% matches only cog.
		assertEquals(Arrays.asList("i3"), ids(dao.findByName("c%")));
		assertEquals(2, dao.findByRootId("o1").size());
		assertEquals(2, dao.findRootObjId("o1").size());
	}

	/** D4: $column / #value templates, simple queries, query() and in-lists. */
	@Test
	public void conditionQueries() {
		// $item_name becomes the column and #item_name a bound value.
		assertEquals(Arrays.asList("i1"), ids(dao.newQuerySQL("$item_name = #item_name").findByCond("bolt")));
		// The simple query ANDs one equality per field, with the values in the same order: order
		// o2 and spec 1.
		assertEquals(Arrays.asList("i3"), ids(dao.newSimpleQuerySQL("order_id", "spec_id").findByCond("o2", "1")));
		assertEquals(2, dao.query("$order_id = #order_id", "o1").size());
		assertEquals(1, dao.query("$order_id = #order_id", Arrays.asList("o2")).size());
		// @item_id expands to one placeholder per value added through addVals. i3 then drops out
		// on order o1.
		IFindByCondWithInSQL in = dao.newInQuerySQL("$item_id in (@item_id) and $order_id = #order_id");
		assertEquals(Arrays.asList("i1"), ids(in.addVals("item_id", "i1", "i3").addVals("order_id", "o1").findByCond()));
		// A #name used twice gets the same value both times, so the range from i2 to i2 finds only
		// i2.
		IFindByCondWithInSQL twice = dao.newInQuerySQL("$item_id >= #item_id and $item_id <= #item_id");
		assertEquals(Arrays.asList("i2"), ids(twice.addVals("item_id", "i2").findByCond()));
	}

	/** D5: full update (key first), named-field updates with a blob, free updates. */
	@Test
	public void updates() {
		Item item = (Item) dao.findById("i1");
		item.item_name = "nut";
		item.qty = "9";
		item.pic = null; // a full update writes every field, and its blob only as null
		// Rows are matched by the key, and order_id still reads o1 because it was not changed.
		dao.fullUpdate(item);
		Item back = (Item) dao.findById("i1");
		assertEquals("nut", back.item_name);
		assertEquals("9", back.qty);
		assertEquals("o1", back.order_id);

		item.item_name = "washer";
		item.pic = new byte[] { 9 };
		item.order_id = "changed";
		// Only the named fields are written, so the changed order_id is not saved.
		dao.updateParmamFieldsByIdSQL("item_name", "pic").update(item);
		back = (Item) dao.findById("i1");
		assertEquals("washer", back.item_name);
		assertArrayEquals(new byte[] { 9 }, back.pic);
		assertEquals("o1", back.order_id);

		item.order_id = "o9";
		// With the leading true, the unknown name nope does not fail the call, and order_id is
		// written.
		dao.updateParmamFieldsByIdSQL(true, "order_id", "nope").update(item);
		assertEquals("o9", ((Item) dao.findById("i1")).order_id);

		// newUpdateSQL takes positional values as an array, and DAO.update is the static varargs
		// form.
		dao.newUpdateSQL("update t_item set qty = ? where item_id = ?").update(new String[] { "3", "i2" });
		DAO.update("update t_item set item_name = ? where item_id = ?", "gear", "i3");
		assertEquals("3", ((Item) dao.findById("i2")).qty);
		assertEquals("gear", ((Item) dao.findById("i3")).item_name);
	}

	/** D6: every delete form. */
	@Test
	public void deletes() {
		dao.insert(Item.of("i4", "pin", "o3"));
		dao.insert(Item.of("i5", "pin", "o3"));
		dao.deleteById(dao.findById("i1"));
		dao.getDeleteByIdsSQL().deleteByIds("i2");
		dao.getDeleteByIdsSQL().deleteByIds(Arrays.asList("i3"));
		// i1, i2 and i3 are gone, which leaves i4 and i5.
		assertEquals(2, dao.query("$item_id like #item_id", "i%").size());
		dao.newDeleteByCondSQL("$item_id = #item_id").deleteByCond("i4");
		dao.insert(Item.of("i6", "pin", "o4"));
		// Removes the pin rows of order o3. By now only i5 is left, because i4 went by condition,
		// and i6 survives on o4.
		dao.newSimpleDeleteSQL("item_name", "order_id").deleteByCond("pin", "o3");
		dao.insert(Item.of("i7", "pin", "o5"));
		// The unknown id nope matches no row and raises no error, so only i6 goes.
		dao.newDeleteByCondWithInSQL("$item_id in (@item_id)").addVals("item_id", "i6", "nope").deleteByCond();
		assertEquals(Arrays.asList("i7"), ids(dao.query("$item_id like #item_id", "i%")));
		// The root id is order_id, so i7 on o5 goes and no i rows remain.
		dao.deleteByRootId("o5");
		assertEquals(0, dao.query("$item_id like #item_id", "i%").size());
	}

	/** D7: free SQL to VOs and maps, single values, and the forms that take a Connection. */
	@Test
	public void freeSql() {
		// The selected columns are mapped onto VOs of this DAO, and getName reads item_name.
		List<IVO> vos = dao.newMultiTableQuery("select item_id, item_name from t_item where order_id = ? order by item_id")
				.findByCond("o1");
		assertEquals("bolt", vos.get(0).getName());
		List<Map> maps = DAO.queryForMap("select item_id, item_name from t_item where item_id = ?", "i2");
		assertEquals("axle", maps.get(0).get("item_name"));
		// Single values come back as strings, and a query with no row gives the empty string, not
		// null.
		assertEquals("3", DAO.querySingleValue("select count(*) from t_item", new String[0]));
		assertEquals("", DAO.querySingleValue("select item_id from t_item where 1 = 0", new String[0]));
		// These forms take the test context's connection, so they see the rows that are not yet
		// committed.
		assertTrue(DAO.queryForMap(context.getConnection(),
				"select item_name from t_item where item_id = ?", "i3").get(0).toString().contains("cog"));
		assertEquals("2", DAO.querySingleValue(context.getConnection(),
				"select count(*) from t_item where order_id = ?", new String[] { "o1" }));
	}

	/**
	 * Every caller pages by 2, and the rows are maps keyed by column name.
	 */
	private static void assertPage(PageModel page, int index, int total, int count, String... names) {
		assertEquals(index, page.getPageIndex());
		assertEquals(2, page.getPageSize());
		assertEquals(total, page.getTotal());
		assertEquals(count, page.getPageCount());
		assertEquals(names.length, page.getRows().size());
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((Map) page.getRows().get(i)).get("item_name"));
	}

	/** D8: paging, MySQL limit branch, every queryForPageModel form and the no-bind form. */
	@Test
	public void pagingMySql() {
		String sql = "select item_name from t_item where item_id like ? order by item_id";
		// The arguments are page size 2 and page index 2. Three rows make two pages, and the
		// second page holds only cog.
		assertPage(DAO.queryForPageModel(sql, 2, 2, "i%"), 2, 3, 2, "cog");
		assertPage(DAO.queryForPageModel(sql, 2, 1, Arrays.asList("i%")), 1, 3, 2, "bolt", "axle");
		// A separate count statement with its own values gives the total.
		assertPage(DAO.queryForPageModel(sql, "select item_id from t_item where item_id like ?", 2, 1,
				Arrays.asList("i%"), Arrays.asList("i%")), 1, 3, 2, "bolt", "axle");
		assertPage(DAO.queryForPageModel(context.getConnection(), sql, 2, 2, "i%"), 2, 3, 2, "cog");
		// A value containing a quote still runs. No row has that name, so the total and the page
		// count are 0.
		assertPage(DAO.queryForPageModel("/*no_bind*/ select item_name from t_item where item_name = ?", 2, 1,
				"it's"), 1, 0, 0);

		// one query object, called again with other values; no count query of its own
		MultiTableQuery noBind = new MultiTableQuery(null, "/*no_bind*/ select item_name from t_item where item_id = ?",
				"/*no_bind*/ select item_id from t_item where order_id = ?");
		// With one value list the total is 1, the main query's one row. With a second list the
		// count statement runs on it, so o1 gives a total of 2 while the page still shows only
		// bolt.
		assertPage(noBind.findByCond(2, 1, "i1"), 1, 1, 1, "bolt");
		assertPage(noBind.findByCond(2, 1, "i2"), 1, 1, 1, "axle");
		assertPage(noBind.findByCond(2, 1, Arrays.asList("i3")), 1, 1, 1, "cog");
		assertPage(noBind.findByCond(2, 1, Arrays.asList("i1"), Arrays.asList("o1")), 1, 2, 1, "bolt");
		assertPage(noBind.findByCond(2, 1, Arrays.asList("i3"), Arrays.asList("o2")), 1, 1, 1, "cog");
		// Without a count statement, a second value list still yields a total of 3.
		assertPage(new MultiTableQuery(null, sql).findByCond(2, 1, Arrays.asList("i%"), Arrays.asList("i%")), 1, 3, 2,
				"bolt", "axle");
	}

	/** D8: the Oracle rownum branch, FindByCondSQL paging included. */
	@Test
	public void pagingOracle() throws Exception {
		useOracle();
		String sql = "select item_name from t_item where item_id like ? order by item_id";
		// The rownum branch gives the same pages and totals as the MySQL limit branch.
		assertPage(DAO.queryForPageModel(sql, 2, 2, "i%"), 2, 3, 2, "cog");
		assertPage(DAO.queryForPageModel(sql, 2, 1, Arrays.asList("i%")), 1, 3, 2, "bolt", "axle");
		PageModel page = dao.newQuerySQL("$order_id = #order_id").findByCond(2, 1, "o1");
		assertEquals(2, page.getTotal());
		assertEquals(1, page.getPageCount());
		assertEquals(2, page.getRows().size());
	}

	/** D9: an empty id is filled from the sequence that sequence_management names. */
	@Test
	public void nextIdFromTheSequence() throws Exception {
		// On MySQL, before any sequence is registered, no id is produced and the value is the
		// empty string.
		assertEquals("", dao.getNextIdValue());
		// The table and field codes are stored in upper case.
		DAO.update("insert into sequence_management (table_code, field_code, sequence_code) values (?, ?, ?)",
				"T_ITEM", "ITEM_ID", "s_item");
		useOracle();
		// With an empty id, insert draws the next value of s_item and writes it back into the VO,
		// one past the value just read.
		long first = Long.parseLong(dao.getNextIdValue());
		Item item = Item.of("", "new", "o7");
		dao.insert(item);
		assertEquals(String.valueOf(first + 1), item.item_id);
		assertEquals("new", dao.findById(item.item_id).getName());
	}

	/** D10: the database time in both dialects. */
	@Test
	public void databaseTime() throws Exception {
		// Both dialects return the time as text in the form yyyy-MM-dd HH:mm:ss.
		String pattern = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
		assertTrue(DaoUtils.getDBCurrentTime().matches(pattern));
		useOracle();
		assertTrue(DaoUtils.getDBCurrentTime().matches(pattern));
	}

	/** D11: the log VO gets a row on insert, update and delete. */
	@Test
	public void changeLog() {
		Item item = (Item) dao.findById("i2");
		item.pic = null;
		dao.fullUpdate(item);
		dao.deleteById(dao.findById("i2"));
		// A comes from the insert in rows, U from fullUpdate and D from deleteById, in log_id
		// order.
		assertEquals("A,U,D", DAO.querySingleValue(
				"select group_concat(action order by log_id) from t_item_log where vo_id = ?", new String[] { "i2" }));
	}

	/** A failing statement is reported as a BizException that carries its SQL. */
	@Test
	public void failingStatementReportsItsSql() {
		assertFails("select nope", () -> DAO.queryForMap("select nope from t_item"));
		// i1 already exists, so the insert fails, and the message carries its statement.
		assertFails("insert into t_item", () -> dao.insert(Item.of("i1", "dup", "o1")));
	}
}
