/*
 * Finds one IVO by a single id string; getDebugSQL takes the same id.
 */
package dalroria.resource.dao;

import dalroria.app.vo.IVO;

public interface IFindByIdSQL extends ISQL 
{
    IVO findById(String id) ;

    String getDebugSQL(String id);
}
