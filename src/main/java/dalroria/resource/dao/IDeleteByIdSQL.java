/*
 * Deletes by id, taking the whole IVO rather than an id string.
 */
package dalroria.resource.dao;

import dalroria.app.vo.IVO;

public interface IDeleteByIdSQL extends ISQL {
    void deleteById(IVO vo);
    String getDebugSQL(IVO vo);
    void logging(IVO vo);
}
