/*
 * Inserts a value object; every operation takes it as a plain Object.
 */
package dalroria.resource.dao;

public interface IInsertSQL extends ISQL {
   void insert(Object vo);
   String getDebugSQL(Object vo);
   void logging(Object vo);
}
