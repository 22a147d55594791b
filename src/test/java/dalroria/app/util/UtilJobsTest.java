/*
 * Tests three utilities with JUnit: the category tree built by Orders.Categories, ListCursor
 * positioning over a list of Items, and the Validate checks. Each refusal is expected as a
 * BizException, which assertRefused catches, and any call that returns normally fails the test.
 * Each test builds its own objects, so the tests share no state.
 */
package dalroria.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dalroria.app.BizException;
import dalroria.app.cursor.ListCursor;
import dalroria.app.tree.ITreeNode;
import dalroria.app.tree.impl.Tree;
import dalroria.app.vo.impl.VO;
import dalroria.test.Item;
import dalroria.test.Orders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilJobsTest {

	/**
	 * Keeps the nodes' list order, so one assertEquals checks both membership and order.
	 */
	private static List<String> ids(List<ITreeNode> nodes) {
		List<String> res = new ArrayList<String>();
		for (ITreeNode node : nodes)
			res.add(node.getId());
		return res;
	}

	/** U1: roots under a null parent, children in load order, lookups by id and by name regex. */
	@Test
	public void tree() {
		Tree tree = new Orders.Categories();
		// The tree is loaded by init before any lookup is made.
		tree.init();
		// A null parent id asks for the roots, and they come back in load order.
		assertEquals(Arrays.asList("tools", "toys"), ids(tree.getChildNodes(null)));
		assertEquals(Arrays.asList("saws"), ids(tree.getChildNodes("tools")));
		assertTrue(tree.getChildNodes("saws").isEmpty());
		assertEquals("Saws", tree.getNodeById("saws").getName());
		assertNull(tree.getNodeById("99"));
		// The name is a regular expression matched against the whole name. "To.s" matches Toys
		// because the dot takes the y, and it cannot match the five-letter Tools, while "To" alone
		// matches nothing.
		assertEquals(Arrays.asList("toys"), ids(tree.getNodesByName("To.s")));
		assertTrue(tree.getNodesByName("To").isEmpty());
	}

	/**
	 * Passes only if the call throws BizException. Any other exception propagates and errors the
	 * test.
	 */
	private static void assertRefused(Runnable call) {
		try {
			call.run();
			fail("expected a BizException");
		} catch (BizException expected) {
		}
	}

	/** U2: moves are clamped, unknown ids go to the start, remove and reading past the end fail. */
	@Test
	public void cursor() {
		List<Item> items = Arrays.asList(Item.of("a", "", ""), Item.of("b", "", ""), Item.of("c", "", ""));
		ListCursor<Item> cursor = new ListCursor<Item>(items);
		// 9 is past the last index, 2, so the position is clamped to c. After c is read, hasNext
		// is false and a further next is refused.
		cursor.moveTo(9);
		assertEquals("c", cursor.next().getId());
		assertFalse(cursor.hasNext());
		assertRefused(cursor::next);
		// A negative position clamps to the first item.
		cursor.moveTo(-5);
		assertEquals("a", cursor.next().getId());
		cursor.moveToById("b");
		assertEquals("b", cursor.next().getId());
		// An unknown id puts the cursor back at the start.
		cursor.moveToById("zz");
		assertEquals("a", cursor.next().getId());
		// The move is counted from the item with that id: c at index 2 minus 1 gives b, b plus 5
		// clamps to c, and the unknown zz counts from 0, so 0 plus 1 gives b.
		cursor.moveToBy("c", -1);
		assertEquals("b", cursor.next().getId());
		cursor.moveToBy("b", 5);
		assertEquals("c", cursor.next().getId());
		cursor.moveToBy("zz", 1);
		assertEquals("b", cursor.next().getId());
		assertRefused(cursor::remove);

		// On an empty list, no move makes hasNext true, and next is refused.
		ListCursor<Item> empty = new ListCursor<Item>(Arrays.<Item>asList());
		empty.moveTo(2);
		assertFalse(empty.hasNext());
		empty.moveToBy("a", 1);
		assertFalse(empty.hasNext());
		assertRefused(empty::next);
	}

	/** U3: equality, emptiness and subclass checks. */
	@Test
	public void validate() {
		Validate.assertEquals("a", "a", "same");
		// Two nulls are refused even though they would compare equal.
		assertRefused(() -> Validate.assertEquals(null, null, "null never equals"));
		assertRefused(() -> Validate.assertEquals("a", "b", "differ"));
		Validate.assertNotNull("x", "set");
		// The String form treats an empty string as not set, while the Object form refuses only
		// null.
		assertRefused(() -> Validate.assertNotNull("", "empty"));
		assertRefused(() -> Validate.assertNotNull((String) null, "null"));
		Validate.assertNotNull(new Object(), "set");
		assertRefused(() -> Validate.assertNotNull((Object) null, "null"));
		// The first argument is the required superclass and the second is the class checked. A
		// class counts as a subclass of itself, and an interface given as the superclass is
		// refused.
		Validate.assertIsSubClass(VO.class, Item.class, "sub");
		Validate.assertIsSubClass(Item.class, Item.class, "same");
		assertRefused(() -> Validate.assertIsSubClass(Item.class, VO.class, "super"));
		assertRefused(() -> Validate.assertIsSubClass(dalroria.app.vo.IVO.class, Item.class, "interface"));
	}
}
