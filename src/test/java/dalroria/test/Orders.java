/*
 * Declares the test model of an order and its lines, and the SQL that creates their tables.
 * OrderSpec sets up a lines role, an options role and a rename action, and records each child VO
 * added or deleted below it. Lines and options both store their VOs in LineVO, which maps to
 * t_line. RelVO keeps relations in t_rel and names RelDAO as its DAO, and RelDAO looks relations
 * up by their ends, their type and their root.
 */
package dalroria.test;

import dalroria.app.ICmpInst;
import dalroria.app.INeedAction;
import dalroria.app.INeedAttr;
import dalroria.app.INeedAttrObjInst;
import dalroria.app.INeedChildRole;
import dalroria.app.INeedState;
import dalroria.app.action.IActionInst;
import dalroria.app.action.impl.Action;
import dalroria.app.annotaion.DBField;
import dalroria.app.annotaion.DBObj;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.NameField;
import dalroria.app.annotaion.RootField;
import dalroria.app.annotaion.SpecField;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.impl.Attr;
import dalroria.app.attr.impl.AttrObj;
import dalroria.app.attr.impl.ListAttr;
import dalroria.app.attr.impl.MinMaxAttr;
import dalroria.app.attr.impl.MinMaxAttrInst;
import dalroria.app.attr.impl.SelectAttr;
import dalroria.app.attr.impl.TreeAttr;
import dalroria.app.attrrel.IAttrRelVO;
import dalroria.app.attrvalrel.IAttrValRelVO;
import dalroria.app.itemrel.IItemRelVO;
import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INodeInst;
import dalroria.app.node.role.IRoleInst;
import dalroria.app.node.role.impl.KeepLastVORole;
import dalroria.app.node.role.impl.Role;
import dalroria.app.node.spec.impl.RootSpec;
import dalroria.app.node.spec.impl.SelectableSpec;
import dalroria.app.node.spec.impl.Spec;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.relVO.IRelVO;
import dalroria.app.tree.ITree;
import dalroria.app.tree.ITreeNode;
import dalroria.app.tree.TreeTest.Offer;
import dalroria.app.tree.impl.Tree;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.VO;
import dalroria.app.vo.impl.VirtualVO;
import dalroria.resource.dao.IRelDAO;
import dalroria.resource.dao.impl.DAO;
import dalroria.resource.dataprovider.impl.DBAgregateSpecVOProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A caller's model for the component tests: an order (root) with a lines role of line specs
 * (list, min/max, select, tree and defaulted attributes), a KeepLastVORole of selectable options,
 * a rename action, and a relation VO with its own IRelDAO.
 */
public class Orders {

	/**
	 * The drop comes first, so each run of these statements starts from empty tables. The insert
	 * ignore adds the two sequence_management rows for T_ORDER.ORDER_ID and T_LINE.LINE_ID without
	 * failing when they are already there.
	 */
	public static final String[] DDL = { "drop table if exists t_order, t_line, t_rel",
			"create table if not exists t_order (order_id varchar(32) primary key, order_name varchar(64), spec_id varchar(32))",
			"create table if not exists t_line (line_id varchar(32) primary key, order_id varchar(32), spec_id varchar(32),"
					+ " colour varchar(16), grade varchar(16), qty varchar(16), selected varchar(1), category varchar(16),"
					+ " note varchar(64))",
			"create table if not exists t_rel (rel_id varchar(32) primary key, root_id varchar(32), a_end varchar(32),"
					+ " z_end varchar(32), rel_type varchar(16), a_vals varchar(64), z_vals varchar(64))",
			"create sequence if not exists s_order", "create sequence if not exists s_line",
			"insert ignore into sequence_management (table_code, field_code, sequence_code) values"
					+ " ('T_ORDER', 'ORDER_ID', 's_order'), ('T_LINE', 'LINE_ID', 's_line')" };

	/**
	 * Builds the component data from an id and a name, with null as the first and the last
	 * argument of VirtualVO.
	 */
	static VirtualVO data(String id, String name) {
		return new VirtualVO(null, id, name, null);
	}

	@DBObj(tn = "t_order")
	public static class OrderVO extends VO {
		/**
		 * order_id is both the ID and the root field, so an order row is its own root.
		 */
		@DBField
		@IDField
		@RootField
		public String order_id;

