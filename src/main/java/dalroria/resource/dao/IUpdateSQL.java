/*
 * Updates a value object; every operation takes it as a plain Object.
 */
package dalroria.resource.dao;

public interface IUpdateSQL extends ISQL {
    void update(Object vo);
    String getDebugSQL(Object vo);
    void logging(Object vo);
}
