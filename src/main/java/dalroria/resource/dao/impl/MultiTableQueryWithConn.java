/*
 * Runs one fixed SQL query on a connection handed in at construction and returns the rows in one
 * of three forms: objects built by DaoUtils.asObject with the dao, maps with lowercase keys, or
 * one page wrapped in a PageModel together with the total row count. Each query method prepares
 * the statement, binds positional parameters, executes it, reads column labels from the metadata,
 * and then closes the result set and statement in finally. None of these methods closes the
 * connection, so its lifetime stays with the caller. Any exception is wrapped in a BizException
 * whose message holds the SQL with the parameter values filled in by getDebugSQL.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByCondSQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import resconst.ResConst;

public class MultiTableQueryWithConn implements IFindByCondSQL {
	
	private String findByCondSQL;
	private IDAO dao;
	/**
	 * Shared by every call on this instance and reused across them; no method here closes it.
	 */
	private Connection connection;
	
	public MultiTableQueryWithConn(Connection connection, IDAO dao, String findByCondSQL) {
		this.findByCondSQL = findByCondSQL;
		this.dao = dao;
		this.connection = connection;
	}
	
	@Override
	public List<IVO> findByCond(String... params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = connection;

			stmt = conn.prepareStatement(this.findByCondSQL);
			// JDBC numbers placeholders from 1, so params[i] fills the (i+1)th '?', always bound
			// as a string.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}

			List<String> fieldNames = new ArrayList<String>();
			rs = stmt.executeQuery();
			// Labels are read once, before any row, so asObject can match each column to a field
			// by its alias or name.
			for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
				String fieldName = rs.getMetaData().getColumnLabel(i + 1);
				fieldNames.add(fieldName);
			}
			
			while (rs.next()) {
				list.add(DaoUtils.asObject(rs, this.dao, fieldNames));
			}
			return list;
		}
		catch(Exception se)
		{
			// Catches any Exception, including one from asObject, and rebuilds the SQL text for
			// the error message.
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001", 
					"SQLException while getting sql:\n" + sql);
		}
		finally
		{
			DaoUtils.closeResultSet(rs);			
			DaoUtils.closeStatement(stmt);
		}
	}
	
	@Override
	public List<IVO> findByCond(List<?> params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = connection;

			stmt = conn.prepareStatement(this.findByCondSQL);
			// A null or empty list binds nothing, so a query with no placeholders can be called
			// with null.
			if (params != null && !params.isEmpty())
			{
				for (int i = 0; i < params.size(); i++) {
					// setObject lets the driver choose the SQL type from the Java type of each
					// value, unlike the varargs variant, which binds strings.
					stmt.setObject(i + 1, params.get(i));
				}

			}
			
			List<String> fieldNames = new ArrayList<String>();
			rs = stmt.executeQuery();
			for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
				String fieldName = rs.getMetaData().getColumnLabel(i + 1);
				fieldNames.add(fieldName);
			}
			
			while (rs.next()) {
				list.add(DaoUtils.asObject(rs, this.dao, fieldNames));
			}
			return list;
		}
		catch(Exception se)
		{
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001", 
					"SQLException while getting sql:\n" + sql);
		}
		finally
		{
			DaoUtils.closeResultSet(rs);			
			DaoUtils.closeStatement(stmt);
		}
	}
	

	@Override
	public String getSQLString() {
		return this.findByCondSQL;
	}

	@Override
	public String getDebugSQL(String... params) {
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("\\?");
		Matcher matcher = pattern.matcher(this.findByCondSQL);
		int index = 0;
		// Each '?' in turn is replaced by a quoted value; once the values run out, appendTail
		// copies the rest unchanged, so "a=? and b=?" with ("1") gives "a='1' and b=?".
		// quoteReplacement keeps '$' and '\' in values literal.
		while (matcher.find() && index < params.length) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement("'" + params[index++] + "'"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
	
	public String getDebugSQL(List<?> params)
	{
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("\\?");
		Matcher matcher = pattern.matcher(this.findByCondSQL);
		int index = 0;
		// The null check sits in the loop condition, so a null or empty list returns the SQL
		// unchanged.
		while (matcher.find() && params != null && !params.isEmpty() && index < params.size())
		{
			matcher.appendReplacement(sb, Matcher.quoteReplacement("'" + params.get(index++) + "'"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 分页查询
	 */
	@Override
	public PageModel findByCond(int pageSize, int pageIndex, String... params) {
		List list = new ArrayList();
		// oracle 数据库分页方法
		int startIndex = (pageIndex - 1) * pageSize + 1;
		int endIndex = startIndex + pageSize;
		String pageSql = "select * from (select my_table.*,rownum as my_rownum from( "
				+ this.findByCondSQL
				+ " ) my_table where rownum< "
				+ endIndex
				+ ") where my_rownum>= " + startIndex;
         
		// Any value other than the MySQL constant leaves the rownum form built above in place.
		String dataBaseType = ResConst.DATABASE_TYPE;
		// 适用于mysql ... limit select * from supplier limit 第几条 ，行数
		if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
			// MySQL offsets count from 0, so pageIndex 3 with pageSize 10 gives "limit 20,10",
			// which replaces the rownum SQL.
			startIndex = (pageIndex - 1) * pageSize;
			pageSql = this.findByCondSQL + " limit " + startIndex + ","
					+ pageSize;
		}
		        
		// 查询总数

		String countSql = " select count(*) count from ( " + this.findByCondSQL
				+ " ) count_res";
		// 构造 PageModel
		PageModel pageModel = new PageModel();
		pageModel.setPageIndex(pageIndex);
		pageModel.setPageSize(pageSize);

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = connection;

			// 执行 count 查询
			stmt = conn.prepareStatement(countSql);
			// The count query wraps the original query as a subquery, so the same parameters are
			// bound to it and again to the page query.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			pageModel.setTotal(count);
			// The count statement is closed here because the variables are reused next; finally
			// then closes only the page statement.
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);

			// 执行 分页sql
			stmt = conn.prepareStatement(pageSql);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Page rows come back as maps from DaoUtils.asMap, not as objects like the unpaged
				// query.
				list.add(DaoUtils.asMap(rs));
			}
			pageModel.setRows(list);			
		    return pageModel;
	    } catch (Exception se) {
		// The debug text is built from the base query, not from the paging or count SQL.
		String sql = getDebugSQL(params);
		throw new BizException(se, "FindByCondSQL.findByCond.00001",
				"SQLException while getting sql:\n" + sql);
	} finally {
		DaoUtils.closeResultSet(rs);
		DaoUtils.closeStatement(stmt);
	}
}

	/**
	 * 以 Map（字段名小写）形式返回查询结果
	 */
	@Override
	public List<Map> findMapByCond(String... params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			conn = connection;

			stmt = conn.prepareStatement(this.findByCondSQL);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			
			List<String> fieldNames = new ArrayList<String>();
			rs = stmt.executeQuery();
			for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
				String fieldName = rs.getMetaData().getColumnLabel(i + 1);
				fieldNames.add(fieldName);
			}
			
			while (rs.next()) {
				Map map = new HashMap();
				for(int i=0;i<fieldNames.size();i++){
					String fieldName = fieldNames.get(i);
					// Every column is read as a string and the keys are lowercased, so two labels
					// that differ only in case end up as one key, and the later column wins.
					String value = rs.getString(i + 1);
					map.put(fieldName.toLowerCase(), value);
				}
				list.add(map);
			}
			return list;
		}
		catch(Exception se)
		{
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001", 
					"SQLException while getting sql:\n" + sql);
		}
		finally
		{
			DaoUtils.closeResultSet(rs);			
			DaoUtils.closeStatement(stmt);
		}
	}

	
	
}
