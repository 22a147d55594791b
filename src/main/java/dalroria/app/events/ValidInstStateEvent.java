/*
 * Event that marks a component instance's state as valid again. It mirrors the expire event: it
 * keeps the source instance and attaches to a node for lookups.
 */
package dalroria.app.events;

import dalroria.app.ICmpInst;
import dalroria.app.action.IActionInst;
import dalroria.app.node.INodeInst;

public class ValidInstStateEvent extends Event implements IEvent {
	private ICmpInst tplInst;
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_VALID_INST_STATE;

	public ValidInstStateEvent(ICmpInst tplInst) {
		// An instance that is not a node is attached to its parent node, so lookups use that node
		// while getSourceTplInst returns the instance.
		super(tplInst.getParent());
		this.tplInst = tplInst;
	}


	public ValidInstStateEvent(IActionInst actionInst) {
		super(actionInst.getParent());
		this.tplInst = actionInst;
	}

	public ValidInstStateEvent(INodeInst nodeInst) {
		super(nodeInst);
		this.tplInst = nodeInst;
	}

	public ICmpInst getTplInst() {
		return tplInst;
	}

	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}

	@Override
	public ICmpInst getSourceTplInst() {
		return tplInst;
	}

}
