/*
 * VO manager for a selectable spec that finds its select attribute instance by the attribute id
 * the spec reports.
 */
package dalroria.app.node.vonode.impl;

import dalroria.app.attr.ISelectAttrInst;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.impl.SelectableSpec;
import dalroria.app.node.vonode.ISelectableVONodeInst;

public class SelectableVOMng extends VOMng implements ISelectableVONodeInst {

	public SelectableVOMng(INode node, INodeInst parentNodeInst) {
		super(node, parentNodeInst);
	}
	
	public SelectableSpec getCmp() {
		return (SelectableSpec) this.cmp;
	}

	public ISelectAttrInst getSelectAttrInst() {
		// A matching attribute instance that is not an ISelectAttrInst fails here with
		// ClassCastException.
		return (ISelectAttrInst) getAttrInst(this.getCmp().getSelectAttrId());
	}

}
