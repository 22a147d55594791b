/*
 * Tests of attribute instances and the relation managers on a line of the test order spec. Value
 * tests set list, min/max, select and tree attributes and read back what reaches the line's VO and
 * the error cache. Relation tests subclass AttrRelMng, AttrValRelMng and ItemRelMng with in-memory
 * rows from RelVO.of and handlers whose getRelType matches those rows' types, call init, then
 * drive the change and validation callbacks by hand. The last tests cover actions and ProxySpec
 * forwarding and serialisation.
 */
package dalroria.app.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dalroria.app.ICmpInst;
import dalroria.app.INeedState;
import dalroria.app.node.INodeInst;
import dalroria.app.impl.Cmp;
import dalroria.app.impl.CmpInst;
import dalroria.app.objdelta.ObjDeltaMng;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.ISelectAttrInst;
import dalroria.app.attr.impl.ListAttrInst;
import dalroria.app.attr.impl.MinMaxAttrInst;
import dalroria.app.attrrel.IAttrRelHandler;
import dalroria.app.attrrel.IAttrRelVO;
import dalroria.app.attrrel.impl.AttrRelMng;
import dalroria.app.attrrel.impl.ExpressAtttRelHandler;
import dalroria.app.attrrel.impl.SameValAttrRelHandler;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelVO;
import dalroria.app.attrvalrel.impl.AttrValRelMng;
import dalroria.app.attrvalrel.impl.List2ListAttrValRelHandler;
import dalroria.app.attrvalrel.impl.List2MinMaxAttrValRelHandler;
import dalroria.app.attrvalrel.impl.MinMax2ListAttrValRelHandler;
import dalroria.app.attrvalrel.impl.MinMax2MinMaxAttrValRelHandler;
import dalroria.app.error.IErrorEvent;
import dalroria.app.error.MinMaxValError;
import dalroria.app.event.EventMng;
import dalroria.app.itemrel.IItemRelHandler;
import dalroria.app.itemrel.IItemRelMng;
import dalroria.app.itemrel.IItemRelVO;
import dalroria.app.itemrel.impl.ItemRelMng;
import dalroria.app.node.spec.ISpec;
import dalroria.app.node.spec.impl.ProxySpec;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.tree.ITreeNode;
import dalroria.app.attr.ITreeAttrObj;
import dalroria.app.attr.impl.TreeAttr;
import dalroria.app.vo.impl.VirtualVO;
import dalroria.test.ComponentTestSupport;
import dalroria.test.Orders.RelVO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AttrJobsTest extends ComponentTestSupport {

	/**
	 * A new line under a new order, added through the order's lines role.
	 */
	private IVOMng newLine() {
		return lines(newOrder()).addVO(spec.lines.line);
	}

	/** C3: defaults, list values (unknown ids and invalid choices store null), select and tree values. */
	@Test
	public void attributeValues() {
		IVOMng line = newLine();
		assertEquals("none", line.getAttrInst("note").get());
		assertEquals("1", line.getAttrInst("qty").get());

		// colour stores the chosen id in the VO, while getValName gives its display name.
		ListAttrInst colour = (ListAttrInst) line.getAttrInst("colour");
		colour.set("blue");
		assertEquals("blue", line.getVO().get("colour"));
		assertEquals("BLUE", colour.getValName());
		// An id that is not one of colour's values stores null instead of failing.
		colour.set("purple");
		assertNull(colour.get());
		// Marks red invalid, then starts a new delta layer so the next set can be checked for a
		// recorded change.
		colour.getAttrObjInst("red").inValid();
		ObjDeltaMng delta = ObjDeltaMng.getInstance();
		delta.commit();
		delta.pushLayer();
		colour.set("red");
		assertNull(colour.get());
		assertFalse(delta.getChgAttrs().contains(colour)); // null stayed null: no change
		// While red is marked invalid, the component also reports it as not valid for this
		// instance.
		assertFalse(colour.getCmp().isValValid(colour, "red", new StringBuffer()));
		colour.getAttrObjInst("red").valid();
		colour.set("red");
		assertEquals("red", colour.get());

		ISelectAttrInst selected = (ISelectAttrInst) line.getAttrInst("selected");
		// Selecting writes T to the VO's selected field.
		selected.select();
		assertEquals("T", line.getVO().get("selected"));
		selected.unselect();
		assertFalse(selected.isSelected());

		IAttrInst category = line.getAttrInst("category");
		category.set("saws");
		assertEquals("saws", line.getVO().get("category"));
		// The tree's roots are tools and toys in that order, saws is the first child of tools, and
		// saws is selected because category holds it.
		TreeAttr tree = (TreeAttr) category.getCmp();
		List<String> roots = new ArrayList<String>();
		for (ITreeAttrObj obj : (List<ITreeAttrObj>) tree.getAttrObjs())
			roots.add(obj.getId());
		assertEquals(Arrays.asList("tools", "toys"), roots);
		assertEquals("saws", tree.getAttrObj("tools").getChildTreeAttrObjs().get(0).getId());
		assertTrue(tree.getAttrObj("saws").isSelectedOn(category));
	}

	/** A component whose instances keep state. */
	static class StatefulCmp extends Cmp implements INeedState {
		/**
		 * The overrides are minimal: nothing to initialise, no reaction to state changes, no value
		 * name.
		 */
		@Override
		public void init() {
		}

		@Override
		public ICmpInst preNewInst(INodeInst parent) {
			// Instances are plain CmpInst objects under the given parent.
			return new CmpInst(this, parent);
		}

		@Override
		public void onStateChanged(ICmpInst inst) {
		}

		@Override
		public String getValName(ICmpInst inst) {
			return null;
		}
	}

	/** C3: a plain instance of a stateful component gets the default state when validated. */
	@Test
	public void statefulComponentGetsDefaultState() {
		ICmpInst inst = new StatefulCmp().preNewInst(newLine());
		// validState gives the instance its default state, in which getMaxEls is 1.
		inst.validState();
		assertEquals(1, inst.getMaxEls());
	}

	/** C3: an out-of-range value raises a MinMaxValError that an in-range one marks handled; state is re-validated. */
	@Test
	public void minMaxErrors() {
		MinMaxAttrInst qty = (MinMaxAttrInst) newLine().getAttrInst("qty");
		// 7 is stored though out of range; the error records the problem instead of rejecting the
		// value.
		qty.set("7");
		assertEquals("7", qty.get());
		IErrorEvent error = EventMng.getInstance().getErrorEvent(qty.getFullId(), MinMaxValError.ERR_TYPE);
		assertNotNull(error);
		assertFalse(error.isHandled());
		// checkMinMax gives 2 for 7, above the range, and -2 further down for 0, below it; it
		// takes null or a buffer.
		assertEquals(2, qty.checkMinMax(null));
		// 3 is in range, so the same error object becomes handled; 0 makes it unhandled again.
		qty.set("3");
		assertTrue(error.isHandled());
		qty.set("0");
		assertFalse(error.isHandled());
		assertEquals(-2, qty.checkMinMax(new StringBuffer()));

		qty.setMaxVal("9");
		assertEquals("9", qty.getMaxVal());
		// inValidState drops the max set by hand, so the max returns to 5.
		qty.inValidState();
		assertEquals("5", qty.getMaxVal());
	}

	static class AttrRels extends AttrRelMng {
		@Override
		protected List<IAttrRelVO> getAllAttrRelVOs() {
			// Two relations from colour to note, one per type; RelVO.of takes id, A end, Z end and
			// type, then two values.
			return Arrays.<IAttrRelVO>asList(RelVO.of("r1", "colour", "note", "same", "", ""),
					RelVO.of("r2", "colour", "note", "expr", "", ""));
		}

		@Override
		protected List<IAttrRelHandler> getAttrRelHandlers() {
			// Each handler's getRelType equals the type string of the rows above.
			return Arrays.<IAttrRelHandler>asList(new SameValAttrRelHandler() {
				@Override
				public String getRelType() {
					return "same";
				}
			}, new ExpressAtttRelHandler() {
				@Override
				public String getRelType() {
					return "expr";
				}
			});
		}
	}

	/** C4: a same-value relation copies the value, an expression relation re-checks the Z end. */
	@Test
	public void attributeRelations() {
		IVOMng line = newLine();
		AttrRels rels = new AttrRels();
		rels.init();
		// Relations are looked up by A end: colour has one same-value relation, note has none.
		assertEquals(1, rels.getAttrRelVOs("colour", "same").size());
		assertTrue(rels.getAttrRelVOs("note", "same").isEmpty());
		// The note spec's checks counter is read before the change and must have grown after it.
		int checks = spec.lines.line.note.checks;
		// Passes blue as the new value and no old value.
		rels.onAttrValChange(line.getAttrInst("colour"), "blue", null);
		assertEquals("blue", line.getAttrInst("note").get());
		assertTrue(spec.lines.line.note.checks > checks);
	}

	static class ValRels extends AttrValRelMng {
		/**
		 * Six rows: colour red limits grade to a,b; blue bounds qty to 2..4; qty in 3..10 limits
		 * grade to c; qty in 1..5 bounds qty itself to 1..5; two rows start from note.
		 */
		@Override
		protected List<IAttrValRelVO> getAllAttrValRelVO() {
			// note, an A end that matches nothing, comes before colour and qty
			return Arrays.<IAttrValRelVO>asList(RelVO.of("v1", "colour", "grade", "l2l", "red", "a,b"),
					RelVO.of("v2", "colour", "qty", "l2m", "blue", "2,4"), RelVO.of("v5", "note", "grade", "l2l", "x", "b"),
					RelVO.of("v3", "qty", "grade", "m2l", "3,10", "c"), RelVO.of("v4", "qty", "qty", "m2m", "1,5", "1,5"),
					RelVO.of("v6", "note", "grade", "m2l", "0,1", "a"));
		}

		@Override
		protected List<IAttrValRelHandler> getIAttrValRelHandlers() {
			// Four handlers, one per kind: list to list, list to min/max, min/max to list and
			// min/max to min/max.
			return Arrays.<IAttrValRelHandler>asList(new List2ListAttrValRelHandler() {
				@Override
				protected String getRelType() {
					return "l2l";
				}
			}, new List2MinMaxAttrValRelHandler() {
				@Override
				protected String getRelType() {
					return "l2m";
				}
			}, new MinMax2ListAttrValRelHandler() {
				@Override
				protected String getRelType() {
					return "m2l";
				}
			}, new MinMax2MinMaxAttrValRelHandler() {
				@Override
				protected String getRelType() {
					return "m2m";
				}
			});
		}
	}

	/** C5: list and min/max values restrict the choices and bounds of related attributes. */
	@Test
	public void attributeValueRelations() {
		IVOMng line = newLine();
		ValRels rels = new ValRels();
		rels.init();
		// Z ends are found from an A end and A ends from a Z end; no l2m row joins qty and grade.
		assertEquals(Arrays.asList("grade"), rels.getZEndAttrIds("colour", "l2l"));
		assertEquals(Arrays.asList("colour"), rels.getAEndAttrIds("qty", "l2m"));
		assertTrue(rels.getAttrValRelVOs("qty", "l2m", "grade").isEmpty());
		ListAttrInst grade = (ListAttrInst) line.getAttrInst("grade");
		MinMaxAttrInst qty = (MinMaxAttrInst) line.getAttrInst("qty");

		line.getAttrInst("colour").set("red");
		// With colour red, grade keeps only a and b valid and takes a; c is invalid.
		rels.onValidZEndAttrInst(grade);
		assertEquals("a", grade.get());
		assertFalse(grade.getAttrObjInst("c").isValid());

		line.getAttrInst("colour").set("blue");
		// With colour blue, the l2m row sets qty's bounds to 2 and 4.
		rels.onValidZEndAttrInst(qty);
		assertEquals("2", qty.getMinVal());
		assertEquals("4", qty.getMaxVal());

		qty.set("4");
		// qty 4 lies in 3..10, so grade is limited to c and takes it; a becomes invalid.
		rels.onValidZEndAttrInst(grade);
		assertEquals("c", grade.get());
		assertFalse(grade.getAttrObjInst("a").isValid());

		qty.setMaxVal("9");
		// Reporting a change of qty's value re-applies the m2m row, which bounds qty to 1..5 and
		// so replaces the hand-set max of 9 with 5.
		rels.onAEndAttrValChange(qty, "4", "1");
		assertEquals("5", qty.getMaxVal());
	}

	/** C6: item relations by either end, and their handlers on a value change. */
	@Test
	public void itemRelations() {
		final List<String> seen = new ArrayList<String>();
		// Two fits relations with bolt as A end, to nut and to washer.
		ItemRelMng items = new ItemRelMng() {
			@Override
			protected List<IItemRelVO> getAllItemRelVOs() {
				return Arrays.<IItemRelVO>asList(RelVO.of("i1", "bolt", "nut", "fits", "", ""),
						RelVO.of("i2", "bolt", "washer", "fits", "", ""));
			}

			@Override
			protected List<IItemRelHandler> getItemRelHandlers() {
				return Arrays.<IItemRelHandler>asList(new IItemRelHandler() {
					@Override
					public void execute(IItemRelMng mng, IAttrInst attrInst, String newVal, String oldVal) {
						// Records attribute id, old and new value, and how many fits relations
						// have the new value as A end.
						seen.add(attrInst.getId() + ":" + oldVal + ">" + newVal + ":"
								+ mng.getAsAItemRelVOs(newVal, getRelType()).size());
					}

					@Override
					public String getRelType() {
						return "fits";
					}
				});
			}
		};
		items.init();
		assertEquals(2, items.getAsAItemRelVOs("bolt", "fits").size());
		assertEquals("i1", items.getAsZItemRelVOs("nut", "fits").get(0).getId());
		// bolt is only an A end, so looking it up as a Z end finds nothing.
		assertTrue(items.getAsZItemRelVOs("bolt", "fits").isEmpty());
		items.onAttrValChange(newLine().getAttrInst("note"), "bolt", "none");
		// note changing from none to bolt ran the handler once, and it found bolt's two relations.
		assertEquals(Arrays.asList("note:none>bolt:2"), seen);
	}

	/** C7: an action of the root VO runs with its parameters. */
	@Test
	public void actions() {
		IRootVOMng order = newOrder();
		// The rename action takes the new name as its parameter and writes it to the order's VO.
		order.getActionInst("rename").execute("renamed");
		assertEquals("renamed", order.getVO().getName());
	}

	/** A proxy of no spec, with data of its own. */
	static class DataProxy extends ProxySpec {
		@Override
		protected ISpec getInnerSpec() {
			// No inner spec: only the proxy's own data is exercised.
			return null;
		}
	}

	/** C11: a proxy forwards to its inner spec but keeps its own parent, root and data, serialized too. */
	@Test
	public void proxySpec() throws Exception {
		ProxySpec proxy = new ProxySpec() {
			{
				// innerSpec is filled in an instance initializer from getInnerSpec, giving the
				// forwarding methods a target.
				innerSpec = getInnerSpec();
			}

			@Override
			protected ISpec getInnerSpec() {
				return spec.lines.line;
			}
		};
		assertEquals("line", proxy.getId());
		// Meta and attributes are the inner spec's own objects, not copies.
		assertSame(spec.lines.line.getVOMeta(), proxy.getVOMeta());
		assertSame(spec.lines.line.getAttrs(), proxy.getAttrs());
		// Parent and root are held by the proxy; the inner line spec keeps a null parent.
		proxy.setParent(spec);
		proxy.setRoot(spec);
		assertSame(spec, proxy.getParent());
		assertNull(spec.lines.line.getParent());
		VirtualVO data = new VirtualVO(null, "proxy", "proxy", null);
		proxy.setCmpData(data);
		assertSame(data, proxy.getCmpData());
		// Setting data on the proxy does not change the id it forwards.
		assertEquals("line", proxy.getId());

		DataProxy held = new DataProxy();
		held.setCmpData(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A round trip through Java serialisation keeps the proxy's data.
		new ObjectOutputStream(bytes).writeObject(held);
		ProxySpec back = (ProxySpec) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("proxy", back.getCmpData().getId());
		// Adding through the proxy gives a VO manager whose component is the inner line spec and
		// whose spec id is line.
		IVOMng line = lines(newOrder()).addVO(proxy);
		assertSame(spec.lines.line, line.getCmp());
		assertEquals("line", line.getVO().getSpecId());
	}
}
