/*
 * Deletes by condition, with values attached by name through chained addVals calls, so
 * deleteByCond and getDebugSQL need no arguments.
 */
package dalroria.resource.dao;

import java.util.List;

public interface IDeleteByCondWithInSQL extends ISQL {

   public String getSQLString();
   public void deleteByCond() ;
   public String getDebugSQL();
   public IDeleteByCondWithInSQL addVals(String condVarFieldName, String... values);
   public IDeleteByCondWithInSQL addVals(String condVarFieldName, List<String> values);
   public void logging(String message);

}
