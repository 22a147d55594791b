/*
 * Attribute instance that stores "T" when selected and "F" when unselected, through the normal set
 * path.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttr;
import dalroria.app.attr.ISelectAttrInst;
import dalroria.app.node.INodeInst;

public class SelectAttrInst extends AttrInst implements ISelectAttrInst {
	
	public static final String SELECTED = "T";
	
	public static final String UN_SELECTED = "F";
	
	public SelectAttrInst(IAttr attr, INodeInst voMng) {
		super(attr, voMng);
	}
	
	/**
	 * Goes through set, so ancestor notification and the change event fire only when the value
	 * actually changes.
	 */
	public void select() {
		set(SELECTED);
	}
	
	public void unselect() {
		set(UN_SELECTED);
	}
	
	/**
	 * Only "T" counts as selected; null or any other value reads as unselected.
	 */
	public boolean isSelected() {
		return SELECTED.equals(get());
	}
	
}
