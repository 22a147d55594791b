/*
 * Wraps a value entity as an option of a list attribute: the id comes from the entity and the name
 * from the field its metadata marks as the name. Selecting or unselecting returns the id, which
 * the caller then stores.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObj;
import dalroria.app.vo.IVO;

public class AttrObj implements IAttrObj {

	protected IVO attrObjEntity;
	
	protected IAttr attr;
	
	public AttrObj(IVO attrObjEntity, IAttr attr) {
		this.attrObjEntity = attrObjEntity;
		this.attr =attr;
	}
	
	public String getId() {
		return attrObjEntity.getId();
	}
	
	public String getName() {
		return (String)attrObjEntity.getMeta().getNameField().get(attrObjEntity);
	}
	
	/**
	 * Casts to ListAttr, so this object must be built with a ListAttr or the call throws
	 * ClassCastException.
	 */
	public ListAttr getAttr() {
		return (ListAttr)attr;
	}
	
	public String selectFor(IAttrInst attrInst) {
		return getId();
	}
	
	public String unselectFor(IAttrInst attrInst) {
		return getId();
	}
	
	/**
	 * True only when the instance's stored value equals this id; a null stored value gives false.
	 */
	public boolean isSelectedOn(IAttrInst attrInst) {
		return getId().equals(attrInst.get());
	}
	
}
