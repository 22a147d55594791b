/*
 * Attribute instance for ListAttr that, when the attribute implements INeedAttrObjInst, wraps each
 * option once at construction in its own AttrObjInst. ListAttr looks ids up here to select options
 * and check validity. Options added to the attribute after the instance exists get no wrapper.
 * Attributes without INeedAttrObjInst leave the wrapper list null, and lookups then find nothing.
 */
package dalroria.app.attr.impl;

import dalroria.app.INeedAttrObjInst;
import dalroria.app.attr.IAttr;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObj;
import dalroria.app.attr.IAttrObjInst;
import dalroria.app.node.INodeInst;

import java.util.ArrayList;
import java.util.List;

public class ListAttrInst extends AttrInst implements IAttrInst {
	
	/**
	 * 被取消或选中后，相关属性取值条目的联动
	 */
	private boolean linkage = true;
	
	public boolean isLinkage() {
		return linkage;
	}
	
	public void setLinkage(boolean linkage) {
		this.linkage = linkage;
	}
	
	public ListAttr getCmp() {
		return (ListAttr)cmp;
	}
	
	/**
	 * 创建一个属性实例，与<code>VO</code>关联在一起
	 * 
	 * @param attr
	 *            此属性实例对应的属性
	 * @param inst
	 *            此属性实例所在VO
	 */
	public ListAttrInst(IAttr attr, INodeInst inst) {
		// super must run first because getCmp reads the cmp field it sets.
		super(attr, inst);
		if (attr instanceof INeedAttrObjInst) {
			attrObjInsts = new ArrayList<IAttrObjInst>();
			for (IAttrObj attrObj : getCmp().getAttrObjs()) {
				attrObjInsts.add(new AttrObjInst(this, attrObj));
			}
		}
	}
	
	private List<IAttrObjInst> attrObjInsts = null;
	
	/**
	 * Returns a new empty list when there are no wrappers, so additions to that list are not kept.
	 */
	public List<IAttrObjInst> getAttrObjInsts() {
		if (attrObjInsts != null) {
			return attrObjInsts;
		} else {
			return new ArrayList<IAttrObjInst>();
		}
	}
	
	/**
	 * Finds the wrapper whose id equals val, or null when no wrappers exist or none matches.
	 */
	public IAttrObjInst getAttrObjInst(String val) {
		if (attrObjInsts == null) {
			return null;
		}
		for (IAttrObjInst attrObjInst : attrObjInsts) {
			if (attrObjInst.getId().equals(val)) {
				return attrObjInst;
			}
		}
		return null;
	}
	
}
