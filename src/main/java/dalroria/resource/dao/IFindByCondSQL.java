/*
 * Queries by condition with ordered condition values, returning IVO lists, a paged PageModel, or
 * maps.
 */
package dalroria.resource.dao;

import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;

import java.util.List;
import java.util.Map;

public interface IFindByCondSQL extends ISQL {

    List<IVO> findByCond(String... condValues);
    List<IVO> findByCond(List<?> condValues);
   
    String getDebugSQL(String... condValues);

	/**
	 * In the paged form, the index pair comes before the condition values.
	 */
	PageModel findByCond(int beginIndex, int endIndex,String... condValues);
	
	//returns a Map with parameter mapping alias
	List<Map> findMapByCond(String... condValues);
}
