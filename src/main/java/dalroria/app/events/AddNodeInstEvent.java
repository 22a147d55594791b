/*
 * Event reporting that a child node instance was added under a parent, tagged with type code
 * EVENT_TYPE_ADD.
 */
package dalroria.app.events;

import dalroria.app.node.INodeInst;

public class AddNodeInstEvent extends NodeInstEvent  implements IEvent {
	public final static String EVENT_TYPE = IEvent.EVENT_TYPE_ADD;
	public AddNodeInstEvent(INodeInst parentInst,INodeInst addingInst) {
		super(parentInst,addingInst);
	}
	@Override
	public String getEventType() {
		return EVENT_TYPE;
	}
}
