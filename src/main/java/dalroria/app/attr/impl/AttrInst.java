/*
 * Binds an attribute definition to one node instance and routes value reads and writes through
 * that definition, which keeps the real value on the node. The instance itself holds only the
 * default value, which the definition reads when the node is being added. Setting the default
 * registers the instance with the event manager. reflushVal reruns the definition's state-change
 * handling for this instance.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.event.EventMng;
import dalroria.app.impl.CmpInst;
import dalroria.app.node.INodeInst;

public class AttrInst extends CmpInst implements IAttrInst {
	
	/**
	 * 创建一个属性实例，与<code>VO</code>关联在一起
	 * 
	 * @param attr
	 *            此属性实例对应的属性
	 * @param voMng
	 *            此属性实例所关联<code>VO</code>
	 */
	public AttrInst(IAttr attr, INodeInst voMng) {
		super(attr, voMng);
	}

	public IAttr getCmp() {
		return (IAttr)cmp;
	}
	
	/**
	 * 赋予属性值
	 * @param newVal
	 */
	public void set(String newVal) {
		// Delegates to the definition so doSet filtering, ancestor notification and event dispatch
		// all apply.
		getCmp().set(this, newVal);
	}
	
	/**
	 * 取得属性值
	 * @return 属性值
	 */
	public String get() {
		return getCmp().get(this);
	}
	
	/**
	 * 重新校验属性值的有效性，并根据一定策略使属性值自动校正
	 */
	public void reflushVal() {
		getCmp().onStateChanged(this);
	}
	
	/**
	 * 此属性的默认值
	 */
	protected String defVal = null;
	
	/**
	 * 取得默认值
	 */
	public String getDefVal() {
		validState();
		return defVal;
	}
	
	/**
	 * 设置默认值
	 */
	public void setDefVal(String defVal) {
		// validState runs before the field changes, and the instance is then handed to the event
		// manager's addExprieInst.
		validState();
		this.defVal = defVal;
		EventMng.getInstance().addExprieInst(this);
	}
	
	/**
	 * 判断对此属性已经赋值的属性实例，其值是否有效。
	 */
	public boolean isValValid(StringBuffer message) {
		// Validates the value currently stored on the node, not a candidate value.
		return getCmp().isValValid(this, get(), message);
	}
	
	/**
	 * Looks up the attribute instance with the given id on the node that owns this instance.
	 */
	public IAttrInst getParentAttrInst(String attrId) {
		return getParent().getAttrInst(attrId);
	}
	
	/**
	 * Same lookup, but on the root node of the owning node's tree.
	 */
	public IAttrInst getRootAttrInst(String attrId) {
		return getRoot().getAttrInst(attrId);
	}
	
}
