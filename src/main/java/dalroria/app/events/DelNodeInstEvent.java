/*
 * Event reporting that a child node instance was removed from a parent, tagged with type code
 * EVENT_TYPE_DEL.
 */
package dalroria.app.events;

import dalroria.app.node.INodeInst;

public class DelNodeInstEvent extends NodeInstEvent implements IEvent {
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_DEL;

	public DelNodeInstEvent(INodeInst parentInst, INodeInst delingInst) {
		super(parentInst, delingInst);
	}

	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}

}
