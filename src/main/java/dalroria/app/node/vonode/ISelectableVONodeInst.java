/*
 * Contract for a VO manager that exposes the select attribute instance of its spec.
 */
package dalroria.app.node.vonode;

import dalroria.app.attr.ISelectAttrInst;

public interface ISelectableVONodeInst extends IVOMng {
	public ISelectAttrInst getSelectAttrInst();
}
