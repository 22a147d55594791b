/*
 * Root spec instance that adds, fetches and deletes root VO managers by id.
 */
package dalroria.app.node.spec;

import dalroria.app.node.vonode.IRootVOMng;

public interface IRootSpecInst extends ISpecInst{
	IRootSpec getCmp();
	
	IRootVOMng delRootVO(String rootVOId);
	IRootVOMng addRootVO(String rootVOId);
	IRootVOMng getRootVO(String rootVOId);
}
