package dalroria.resource.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dalroria.app.vo.IVO;
import dalroria.test.DbTestSupport;
import dalroria.test.Item;
import dalroria.test.ItemLog;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class DaoJobsTest extends DbTestSupport {

	@BeforeClass
	public static void tables() throws Exception {
		exec(Item.DDL, ItemLog.DDL, "delete from t_item");
	}

	private final IDAO dao = new Item().getDao();

	/** D2, D3: every field type goes in and comes back; find by id, ids, name and root id. */
	@Test
	public void insertThenFind() {
		dao.insert(Item.of("i1", "bolt", "o1"));
		dao.insert(Item.of("i2", "axle", "o1"));
		dao.insert(Item.of("i3", "cog", "o2"));

		Item found = (Item) dao.findById("i1");
		assertEquals("bolt", found.item_name);
		assertEquals("o1", found.order_id);
		assertEquals("2026-01-02 03:04:05", found.created);
		assertEquals("7", found.qty);
		assertArrayEquals(new byte[] { 1, 2, 3 }, found.pic);

		List<IVO> byIds = dao.findByIds("i1", "i2", "i3");
		assertEquals("axle", byIds.get(0).getName());
		assertEquals("cog", byIds.get(2).getName());
		assertEquals(2, dao.findByIds(java.util.Arrays.asList("i1", "i3")).size());
		assertEquals("i3", dao.findByName("c%").get(0).getId());
		assertEquals(2, dao.findByRootId("o1").size());
	}
}
