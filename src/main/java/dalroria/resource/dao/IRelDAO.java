/*
 * Extends IDAO with finders that return IRelVO lists by an aEnd or zEnd id. Most forms narrow the
 * result by relType, and the three-argument forms also take an extra id.
 */
package dalroria.resource.dao;

import dalroria.app.relVO.IRelVO;

import java.util.List;

public interface IRelDAO extends IDAO{
    public List<IRelVO> findRelVOsByAEnd(String aEndId,String relType);
    public List<IRelVO> findRelVOsByZEnd(String zEndId,String relType);
    public List<IRelVO> findRelVOsByZEnd(String zEndId);
    public List<IRelVO> findRelVOsByAEnd(String aEndId, String relType,String extraCondId);
    public List<IRelVO> findRelVOsByZEnd(String zEndId, String relType,String extraId);
}
