/*
 * Event raised before a child node instance is removed from a parent, tagged with type code
 * EVENT_TYPE_PRE_DEL.
 */
package dalroria.app.events;

import dalroria.app.node.INodeInst;

public class PreDelNodeInstEvent extends NodeInstEvent implements IEvent {
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_PRE_DEL;

	public PreDelNodeInstEvent(INodeInst parentInst, INodeInst delingInst) {
		super(parentInst, delingInst);
	}

	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}

}
