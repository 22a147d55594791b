/*
 * Binds a shared option to one attribute instance and adds a per-instance validity flag. select
 * yields the option's value only while valid, so ListAttr stores null for an invalid choice.
 * Switching validity on or off triggers revalidation of the owning instance, unless that instance
 * is in validState or is still being added.
 */
package dalroria.app.attr.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObj;
import dalroria.app.attr.IAttrObjInst;
import dalroria.app.event.EventMng;

public class AttrObjInst implements IAttrObjInst {
	
	private IAttrInst attrInst;
	
	private IAttrObj attrObj;
	
	public AttrObjInst(IAttrInst attrInst, IAttrObj attrObj) {
		this.attrInst = attrInst;
		this.attrObj = attrObj;
	}
	
	public String getId() {
		return attrObj.getId();
	}
	
	public String getName() {
		return attrObj.getName();
	}
	
	public IAttrInst getAttrInst() {
		return this.attrInst;
	}
	
	public IAttrObj getAttrObj() {
		return this.attrObj;
	}
	
	/**
	 * Returning null for an invalid option makes ListAttr.doSet clear the stored value instead of
	 * picking this option.
	 */
	public String select() {
		if (isValid()) {
			return attrObj.selectFor(attrInst);
		} else {
			return null;
		}
	}
	
	public String undSelect() {
		return attrObj.unselectFor(attrInst);
	}
	
	public boolean isSelected() {
		return attrObj.isSelectedOn(attrInst);
	}
	
	protected boolean isValid = true;
	
	public boolean isValid() {
		return isValid;
	}
	
	/**
	 * Does nothing if already invalid, so repeated calls trigger no extra refresh.
	 */
	public void inValid() {
		if (!isValid) {
			return;
		}
		isValid = false;
		// Skipped while the instance is in validState or is still being added, so only an
		// established instance is re-registered and re-evaluated.
		if (!attrInst.isValidStating() && !attrInst.isAddingCmpInst()) {
			EventMng.getInstance().addExprieInst(attrInst);
			attrInst.getCmp().onStateChanged(attrInst);
		}
	}
	
	/**
	 * Mirror of inValid: an already valid option triggers nothing, and a real change re-registers
	 * and re-evaluates the instance.
	 */
	public void valid() {
		if (isValid) {
			return;
		}
		isValid = true;
		if (!attrInst.isValidStating() && !attrInst.isAddingCmpInst()) {
			EventMng.getInstance().addExprieInst(attrInst);
			attrInst.getCmp().onStateChanged(attrInst);
		}
	}
	
}
