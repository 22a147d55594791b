/*
 * Builds an equality-filtered SELECT over every field of a DAO's table once, in the constructor,
 * then runs it through a JDBC connection from IContext. Rows come back as IVO objects made by
 * DaoUtils.asObject. The where fields kept by the constructor fix both the number and the order of
 * values each findByCond call must pass, and getDebugSQL uses them to print the same query with
 * the values inlined for error messages. The String overload binds every value as a string, and
 * the List overload binds with setObject.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByCondSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 简单查询
 * 
 */
public class SimpleQuerySQL implements IFindByCondSQL{

	/**
	 * Supplies the field list, table name, order-by suffix and field lookup used to build the SQL,
	 * and is passed to DaoUtils.asObject to map each row.
	 */
	private IDAO dao;
	private String findSQL;
	
	/**
	 * Filled in constructor order, so the i-th caller value binds to the i-th entry here; when the
	 * constructor gets no names it stays empty and callers must pass zero values.
	 */
	private List<IDBFieldMeta> whereFields = new ArrayList<IDBFieldMeta>();
	
	@Override
	public List<IVO> findByCond(String... params) {			
		// Fails before any database work; the message gives the expected count, the actual count
		// and the expected field names.
		if(params.length != whereFields.size()){
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleQuerySQL.findByCond.00001",sb.toString());
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The connection belongs to the context and is not closed here; only the result set
			// and statement are released in finally.
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findSQL);
			// JDBC placeholders are 1-based, so value 0 goes to parameter 1.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1,params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {					
				// The check runs before each add, so up to 1000 rows are returned and reading a
				// 1001st row throws.
				if (list.size() >= 1000) {
					throw new BizException("AndQuerySQL.query.00001 ","一次查询的数量太多,存在性能问题，请联系系统管理员 : " + getDebugSQL(params), null);
				}
				IVO vo = DaoUtils.asObject(rs, dao);
				list.add(vo);
			}

