/*
 * Tests the value-object layer: reading and writing fields by name with change tracking, saving to
 * and loading from maps, cloning, the ObjUtil helpers, and the attribute values that a DynamicVO
 * keeps beside its fields. Product and Colour are small VO types declared here so that the
 * attribute path has a spec id and a value to work with. VirtualVO is built directly from its four
 * constructor values.
 */
package dalroria.app.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dalroria.app.BizException;
import dalroria.app.meta.IVOMeta;
import dalroria.app.util.ObjUtil;
import dalroria.app.vo.impl.AttrVal;
import dalroria.app.vo.impl.DynamicVO;
import dalroria.app.vo.impl.VirtualVO;
import dalroria.test.Item;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class VoJobsTest {

	/** A VO of the tests that holds attribute values beside its fields. */
	public static class Product extends DynamicVO {
		@dalroria.app.annotaion.IDField
		@dalroria.app.annotaion.DBField
		public String product_id;

		@Override
		public IVOMeta getMeta() {
			return IVOMeta.getInstance(Product.class);
		}
	}

	/**
	 * An attribute value whose spec id "colour" is the name that Product.get and Product.set reach
	 * it by.
	 */
	public static class Colour extends AttrVal {
		@dalroria.app.annotaion.IDField
		public String attr_id;

		public String val;

		@Override
		public IVOMeta getMeta() {
			return IVOMeta.getInstance(Colour.class);
		}

		@Override
		public String getSpecId() {
			return "colour";
		}

		@Override
		public void setVal(String val) {
			this.val = val;
		}

		@Override
		public String getVal() {
			return val;
		}
	}

	/** D12: get/set by field name with update tracking, maps, clones and ObjUtil. */
	@Test
	public void valueObjects() {
		Item item = Item.of("v1", "bolt", "o1");
		// A fresh VO reports null, not an empty set, until a field is written through set.
		assertNull(item.getUpdateFieldSet());
		item.set("item_name", "nut");
		assertEquals("nut", item.get("item_name"));
		assertEquals(Collections.singleton("item_name"), item.getUpdateFieldSet());
		assertEquals("UPDATE", item.getVoAction());
		try {
			// An unknown name is refused, and the message names the field.
			item.set("nope", "x");
			org.junit.Assert.fail("an unknown field is refused");
		} catch (BizException expected) {
			assertTrue(expected.getMessage().contains("nope"));
		}

		Map map = item.saveToMap();
		assertEquals("v1", map.get("item_id"));
		// The byte-array field pic is left out of the map even though Item.of sets it.
		assertEquals(false, map.containsKey("pic"));
		Item read = new Item();
		read.readFromMap(map);
		assertEquals("nut", read.item_name);

		Item clone = (Item) item.cloneObj();
		assertNotSame(item, clone);
		assertEquals("o1", clone.order_id);

		// item_name on the new Item is "nut", taken from the Item source, so the VirtualVO
		// argument does not put its name there.
		Item copy = (Item) ObjUtil.copy(new Item(), new VirtualVO("r", "v2", "n", "s"), item);
		assertEquals("nut", copy.item_name);
		Map<String, String> partial = new HashMap<String, String>();
		partial.put("item_id", "v3");
		// Loading a map that lacks item_name sets that field to null, so the load replaces the
		// values rather than merging them.
		ObjUtil.loadFromMap(copy, partial);
		assertEquals("v3", copy.item_id);
		assertNull(copy.item_name);
		assertEquals("v3", ObjUtil.toMap(copy).get("item_id"));
	}

	/** D12: attribute values of a DynamicVO win over fields; a VirtualVO reads its own fields. */
	@Test
	public void dynamicAndVirtualValues() {
		Product product = new Product();
		Colour colour = new Colour();
		product.addAttrVal(colour);
		// "colour" matches the added Colour's spec id, so the value lands in that attribute.
		// product_id is a real field, and "unknown" is dropped without the BizException that
		// Item.set throws.
		product.set("colour", "red");
		product.set("product_id", "p1");
		product.set("unknown", "ignored");
		assertEquals("red", product.get("colour"));
		assertEquals("p1", product.getId());
		// The clone holds its own attribute values, so setting blue on the clone leaves red on the
		// original.
		Product clone = (Product) product.cloneObj();
		clone.set("colour", "blue");
		assertEquals("red", product.get("colour"));
		product.delAttrVal(colour);
		assertTrue(product.getAttrVals().isEmpty());

		VirtualVO virtual = new VirtualVO("r1", "v1", "name", "s1");
		assertEquals("r1", virtual.getRootId());
		assertEquals("name", virtual.get("name"));
		// A VirtualVO's meta maps to the table named by VirtualVO.TABLE_CODE.
		assertEquals(VirtualVO.TABLE_CODE, virtual.getMeta().getDAOMeta().getTn());
		// The clone's id changes apart from the original's, and the name is carried over.
		VirtualVO copy = (VirtualVO) virtual.cloneObj();
		copy.setId("v2");
		assertEquals("v1", virtual.getId());
		assertEquals("name", copy.getName());
	}
}
