/*
 * Declares data-access operations for one mapped value-object type. They cover metadata and field
 * lookups, direct finders and mutators that take or return IVO objects, and factory methods. The
 * factories return this package's statement objects, each of which exposes getSQLString. DAOTest
 * gets an instance through IDAOMeta.getInstance(...).getDAO() and calls only the factory methods.
 */
package dalroria.resource.dao;

import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;

import java.util.List;

public interface IDAO {

    IDAOMeta getDaoMeta();
    IVOMeta getEntityMeta();
    String get_tn();
    String get_fn_id();
    List<IDBFieldMeta> getFields();
    List<IDBFieldMeta> getInsertFields();
    List<IDBFieldMeta> getIdFields();
    IDBFieldMeta findDBField(String fieldName,String fieldValue);
    List<IVO> findByName(String name);
    List<IVO> findByRootId(String rootId);
    String getNextIdValue();
    IVO findById(String id);
    List<IVO> findByIds(String... ids);
    List<IVO> findByIds(List<String> ids);
    void insert(IVO vo);
    void fullUpdate(IVO vo);
    void deleteById(IVO vo);
    void deleteByRootId(String rootid);


    /**
     * Some factories take field names: newSimpleQuerySQL, newSimpleDeleteSQL and
     * updateParmamFieldsByIdSQL. Others take condition text, whose syntax uses the $, # and @
     * markers seen in DAOTest.
     */
    IFindByCondSQL newSimpleQuerySQL(String... fieldNames);
    IFindByCondSQL newQuerySQL(String sql);
    IFindByCondWithInSQL newInQuerySQL(String sql);
    IFindByIdSQL getFindByIdSQL();
    IFindByIdsSQL getFindByIdsSQL();
    IInsertSQL getInsertSQL();

    IUpdateSQL updateParmamFieldsByIdSQL(String... fieldNames);
    IUpdateSQL updateParmamFieldsByIdSQL(boolean isUpdate,String... fieldNames);

    IUpdateSQL getFullUpdateSQL();
    IDeleteByCondSQL newDeleteByCondSQL(String sql);
    IDeleteByIdSQL getDeleteByIdSQL();
    IDeleteByIdsSQL getDeleteByIdsSQL();
    IDeleteByCondWithInSQL newDeleteByCondWithInSQL(String sql);

    IDeleteByCondSQL newSimpleDeleteSQL(String... fieldNames);
    IFindByCondSQL newMultiTableQuery(String dmlExp);
    IUpdateSQL newUpdateSQL(String sql);

    List<IVO> findRootObjId(String rootId);
    IDBFieldMeta getIdField();

    String getOrderByString();

    /**
     * The query overloads accept parameter values either as varargs or as a List.
     */
    List<IVO> query(String sql, String... paramValues);
    List<IVO> query(String sql, List<?> paramValues);
}
