/*
 * Deletes by condition; deleteByCond and getDebugSQL take the same ordered condition values.
 */
package dalroria.resource.dao;

public interface IDeleteByCondSQL extends ISQL {
   void deleteByCond(String... condValues);
   String getDebugSQL(String... condValues);
   void logging(String message);    
}