		@DBField
		@NameField
		public String order_name;

		@DBField
		@SpecField
		public String spec_id;
	}

	@DBObj(tn = "t_line")
	public static class LineVO extends VO {
		@DBField
		@IDField
		public String line_id;

		/**
		 * The line's root is its order's id, which ties each t_line row to one t_order row.
		 */
		@DBField
		@RootField
		public String order_id;

		@DBField
		@SpecField
		public String spec_id;

		@DBField
		public String colour;

		@DBField
		public String grade;

		@DBField
		public String qty;

		@DBField
		public String selected;

		@DBField
		public String category;

		@DBField
		public String note;
	}

	/** The order: lines and options roles, a rename action; records its children's comings and goings. */
	public static class OrderSpec extends RootSpec implements INeedAttr, INeedAction, INeedChildRole {
		/**
		 * Filled by the two hooks below in the form "added <child component id> at <node id>" or
		 * "deleted ...", in call order.
		 */
		public final List<String> calls = new ArrayList<String>();

		public LinesRole lines = new LinesRole();

		public OptionsRole options = new OptionsRole();

		@Override
		public void init() {
			// Each role is initialised before addChildRole, so it is added with its child spec
			// already in place.
			setCmpData(data(rootSpecId, "order"));
			lines.init();
			addChildRole(lines);
			options.init();
			addChildRole(options);
			addAction(new RenameAction());
		}

		@Override
		public IVOMeta getVOMeta() {
			return IVOMeta.getInstance(OrderVO.class);
		}

		@Override
		public void onPostNewChildVO(IVOMng child, INodeInst at) {
			calls.add("added " + child.getCmp().getId() + " at " + at.getId());
		}

		@Override
		public void onPostDelChildVO(IVOMng child, INodeInst at) {
			calls.add("deleted " + child.getCmp().getId() + " at " + at.getId());
		}
	}

	/** One to three lines. */
	public static class LinesRole extends Role implements INeedState {
		public LineSpec line = new LineSpec();

		@Override
		public void init() {
			// The order here matches OrderSpec: component data, then init of the child spec, then
			// addChildSpec.
			setCmpData(data("lines", "lines"));
			line.init();
			addChildSpec(line);
		}

		@Override
		public IVOMeta getVOMeta() {
			return IVOMeta.getInstance(LineVO.class);
		}

		@Override
		protected IVOMng newEmptyVOMng(IRoleInst roleInst, IVO vo) {
			// The child spec is chosen by the VO's spec_id. Only "line" is added as a child spec,
			// so a VO with spec_id "line" gets its manager from LineSpec.
			return getChildSpecById(vo.getSpecId()).newVOMng(roleInst, vo);
		}

		@Override
		public List<IVO> getVOs(INodeInst nodeInst) {
			// The role loads no VOs of its own. It hands the query on to its single spec.
			return line.getVOs(nodeInst);
		}

		@Override
		public void onValidState(ICmpInst inst) {
			super.onValidState(inst);
			// The bounds are set after the superclass has handled the valid state, so the role
			// always ends up allowing from 1 to 3 lines.
			inst.setMinEls(1);
			inst.setMaxEls(3);
		}
	}

	public static class LineSpec extends Spec implements INeedAttr {
		public ColourAttr colour = new ColourAttr();

		public QtyAttr qty = new QtyAttr();

		public NoteAttr note = new NoteAttr();

		@Override
		public void init() {
			// Attributes are added in this order: colour, grade, qty, selected, category, note.
			// grade and category are locals, so they can be reached only through the spec's
			// attributes.
			setCmpData(data("line", "line"));
			colour.init();
			addAttr(colour);
			GradeAttr grade = new GradeAttr();
			grade.init();
			addAttr(grade);
			qty.init();
			addAttr(qty);
			addAttr(new SelectAttr("selected", "selected"));
			CategoryAttr category = new CategoryAttr();
			category.init();
			addAttr(category);
			// note is added without an init call, because its cmp data is already set in the
			// NoteAttr constructor and its init is empty.
			addAttr(note);
		}

		@Override
		public IVOMeta getVOMeta() {
			return IVOMeta.getInstance(LineVO.class);
		}
	}

