/*
 * Node instance contract for a single VO: table code, current and old VO, deleting and loading
 * flags with getters, and the spec it belongs to.
 */
package dalroria.app.node.vonode;

import dalroria.app.node.INodeInst;
import dalroria.app.node.spec.ISpec;
import dalroria.app.vo.IVO;

public interface IVONodeInst extends INodeInst{

	public String getTableCode();
	
	public void setVO(IVO vo);
	
	public IVO getVO();
	
	public void setOldVO(IVO vo);
	
	public boolean isDeling();

	public void setIsDeling(boolean isDeling);

	public boolean isLoading();

	public void setIsLoading(boolean isLoading);
	
	public ISpec getCmp();
}
