/*
 * Stores attribute values on the owning node instance under the attribute's id, and reacts to
 * state changes of that node. A write goes through set, which calls the overridable doSet, reads
 * back what was really stored, and only when that differs from the old value notifies every
 * ancestor component and dispatches a change event. onStateChanged picks a refresh step from the
 * parent node's mode. In adding mode it fills in the default value; in loading and deleting modes
 * it does nothing; otherwise it revalidates. Subclasses supply init and may override doSet,
 * isValValid and getValName to narrow what gets stored.
 */
package dalroria.app.attr.impl;

import dalroria.app.ICmpInst;
import dalroria.app.INeedState;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.event.EventHelper;
import dalroria.app.impl.Cmp;
import dalroria.app.node.INodeInst;

public abstract class Attr extends Cmp implements IAttr, INeedState {
	
	public abstract void init();
	
	public String attr_value_type_id = null;

	public String getAttr_value_type_id() {
		return attr_value_type_id;
	}

	public void setAttr_value_type_id(String attr_value_type_id) {
		this.attr_value_type_id = attr_value_type_id;
	}

	/**
	 * 给NodeInst 对应本属性的值赋值
	 * @param attrInst 此属性实例
	 * @param newVal 新值
	 * @return 老值
	 */
	public String set(IAttrInst attrInst, String newVal) {
		// Compares the value after doSet with the old one, so repeated writes of the same value
		// stay silent: old "A" and stored "A" returns at once, while old null and stored "B"
		// notifies.
		attrInst.validState();
		INodeInst nodeInst = attrInst.getParent();
		String oldVal = doSet(nodeInst, attrInst, newVal);
		// What was stored counts, e.g. null after ListAttr rejects an unknown id.
		newVal = nodeInst.get(getId());
		if (newVal == null && oldVal == null) {
			return oldVal;
		}
		if (newVal != null && newVal.equals(oldVal)) {
			return oldVal;
		}
		// Walks from the owning node up to the root, so each ancestor's component sees the change,
		// then one global event is sent.
		while (nodeInst != null) {
			nodeInst.getCmp().onModChildAttrVal(attrInst, newVal, oldVal, nodeInst);
			nodeInst = nodeInst.getParent();
		}
		EventHelper.getInstance().dispatchModAttrValEvent(attrInst, newVal, oldVal);
		return oldVal;
	}
	
	/**
	 * Default store with no filtering; it returns the value held before the write so set can
	 * detect a change.
	 */
	protected String doSet(INodeInst nodeInst, IAttrInst attrInst, String newVal) {
		String oldVal = nodeInst.get(getId());
		nodeInst.set(getId(), newVal);
		return oldVal;
	}

	/**
	 * 取得NodeInst对应本属性的值
	 * @param attrInst 此属性实例
	 * @return 值
	 */
	public String get(IAttrInst attrInst) {
		attrInst.validState();
		return attrInst.getParent().get(getId());
	}
	
	/**
	 * 新生成一个此属性的对象实例
	 */
	public ICmpInst preNewInst(INodeInst parentNodeInst) {
		return new AttrInst(this, parentNodeInst);
	}
	
	/**
	 * The adding check comes first, so a node that is being added gets its defaults even if other
	 * modes would also apply.
	 */
	public void onStateChanged(ICmpInst inst) {
		IAttrInst attrInst = (IAttrInst)inst;
		INodeInst parentNodeInst = inst.getParent();
		if (parentNodeInst.isAddingVO()) {
			refulsOnNewingNodeInst(attrInst);
		} else if (parentNodeInst.isLoadingVO()) {
			refulsOnLoadingNodeInst(attrInst);
		} else if (parentNodeInst.isDelingVO()) {
			
		} else {
			reflushValOnModingNodeInst(attrInst);
		}
	}
	
	/**
	 * Runs the validity check only for its side effects on the message buffer; its boolean result
	 * is dropped here.
	 */
	protected void reflushValOnModingNodeInst(IAttrInst attrInst) {
		String val = attrInst.get();
		StringBuffer messageBuffer = new StringBuffer();
		isValValid(attrInst, val, messageBuffer);
	}
	
	public boolean isValValid(ICmpInst inst, String val, StringBuffer message) {
		return true;
	}
	
	/**
	 * Only an empty (null) value is replaced by a non-null default, and the write goes through
	 * set, so change events fire as for any other write.
	 */
	protected void refulsOnNewingNodeInst(IAttrInst attrInst) {
		String defVal = attrInst.getDefVal();
		String value = attrInst.get();
		if (value == null && defVal != null) {
			attrInst.set(defVal);
		}
	}
	
	protected void refulsOnLoadingNodeInst(IAttrInst attrInst) {
		
	}
	
	/**
	 * Display name for the base attribute is the raw stored value; option-based subclasses map it
	 * to a name.
	 */
	public String getValName(ICmpInst tplInst) {
		IAttrInst attrInst = (IAttrInst)tplInst;
		return attrInst.get();
	}

}