	/** red, blue or green; each choice may be made invalid per line. */
	public static class ColourAttr extends ListAttr implements INeedAttrObjInst {
		@Override
		public void init() {
			setCmpData(data("colour", "colour"));
			// Each option keeps the lower-case word as its id and the upper-case word as its name,
			// for example id "red" with name "RED".
			for (String colour : new String[] { "red", "blue", "green" })
				attrObjs.add(new AttrObj(data(colour, colour.toUpperCase()), this));
		}
	}

	/** a, b or c. */
	public static class GradeAttr extends ListAttr implements INeedAttrObjInst {
		@Override
		public void init() {
			setCmpData(data("grade", "grade"));
			// Here id and name are the same letter.
			for (String grade : new String[] { "a", "b", "c" })
				attrObjs.add(new AttrObj(data(grade, grade), this));
		}
	}

	/** Between "1" and "5", set when the attribute becomes valid. */
	public static class QtyAttr extends MinMaxAttr {
		@Override
		public void init() {
			setCmpData(data("qty", "quantity"));
		}

		@Override
		public void onValidState(ICmpInst inst) {
			// The limits are strings and are set after the superclass's valid-state handling. The
			// cast holds only when the instance is a MinMaxAttrInst.
			super.onValidState(inst);
			((MinMaxAttrInst) inst).setMinVal("1");
			((MinMaxAttrInst) inst).setMaxVal("5");
		}
	}

	/** Counts the checks of its value. */
	public static class NoteAttr extends Attr {
		public int checks;

		@Override
		public boolean isValValid(ICmpInst inst, String val, StringBuffer message) {
			// Counts every validation call and accepts every value, so a test can see how often
			// note was checked.
			checks++;
			return true;
		}

		public NoteAttr() {
			// Set in the constructor rather than in init, so the attribute carries its id as soon
			// as it is created.
			setCmpData(data("note", "note"));
		}

		@Override
		public void init() {
		}

		@Override
		public void onValidState(ICmpInst inst) {
			// After the superclass has run, the instance's default value is set to "none".
			super.onValidState(inst);
			((IAttrInst) inst).setDefVal("none");
		}
	}

	private static Offer node(String id, String parentId, String name) {
		// The Offer tree node is built with an id and a parent id, and its name is set afterwards.
		Offer offer = new Offer(id, parentId);
		offer.name = name;
		return offer;
	}

	public static class Categories extends Tree {
		@Override
		protected List<ITreeNode> loadTreeNodes() {
			// Three nodes: "tools" and "toys" have a null parent, and "saws" hangs under "tools".
			return Arrays.<ITreeNode>asList(node("tools", null, "Tools"), node("saws", "tools", "Saws"),
					node("toys", null, "Toys"));
		}
	}

	public static class CategoryAttr extends TreeAttr {
		/**
		 * Each CategoryAttr builds its own Categories tree, and getTree returns that instance.
		 */
		private final Tree tree = new Categories();

		@Override
		public void init() {
			setCmpData(data("category", "category"));
			// The tree is initialised before TreeAttr's own init runs.
			tree.init();
			super.init();
		}

		@Override
		protected ITree getTree() {
			return tree;
		}
	}

	/** Keeps its last option, unselected. */
	public static class OptionsRole extends KeepLastVORole implements INeedState {
		public OptionSpec option = new OptionSpec();

		@Override
		public void init() {
			setCmpData(data("options", "options"));
			option.init();
			addChildSpec(option);
		}

		@Override
		public IVOMeta getVOMeta() {
			return IVOMeta.getInstance(LineVO.class);
		}

		@Override
		protected IVOMng newEmptyVOMng(IRoleInst roleInst, IVO vo) {
			// Unlike LinesRole, the VO's spec_id is not looked at here: every VO is managed by the
			// option spec.
			return option.newVOMng(roleInst, vo);
		}

		@Override
		public List<IVO> getVOs(INodeInst nodeInst) {
			return option.getVOs(nodeInst);
		}

		@Override
		public void onValidState(ICmpInst inst) {
			super.onValidState(inst);
			// Only a maximum of 3 is set here. No minimum is set by this role.
			inst.setMaxEls(3);
		}
	}

