/*
 * Attribute with an id and name fixed at construction whose instances are SelectAttrInst. Those
 * instances store "T" or "F". init sets a constant value type id.
 */
package dalroria.app.attr.impl;

import dalroria.app.ICmpInst;
import dalroria.app.attr.IAttr;
import dalroria.app.node.INodeInst;

/**
 * 取值只有T和F的属性
 *
 */
public class SelectAttr extends Attr implements IAttr {
	
	protected String id;
	
	protected String name;
	
	public SelectAttr(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public void init() {
		this.attr_value_type_id = "98F";
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Creates the selectable instance type so callers can use select and unselect.
	 */
	public ICmpInst preNewInst(INodeInst parentNodeInst) {
		return new SelectAttrInst(this, parentNodeInst);
	}
	
}
