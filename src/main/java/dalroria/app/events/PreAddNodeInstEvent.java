/*
 * Event raised before a child node instance is added under a parent, tagged with type code
 * EVENT_TYPE_PRE_ADD.
 */
package dalroria.app.events;

import dalroria.app.node.INodeInst;

public class PreAddNodeInstEvent extends NodeInstEvent implements IEvent {
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_PRE_ADD;

	public PreAddNodeInstEvent(INodeInst parentInst, INodeInst addingInst) {
		super(parentInst, addingInst);
	}

	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}
}
