/*
 * Narrows IVOProvider to VOs whose relations can also be listed by relation type plus A or Z end
 * id, with overloads taking an extra objID.
 */
package dalroria.resource.dataprovider;

import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;

import java.util.List;

public interface ISpecVOProvider extends IVOProvider {
	@Override
	List<IVO> getVOsByRootId(String p_rootVOId);
	@Override
	void addVO(IVO vo);
	@Override
	IVO getVOById(String objID,String id);
	List<IRelVO> getRelVOsByAEnd(String relType,String a_id);
	List<IRelVO> getRelVOsByZEnd(String relType,String z_id);
	List<IRelVO> getRelVOsByAEnd(String relType,String a_id,String objID);
	List<IRelVO> getRelVOsByZEnd(String relType,String z_id,String objID);
}
