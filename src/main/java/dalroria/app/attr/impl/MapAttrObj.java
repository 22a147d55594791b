/*
 * Self-contained option with a fixed id and name and no link to an attribute or an entity. As with
 * AttrObj, selecting or unselecting returns the id. It can also be turned into a two-key map.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObj;

import java.util.HashMap;
import java.util.Map;

public class MapAttrObj implements IAttrObj {
	
	protected String id;
	
	protected String name;
	
	public MapAttrObj(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	/**
	 * Always null: this option is not bound to an attribute.
	 */
	public ListAttr getAttr() {
		return null;
	}
	
	public String selectFor(IAttrInst attrInst) {
		return getId();
	}
	
	public String unselectFor(IAttrInst attrInst) {
		return getId();
	}
	
	public boolean isSelectedOn(IAttrInst attrInst) {
		return getId().equals(attrInst.get());
	}
	
	/**
	 * Builds a new map with keys "id" and "name" on every call.
	 */
	public Map toMap() {
		Map ret_map = new HashMap();
		ret_map.put("id", getId());
		ret_map.put("name", getName());
		return ret_map;
	}
	
}
