/*
 * Deletes by several ids; deleteByIds and getDebugSQL each accept the ids as varargs or as a List.
 */
package dalroria.resource.dao;

import java.util.List;

public interface IDeleteByIdsSQL extends ISQL {
   void deleteByIds(List<String> ids);
   void deleteByIds( String... ids);
   String getDebugSQL(String... ids);
   String getDebugSQL(List<String> ids);
   void logging(String message);    
}