	public static class OptionSpec extends SelectableSpec implements INeedAttr {
		@Override
		public void init() {
			setCmpData(data("option", "option"));
			// The select attribute comes from SelectableSpec's factory, not from the SelectAttr
			// constructor that LineSpec uses.
			addAttr(newSelectAttr("selected", "selected"));
		}

		@Override
		public IVOMeta getVOMeta() {
			return IVOMeta.getInstance(LineVO.class);
		}
	}

	/** Renames the order to its first parameter. */
	public static class RenameAction extends Action {
		public RenameAction() {
			setCmpData(data("rename", "rename"));
		}

		@Override
		public void execute(IActionInst actionInst, Object... params) {
			// params[0] must be a String. It is written as order_name on the action's parent, and
			// an empty params array throws ArrayIndexOutOfBoundsException.
			actionInst.getParent().set("order_name", (String) params[0]);
		}
	}

	/** A relation between two ids, with value lists for the attribute value relations. */
	@DBObj(tn = "t_rel", dao_class = RelDAO.class)
	public static class RelVO extends VO implements IAttrRelVO, IAttrValRelVO, IItemRelVO {
		@DBField
		@IDField
		public String rel_id;

		@DBField
		@RootField
		public String root_id;

		@DBField
		public String a_end;

		@DBField
		public String z_end;

		@DBField
		public String rel_type;

		@DBField
		public String a_vals;

		@DBField
		public String z_vals;

		public static RelVO of(String id, String aEnd, String zEnd, String relType, String aVals, String zVals) {
			RelVO rel = new RelVO();
			rel.rel_id = id;
			// Every relation built here gets the root id "r", which the three-argument finders
			// match against root_id.
			rel.root_id = "r";
			rel.a_end = aEnd;
			rel.z_end = zEnd;
			rel.rel_type = relType;
			rel.a_vals = aVals;
			rel.z_vals = zVals;
			return rel;
		}

		@Override
		public String getAEndId() {
			return a_end;
		}

		@Override
		public String getZEndId() {
			return z_end;
		}

		@Override
		public String getRelType() {
			return rel_type;
		}

		@Override
		public String[] getAVals() {
			// Splits the stored list at commas, so "x,y" gives {"x", "y"}. A null a_vals throws
			// NullPointerException.
			return a_vals.split(",");
		}

		@Override
		public String[] getZVals() {
			return z_vals.split(",");
		}
	}

	/** The caller's shared pool of relations for one root. */
	public static class RelPool extends DBAgregateSpecVOProvider {
		@Override
		public void init(String rootId) {
			// Only the root id is stored here.
			this.rootId = rootId;
		}
	}

	/** The caller's relation DAO, named in RelVO's @DBObj. */
	public static class RelDAO extends DAO implements IRelDAO {
		public RelDAO(IVOMeta meta, IDAOMeta daoMeta) {
			super(meta, daoMeta);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		private List<IRelVO> rels(String where, String... params) {
			// The raw cast lets the DAO's query result be returned as IRelVO, which holds as long
			// as this DAO serves RelVO rows.
			return (List) query(where, params);
		}

		@Override
		public List<IRelVO> findRelVOsByAEnd(String aEndId, String relType) {
			// Each condition pairs a $column with a #parameter. The values follow in the same
			// order as the conditions.
			return rels("$a_end = #a_end and $rel_type = #rel_type", aEndId, relType);
		}

		@Override
		public List<IRelVO> findRelVOsByZEnd(String zEndId, String relType) {
			return rels("$z_end = #z_end and $rel_type = #rel_type", zEndId, relType);
		}

		@Override
		public List<IRelVO> findRelVOsByZEnd(String zEndId) {
			// With no relation type given, this finds relations of every type that end at zEndId.
			return rels("$z_end = #z_end", zEndId);
		}

		@Override
		public List<IRelVO> findRelVOsByAEnd(String aEndId, String relType, String extraCondId) {
			// The third value is matched against root_id, so the search is limited to the
			// relations of one root.
			return rels("$a_end = #a_end and $rel_type = #rel_type and $root_id = #root_id", aEndId, relType, extraCondId);
		}

		@Override
		public List<IRelVO> findRelVOsByZEnd(String zEndId, String relType, String extraId) {
			return rels("$z_end = #z_end and $rel_type = #rel_type and $root_id = #root_id", zEndId, relType, extraId);
		}
	}
}
