/*
 * Declares a VO store for one root id given to init, where each lookup picks the VO kind by its
 * IVOMeta and relations are found by A or Z end.
 */
package dalroria.resource.dataprovider;

import dalroria.app.meta.IVOMeta;
import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;

import java.util.List;

public interface IAgregateSpecVOProvider {
	void init(String p_rootVOId);

	List<IVO> getVOsByRootId(IVOMeta p_voMeta);

	void addVO(IVO p_vo);

	IVO getVOById(IVOMeta p_voMeta, String p_id);

	List<IRelVO> getRelVOsByAEnd(IVOMeta p_relVOMeta, String p_relVOType,
			String p_aVOid);

	List<IRelVO> getRelVOsByZEnd(IVOMeta p_relVOMeta, String p_relVOType,
			String p_zVOid);

}
