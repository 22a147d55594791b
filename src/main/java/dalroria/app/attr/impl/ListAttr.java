/*
 * Restricts an attribute's stored value to the id of one of its options. Attributes that also
 * implement INeedAttrObjInst resolve ids through each instance's own option wrappers, which carry
 * a validity flag. All others use the shared attrObjs list. doSet, getValName and isValValid
 * branch the same way. A value that matches no option, or only an invalid one, is stored as null.
 */
package dalroria.app.attr.impl;

import dalroria.app.ICmpInst;
import dalroria.app.INeedAttrObjInst;
import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObj;
import dalroria.app.attr.IAttrObjInst;
import dalroria.app.attr.IListAttr;
import dalroria.app.node.INodeInst;

import java.util.ArrayList;
import java.util.List;

public abstract class ListAttr extends Attr implements IListAttr {
	
	protected List<IAttrObj> attrObjs = new ArrayList<IAttrObj>();
	
	public List<IAttrObj> getAttrObjs() {
		return attrObjs;
	}
	
	/**
	 * Linear search returning the first option whose id equals val; a null val matches nothing and
	 * returns null.
	 */
	public IAttrObj getAttrObj(String val) {
		for (IAttrObj attrObj: attrObjs) {
			if (attrObj.getId().equals(val)) {
				return attrObj;
			}
		}
		return null;
	}
	
	public abstract void init();
	
	/**
	 * The stored value comes from the option, not from newVal. With options "A" and "B", setting
	 * "C" stores null, and Attr.set then compares that null with the old value.
	 */
	protected String doSet(INodeInst nodeInst, IAttrInst attrInst, String newVal) {
		String oldVal = nodeInst.get(getId());
		ListAttrInst listAttrInst = (ListAttrInst)attrInst;
		String myNewVal = null;
		// The per-instance branch also honours validity, because AttrObjInst.select returns null
		// for an option marked invalid.
		if (this instanceof INeedAttrObjInst) {
			IAttrObjInst obj = listAttrInst.getAttrObjInst(newVal);
			if (obj != null) {
				myNewVal = obj.select();
			} else {
				myNewVal = null;
			}
		} else {
			IAttrObj obj = this.getAttrObj(newVal);
			if (obj != null) {
				myNewVal = obj.selectFor(attrInst);
			} else {
				myNewVal = null;
			}
		}
		nodeInst.set(getId(), myNewVal);
		return oldVal;
	}

	/**
	 * Returns the matched option's name, or an empty string when the value matches no option.
	 */
	public String getValName(ICmpInst tplInst) {
		ListAttrInst attrInst = (ListAttrInst)tplInst;
		String val = attrInst.get();
		if (this instanceof INeedAttrObjInst) {
			IAttrObjInst obj = attrInst.getAttrObjInst(val);
			if (obj != null) {
				return obj.getName();
			}
		} else {
			IAttrObj obj = this.getAttrObj(val);
			if (obj != null) {
				return obj.getName();
			}
		}
		return "";
	}
	
	public ICmpInst preNewInst(INodeInst parentNodeInst) {
		return new ListAttrInst(this, parentNodeInst);
	}
	
	/**
	 * Valid only when the value names an existing option; in the per-instance branch that option
	 * must also be currently valid.
	 */
	public boolean isValValid(ICmpInst inst, String val, StringBuffer message) {
		ListAttrInst attrInst = (ListAttrInst)inst;
		if (this instanceof INeedAttrObjInst) {
			IAttrObjInst attrObj = attrInst.getAttrObjInst(val);
			if (attrObj == null) {
				return false;
			}
			if (attrObj.isValid()) {
				return true;
			} else {
				return false;
			}
		} else {
			IAttrObj attrObj = this.getAttrObj(val);
			if (attrObj != null) {
				return true;
			}
		}
		return false;
	}	
}
