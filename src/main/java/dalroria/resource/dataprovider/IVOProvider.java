/*
 * Base contract for caches of VOs grouped by root id and looked up by id, plus a list of removed
 * VOs.
 */
package dalroria.resource.dataprovider;

import dalroria.app.vo.IVO;

import java.util.List;

public interface IVOProvider {
	List<IVO> getVOsByRootId(String p_rootVOId);
	List<IVO> getRemoveVOs();
	void addVO(IVO vo);
	IVO getVOById(String objID,String id);

}
