/*
 * Event for a changed attribute value that keeps the attribute instance and its new and old
 * values.
 */
package dalroria.app.events;

import dalroria.app.ICmpInst;
import dalroria.app.attr.IAttrInst;

public class ModNodeInstEvent extends Event implements IEvent {
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_MOD;
	protected IAttrInst attrInst;
	protected String newVal;
	protected String oldVal;

	public ModNodeInstEvent(IAttrInst attrInst, String newVal, String oldVal) {
		// The event's node is the attribute's parent, so getFullId and getTableCode describe that
		// node, while getSourceTplInst returns the attribute.
		super(attrInst.getParent());
		this.attrInst = attrInst;
		this.newVal = newVal;
		this.oldVal = oldVal;
	}

	public String getNewVal() {
		return newVal;
	}

	public String getOldVal() {
		return oldVal;
	}

	public IAttrInst getAttrInst() {
		return attrInst;
	}

	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}

	@Override
	public ICmpInst getSourceTplInst() {
		return attrInst;
	}
}
