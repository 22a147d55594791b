/*
 * Finds IVOs by several ids; findByIds and getDebugSQL each accept varargs or a List.
 */
package dalroria.resource.dao;

import dalroria.app.vo.IVO;

import java.util.List;

public interface IFindByIdsSQL extends ISQL {

    List<IVO> findByIds(List<String> ids);
    List<IVO> findByIds(String... ids) ;

    String getDebugSQL(String... ids);
    String getDebugSQL(List<String> ids);

}
