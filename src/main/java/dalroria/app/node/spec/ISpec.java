/*
 * Spec node contract: beyond INode it creates instances, empty VOs and their managers, and offers
 * hooks that run after a manager is created and around a VO deletion.
 */
package dalroria.app.node.spec;

import dalroria.app.meta.IVOMeta;
import dalroria.app.node.INode;
import dalroria.app.node.INodeInst;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.vo.IVO;

public interface ISpec extends INode{
	ISpecInst preNewInst(INodeInst parentNodeInst);
	
	void postNewVOMng(IVOMng childVoMng);
	
	IVO newEmptyVO(INodeInst parentNodeInst);
	IVOMng newVOMng(INodeInst parentNodeInst, IVO vo);
	
	void preDelVO(IVOMng voMng);
	void postDelVO(IVOMng voMng);
	
	@Override
	IVOMeta getVOMeta();
}
