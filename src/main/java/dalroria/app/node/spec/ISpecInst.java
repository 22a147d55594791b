/*
 * Node instance whose component is narrowed to an ISpec.
 */
package dalroria.app.node.spec;

import dalroria.app.node.INodeInst;

public interface ISpecInst extends INodeInst {
	ISpec getCmp();
}
