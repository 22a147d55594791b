/*
 * Queries with list placeholders; chained addVals binds values by condition name, so findByCond
 * and getDebugSQL take no arguments.
 */
package dalroria.resource.dao;

import dalroria.app.vo.IVO;

import java.util.List;

public interface IFindByCondWithInSQL extends ISQL {

    String getSQLString();
    List<IVO> findByCond();
    String getDebugSQL();
    IFindByCondWithInSQL addVals(String condVarFieldName, String... values);
    IFindByCondWithInSQL addVals(String condVarFieldName, List<String> values);
}
