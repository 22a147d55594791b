/*
 * Wraps one entity's table metadata and exposes create, read, update and delete operations that
 * hand off to prebuilt SQL statement objects. The constructor copies the metadata's DB fields into
 * a list and a name-keyed map. It takes the first ID field as the key column and, when any field
 * exists, builds the insert, full update, find and delete by id, and find by ids statements,
 * passing itself so each one can read the table name, fields and key. Optional name and root
 * fields add a like lookup and a root-based find and delete. Factory methods build further
 * statements on demand, and static helpers run raw SQL with no entity DAO.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.util.ListUtil;
import dalroria.app.util.SeqUtil;
import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IDeleteByCondSQL;
import dalroria.resource.dao.IDeleteByCondWithInSQL;
import dalroria.resource.dao.IDeleteByIdSQL;
import dalroria.resource.dao.IDeleteByIdsSQL;
import dalroria.resource.dao.IFindByCondSQL;
import dalroria.resource.dao.IFindByCondWithInSQL;
import dalroria.resource.dao.IFindByIdSQL;
import dalroria.resource.dao.IFindByIdsSQL;
import dalroria.resource.dao.IInsertSQL;
import dalroria.resource.dao.IUpdateSQL;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DAO implements IDAO {

	/**
	 * These statement objects are built once in the constructor and reused on every call; they
	 * stay null when the metadata has no DB fields or lacks the optional name or root field.
	 */
	private IInsertSQL insertSQL;
	private IUpdateSQL fullUpdateSQL;
	private IFindByIdSQL findByIdSQL;
	private IDeleteByIdSQL deleteByIdSQL;
	private IDeleteByCondSQL deleteByRootSQL;
	private IFindByIdsSQL findByIdsSQL;
	private IVOMeta entityMeta;
	private IFindByCondSQL findByNameSQL;
	private IFindByCondSQL findRootObjIDSQL;
	private IFindByCondSQL findByRootSQL;
	private IDAOMeta daoMeta;
	private IDBFieldMeta idField;
	/**
	 * Table name and key column name, read by the statement objects and by getNextIdValue.
	 */
	private String tn;
	private String fn_id;

	public IDAOMeta getDaoMeta() {
		return daoMeta;
	}

	public IVOMeta getEntityMeta() {
		return entityMeta;
	}

	/**
	 * dbFields, dbFieldMap and idFields are declared further down, but their initializers run
	 * before this body, so addField can fill them here and the idFields assignment is not reset to
	 * null afterwards.
	 */
	public DAO(IVOMeta objectType, IDAOMeta daoMeta) {
		entityMeta = objectType;
		this.daoMeta = daoMeta;
		for (IDBFieldMeta daoField : daoMeta.getDBFields())
			addField(daoField);
		idFields = daoMeta.getIDFields();
		if (idFields != null) {
			// Only the first ID field becomes idField and fn_id, so with a composite key fn_id
			// names just its first column.
			idField = idFields.get(0);
			fn_id = idField.get_fn();
		}

		tn = daoMeta.getTn();
		// The statement objects read the field list when they are built, so they are created only
		// once at least one DB field has been added.
		if (!ListUtil.isEmpty(dbFields)) {
			insertSQL = new InsertSQL(this);
			fullUpdateSQL = new FullUpdateSQL(this);
			findByIdSQL = new FindByIdSQL(this);
			deleteByIdSQL = new DeleteByIdSQL(this);
			findByIdsSQL = new FindByIdsSQL(this);
			IDBFieldMeta nameField = this.daoMeta.getNameField();
			// For a name field called title the condition text is "$title like  #title" (two
			// spaces before #), and findByName binds one value to it.
			if (nameField != null)
				findByNameSQL = new FindByCondSQL(this, new StringBuilder("$")
						.append(nameField.getField().getName()).append(
								" like ").append(" #").append(
								nameField.getField().getName()).toString());

			IDBFieldMeta rootField = this.daoMeta.getRootField();
			if (rootField != null) {
				// findRootObjIDSQL shares this same object, so findByRootId and findRootObjId run
				// one statement keyed on the root field's name.
				findByRootSQL = new SimpleQuerySQL(this, rootField.getField()
						.getName());
				findRootObjIDSQL = findByRootSQL;
				// For a root field called pid the delete condition is "$pid = #pid ", bound with
				// the single root id given to deleteByRootId.
				deleteByRootSQL = new DeleteByCondSQL(this, new StringBuilder(
						"$").append(rootField.getField().getName()).append(
						" = #").append(rootField.getField().getName()).append(
						" ").toString());
			}
		}
	}

	/**
	 * Joins every sort entry as "name direction" separated by commas, then drops the trailing
	 * comma. For example, entries name→asc and code→desc give " order by name asc,code desc", in
	 * the map's iteration order; an empty map yields "".
	 */
	public String getOrderByString() {
		Map<IFieldMeta, String> sortMap = entityMeta.getSortField();
		StringBuffer stringBuffer = new StringBuffer("");
		if (sortMap.size() > 0) {
			stringBuffer.append(" order by ");
			for (Iterator iterator = sortMap.entrySet().iterator(); iterator
					.hasNext();) {
				java.util.Map.Entry<IFieldMeta, String> sortInfo = (java.util.Map.Entry<IFieldMeta, String>) iterator
						.next();
				stringBuffer.append(sortInfo.getKey().getName()).append(" ")
						.append(sortInfo.getValue()).append(",");
			}

			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}
		return stringBuffer.toString();
	}

	/**
	 * Throws BizException when the metadata had no root field, instead of calling a null
	 * statement.
	 */
	public List<IVO> findByRootId(String rootId) {
		if (findByRootSQL == null)
			throw new BizException("DAO.findByRootId.00001", new StringBuilder(
					"类").append(getEntityMeta().getEntityClass().getName())
					.append("的 RootField未指定").toString());
		else
			return findByRootSQL.findByCond(rootId);
	}

	public IDBFieldMeta getIdField() {
		return idField;
	}

	public void init() {
	}

	public String get_tn() {
		return tn;
	}

	public String get_fn_id() {
		return fn_id;
	}

	private List<IDBFieldMeta> dbFields = new ArrayList<IDBFieldMeta>();

	/**
	 * Adds to both the ordered list and the map keyed by the entity field's name; a repeated name
	 * stays twice in the list, but the map keeps only the last one.
	 */
	private void addField(IDBFieldMeta attr) {
		dbFields.add(attr);
		dbFieldMap.put(attr.getField().getName(), attr);
	}

	/**
	 * Returns the live list in metadata order; DaoUtils.asObject maps result columns onto it by
	 * position.
	 */
	public List<IDBFieldMeta> getFields() {
		return dbFields;
	}

	/** 取包含在insert sql 中的字段的元数据 */
	public List<IDBFieldMeta> getInsertFields() {
		List<IDBFieldMeta> retFields = new ArrayList<IDBFieldMeta>();
		for (IDBFieldMeta field : dbFields) {
			// Fields flagged by is_increase() are left out, so fields a, b (flagged), c give a, c.
			if (field.is_increase())
				continue;
			retFields.add(field);
		}
		return retFields;
	}

	private List<IDBFieldMeta> idFields = null;

	/** 取主键字段的元数据，主键字段可能为一个主键字段或由多个字段组成的联合主键字段 */
	public List<IDBFieldMeta> getIdFields() {
		return idFields;
	}

	/**
	 * 取得下一个主键值
	 * 
	 * @return new pk value
	 */
	public String getNextIdValue() {
		// The sequence is keyed by table name plus key column name, both fixed in the constructor.
		return SeqUtil.getInst().getNext(get_tn(), get_fn_id());
	}

	private Map<String, IDBFieldMeta> dbFieldMap = new HashMap<String, IDBFieldMeta>();

	/**
	 * Looks up by entity field name, not column name; errMessage only goes into the exception
	 * text, in brackets after the missing name.
	 */
	public IDBFieldMeta findDBField(String class_fn, String errMessage) {
		IDBFieldMeta dbField = dbFieldMap.get(class_fn);
		if (dbField != null)
			return dbField;
		else
			throw new BizException("DAO.findDBField",
					new StringBuilder("找不到字段定义 fn = ").append(class_fn)
							.append("[").append(errMessage).append("]")
							.toString());
	}

	/**
	 * This and the factory methods below build a new statement bound to this DAO on every call;
	 * they are not cached like the constructor's statements.
	 */
	public IFindByCondSQL newSimpleQuerySQL(String... class_field_names) {
		return new SimpleQuerySQL(this, class_field_names);
	}

	public IFindByCondSQL newQuerySQL(String whereSQL) {
		return new FindByCondSQL(this, whereSQL);
	}

	/**
	 * findById, insert, fullUpdate, deleteById and deleteByRootId delegate to the statements
	 * prepared in the constructor.
	 */
	public IVO findById(String id) {
		return findByIdSQL.findById(id);
	}

	public void insert(IVO object) {
		insertSQL.insert(object);
	}

	public void fullUpdate(IVO object) {
		fullUpdateSQL.update(object);
	}

	public IUpdateSQL updateParmamFieldsByIdSQL(String... update_field_names) {
		return new UpdateSQL(this, update_field_names);
	}

	/**
	 * The boolean is passed through to UpdateSQL unchanged.
	 */
	public IUpdateSQL updateParmamFieldsByIdSQL(boolean ignore,
			String... update_field_names) {
		return new UpdateSQL(this, ignore, update_field_names);
	}

	public void deleteById(IVO object) {
		deleteByIdSQL.deleteById(object);
	}

	public void deleteByRootId(String rootId) {
		deleteByRootSQL.deleteByCond(rootId);
	}

	public IFindByIdSQL getFindByIdSQL() {
		return findByIdSQL;
	}

	public IDeleteByIdSQL getDeleteByIdSQL() {
		return deleteByIdSQL;
	}

	public IUpdateSQL getFullUpdateSQL() {
		return fullUpdateSQL;
	}

	public IInsertSQL getInsertSQL() {
		return insertSQL;
	}

	public IDeleteByCondSQL newDeleteByCondSQL(String whereSQL) {
		return new DeleteByCondSQL(this, whereSQL);
	}

	/** 按主键值的字符串数组中每个主键的值查询对应数据，返回每个对象的放回的List */
	public List<IVO> findByIds(String... ids) {
		return findByIdsSQL.findByIds(ids);
	}

	public List<IVO> findByIds(List<String> ids) {
		return findByIdsSQL.findByIds(ids);
	}

	public IFindByIdsSQL getFindByIdsSQL() {
		return findByIdsSQL;
	}

	public IFindByCondWithInSQL newInQuerySQL(String whereSQL) {
		return new FindByCondWithInSQL(this, whereSQL);
	}

	/**
	 * Unlike the other get accessors, this builds a fresh DeleteByIdsSQL on each call.
	 */
	public IDeleteByIdsSQL getDeleteByIdsSQL() {
		return new DeleteByIdsSQL(this);
	}

	public IDeleteByCondWithInSQL newDeleteByCondWithInSQL(String whereSQL) {
		return new DeleteByCondWithInSQL(this, whereSQL);
	}

	public IDeleteByCondSQL newSimpleDeleteSQL(String... whereFieldNames) {
		return new SimpleDeleteSQL(this, whereFieldNames);
	}

	public IFindByCondSQL newMultiTableQuery(String findByCondSQL) {
		return new MultiTableQuery(this, findByCondSQL);
	}

	public IUpdateSQL newUpdateSQL(String updateSQL) {
		return new MultiUpdate(this, updateSQL);
	}

	/**
	 * Like findByRootId, this fails with BizException when no name field was configured.
	 */
	public List<IVO> findByName(String instName) {
		if (findByNameSQL == null)
			throw new BizException("DAO.findByName.00001",
					new StringBuilder("类").append(
							getEntityMeta().getEntityClass().getName())
							.append("的 NameField未指定").toString());
		else
			return findByNameSQL.findByCond(instName);
	}

	/**
	 * Runs the same statement as findByRootId, but without its missing-root check.
	 */
	public List<IVO> findRootObjId(String rootObjId) {
		return findRootObjIDSQL.findByCond(rootObjId);
	}

	/**
	 * 直接执行Sql 进行查询返回Map列表
	 */
	public static List queryForMap(String sql, String... params) {
		return new MultiTableQuery(null, sql).findMapByCond(params);
	}

	/**
	 * 直接执行Sql 进行Update操作
	 */
	public static void update(String sql, String... params) {
		new MultiUpdate(null, sql).update(params);
	}

	/**
	 * 直接执行Sql 进行查询返回PageModel
	 */
	public static PageModel queryForPageModel(String sql, int pageSize,
			int pageIndex, String... params) {
		return new MultiTableQuery(null, sql).findByCond(pageSize, pageIndex,
				params);
	}

	/**
	 * 直接执行Sql 进行查询返回PageModel
	 */
	public static PageModel queryForPageModel(String sql, int pageSize,
			int pageIndex, List<?> params) {
		return new MultiTableQuery(null, sql).findByCond(pageSize, pageIndex,
				params);
	}

	/**
	 * 直接执行Sql 进行查询返回PageModel
	 */
	public static PageModel queryForPageModel(String searchSql, String countSql,
			int pageSize, int pageIndex, List<?> searchParams,
			List<?> countParams) {
		// Searches and counts with separate SQL texts and separate parameter lists.
		return new MultiTableQuery(null, searchSql, countSql).findByCond(
				pageSize, pageIndex, searchParams, countParams);
	}

	/**
	 * 直接使用指定链接执行Sql 进行查询返回Map列表
	 */
	public static List queryForMap(Connection connection, String sql,
			String... params) {
		return new MultiTableQueryWithConn(connection, null, sql)
				.findMapByCond(params);
	}

	public static PageModel queryForPageModel(Connection connection,
			String sql, int pageSize, int pageIndex, String... params) {
		return new MultiTableQueryWithConn(connection, null, sql).findByCond(
				pageSize, pageIndex, params);
	}

	/**
	 * 直接执行Sql 进行查询
	 */
	public List<IVO> query(String whereSQL, String... params) {
		return newQuerySQL(whereSQL).findByCond(params);
	}

	/**
	 * 直接执行Sql 进行查询
	 */
	public List<IVO> query(String whereSQL, List<?> params) {
		return newQuerySQL(whereSQL).findByCond(params);
	}

	/**
	 * 直接执行Sql 进行查询返回第一列的值
	 */
	public static String querySingleValue(String sql, String[] params) {
		List<Map> result = new MultiTableQuery(null, sql).findMapByCond(params);
		String returnValue = "";
		if (result != null && result.size() > 0) {
			Map map = result.get(0);
			Iterator it = map.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				returnValue = (String) entry.getValue();
			}
		}
		return returnValue;
	}

	/**
	 * 直接执行Sql 进行查询返回第一列的值
	 */
	public static String querySingleValue(Connection conn, String sql,
			String[] params) {
		List<Map> result = new MultiTableQueryWithConn(conn, null, sql)
				.findMapByCond(params);
		String returnValue = "";
		if (result != null && result.size() > 0) {
			Map map = result.get(0);
			Iterator it = map.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				returnValue = (String) entry.getValue();
			}
		}
		return returnValue;
	}
}
