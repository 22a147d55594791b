/*
 * Root-level spec contract: on top of ISpec it creates root spec instances, exposes an aggregate
 * VO provider, and adds, fetches or deletes root VO managers for a given instance.
 */
package dalroria.app.node.spec;

import dalroria.app.node.INodeInst;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.resource.dataprovider.IAgregateSpecVOProvider;

public interface IRootSpec extends ISpec{
	void setRootSpecId(String rootSpecId);
	
	IRootSpecInst preNewInst(INodeInst parentNodeInst);

	IAgregateSpecVOProvider getSpecVOProvider();
	
	void delRootVO(IRootSpecInst rootSpecInst, IRootVOMng vo);
	IRootVOMng addRootVO(IRootSpecInst rootSpecInst, String rootVOId);
	IRootVOMng getRootVO(IRootSpecInst rootSpecInst, String rootVOId);
}
