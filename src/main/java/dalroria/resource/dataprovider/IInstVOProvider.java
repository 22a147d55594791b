/*
 * Adds deletion and lookup of relation VOs by Z end id to IVOProvider.
 */
package dalroria.resource.dataprovider;

import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;

import java.util.List;

public interface IInstVOProvider extends IVOProvider {
	List<IRelVO> getRelVOsByZEnd(String p_zEndId);

	void delVO(IVO p_vo);

}
