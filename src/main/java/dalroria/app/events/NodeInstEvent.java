/*
 * Abstract base for node add and delete events that carries the parent node alongside the affected
 * child node.
 */
package dalroria.app.events;

import dalroria.app.ICmpInst;
import dalroria.app.node.INodeInst;

public abstract class NodeInstEvent extends Event implements IEvent {

	protected INodeInst parentNodeInst;

	public NodeInstEvent(INodeInst parentNodeInst, INodeInst nodeInst) {
		super(nodeInst);
		this.parentNodeInst = parentNodeInst;
	}

	public INodeInst getParentNodeInst() {
		return parentNodeInst;
	}

	@Override
	public ICmpInst getSourceTplInst() {
		// The affected child, not the parent, is reported as the source.
		return nodeInst;
	}

	@Override
	abstract public String getEventType();
}
