/*
 * Abstract base event that holds the node instance it concerns, and reads its full id, spec id and
 * table code through that node.
 */
package dalroria.app.events;

import dalroria.app.node.INodeInst;

public abstract class Event implements IEvent {
	protected INodeInst nodeInst;

	public Event(INodeInst nodeInst) {
		this.nodeInst = nodeInst;
	}

	@Override
	public String getFullId() {
		return getNodeInst().getFullId();
	}

	public INodeInst getNodeInst() {
		return nodeInst;
	}

	@Override
	public String getSpecId() {
		return this.nodeInst.getCmp().getId();
	}

	@Override
	public String getTableCode() {
		// Reads the table name through the component, its VO meta and its DAO meta; a null link
		// along that chain throws.
		return getNodeInst().getCmp().getVOMeta().getDAOMeta().getTn();
	}

	@Override
	abstract public String getEventType();

}