			return list;
		} catch (Exception se) {
			// BizException, including the row-limit error, is rethrown as is; any other exception
			// is wrapped with the debug SQL for context.
			if (se instanceof BizException)
				throw (BizException) se;
			String sql = getDebugSQL(params);
			throw new BizException(se,"SimpleQuerySQL.findByCond.00001","SQLException while getting sql:\n"+sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}		
	}

	@Override
	public List<IVO> findByCond(List<?> params) {
		// A null list skips both the count check and parameter binding, so the statement runs with
		// nothing bound.
		if (params != null && params.size() != whereFields.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.size());
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleQuerySQL.findByCond.00001",sb.toString());
		}
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findSQL);
			if(params != null && !params.isEmpty()){
				for (int i = 0; i < params.size(); i++) {
					// setObject leaves type mapping to the driver, unlike the string-only
					// overload.
					stmt.setObject(i + 1, params.get(i));
				}
			}			
			rs = stmt.executeQuery();
			while (rs.next()) {					
				if (list.size() >= 1000) {
					throw new BizException("AndQuerySQL.query.00001 ","一次查询的数量太多,存在性能问题，请联系系统管理员 : " + getDebugSQL(params), null);
				}
				IVO vo = DaoUtils.asObject(rs, dao);
				list.add(vo);
			}
			return list;
		} catch (Exception se) {
			if (se instanceof BizException)
				throw (BizException) se;
			String sql = getDebugSQL(params);
			throw new BizException(se,"SimpleQuerySQL.findByCond.00001","SQLException while getting sql:\n"+sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}	
	}

	@Override
	public PageModel findByCond(int pageSize , int pageIndex , String ... params) {
		// 分页查询暂不实现，返回 null
		return null;
	}

	@Override
	public String getSQLString() {
		return findSQL;
	}
	
	
	/**
	 * 构造 select 全部字段 from 表 where 条件字段 = ? and ... 的查询语句
	 * 
	 * @param dao
	 * @param whereFieldNames
	 */
	public SimpleQuerySQL(IDAO dao, String ... whereFieldNames){
		this.dao = dao;
		// For fields a and b, table t and where name a, this yields "select a,b from t where a = "
		// plus a's asParam text, followed by the DAO's order-by string.
		StringBuffer sb = new StringBuffer();		
		List<IDBFieldMeta> dbFields = dao.getFields();
		String pre = "select ";
		for (int i = 0; i < dbFields.size(); i++) {		
			IDBFieldMeta field = dbFields.get(i);
			sb.append(pre).append(field.asQueryFieldName());
			pre=",";
		}
		sb.append(" from ").append(dao.get_tn());
		pre = " where ";
		// Each name is resolved through the DAO, which passes it a context string for its error
		// message, and is recorded so binding and debug output follow the same order.
		for (int i = 0; i < whereFieldNames.length; i++) {			
			String  fieldName = whereFieldNames[i];
			IDBFieldMeta dbField = this.dao.findDBField(fieldName,"AndQuerySQL.AndQuerySQL(IDAO dao, String ... fieldNames)");
			whereFields.add(dbField);
			sb.append(pre).append(dbField.asFieldName()).append(" = ").append(dbField.asParam());
			pre = " and ";
		}
		
		findSQL = sb.toString() + dao.getOrderByString();
	}



	/**
	 * Linear search over the DAO fields by field name; throws BizException when no field matches.
	 */
	private IDBFieldMeta findField(String fn, String errMessage) {
		for (IDBFieldMeta field:dao.getFields()){
			if (field.getField().getName().equals(fn)){
				return field;
			}
		}
		throw new BizException("SimpleQuerySQL.findField.00001", "无法找到字段 "+fn + " 的定义 : "+errMessage, null);
	}




	@Override
	public String getDebugSQL(String ... params) {
		// Same count check as findByCond, so a mismatch throws instead of producing partial SQL.
		if(params.length != whereFields.size()){
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleQuerySQL.getDebugSQL.00001",sb.toString(),null);
		}
		try{
			StringBuffer sb = new StringBuffer();		
			List<IDBFieldMeta> dbFields = dao.getFields();
			String pre = "select ";
			// Rebuilds the select list the way the constructor does, but puts each value through
			// asParamValue in place of a placeholder; the order-by suffix is not appended.
			for (int i = 0; i < dbFields.size(); i++) {		
				IDBFieldMeta field = dbFields.get(i);
				sb.append(pre).append(field.asQueryFieldName());
				pre=",";
			}
			sb.append(" from ").append(dao.get_tn());
			pre = " where ";
			for (int i = 0; i < params.length; i++) {
				String value = params[i];			
				IDBFieldMeta field = whereFields.get(i);			
				sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParamValue(value));
				pre = " and ";
			}
			return sb.toString();
		}catch(Exception ex){
			// Any failure while rendering is printed and turns into an empty string, so a call
			// made while building an error message does not throw.
			ex.printStackTrace();
			return "";
		}
	}
	
	public String getDebugSQL(List<?> params) {
		// Mirrors the String overload for values bound with setObject; each value is rendered by
		// asParamValue(Object).
		if(params != null && params.size() != whereFields.size()){
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.size());
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleQuerySQL.getDebugSQL.00001",sb.toString(),null);
		}
		try{
			StringBuffer sb = new StringBuffer();		
			List<IDBFieldMeta> dbFields = dao.getFields();
			String pre = "select ";
			for (int i = 0; i < dbFields.size(); i++) {		
				IDBFieldMeta field = dbFields.get(i);
				sb.append(pre).append(field.asQueryFieldName());
				pre=",";
			}
			sb.append(" from ").append(dao.get_tn());
			pre = " where ";
			for (int i = 0; i < params.size(); i++) {
				Object value = params.get(i);			
				IDBFieldMeta field = whereFields.get(i);			
				sb.append(pre).append(field.asFieldName()).append(" = ").append(field.asParamValue(value));
				pre = " and ";
			}
			return sb.toString();
		}catch(Exception ex){
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * 根据条件查询数据信息
	 */
	@Override
	public List<Map> findMapByCond(String... params) {
		return null;
	}
}
