/*
 * Contract for a node instance that wraps one VO: table code, current and old VO, flags for
 * adding, loading and deleting, and its spec.
 */
package dalroria.app.node.vonode;

import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.vo.IVO;

public interface IVOMng extends INodeInst{

	public String getTableCode();
	
	public void setVO(IVO vo);
	
	public IVO getVO();
	
	public void setOldVO(IVO vo);
	
	public void setIsAddingVO(boolean isAddingVO);

	public void setIsLoadingVO(boolean isLoadingVO);

	public void setIsDelingVO(boolean isDelingVO);
	
	public ISpec getCmp();
}
