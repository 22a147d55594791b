package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.vo.IVO;
import dalroria.app.vo.PageModel;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IFindByCondSQL;

import comx.order.inf.IContext;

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

public class MultiTableQuery implements IFindByCondSQL {

	/**
	 * The template SQL. Paged no-bind calls expand only a local copy, so this stays reusable
	 * across calls.
	 */
	private String findByCondSQL;
	/**
	 * Optional separate count query, read only by the four-argument paged method. When it is null
	 * or empty, the count wraps findByCondSQL instead.
	 */
	private String countSQL;

	private IDAO dao;

	public MultiTableQuery(IDAO dao, String findByCondSQL) {
		this.findByCondSQL = findByCondSQL;
		this.dao = dao;
	}

	public MultiTableQuery(IDAO dao, String findByCondSQL, String countSql) {
		this.findByCondSQL = findByCondSQL;
		this.countSQL = countSql;
		this.dao = dao;
	}

	@Override
	public List<IVO> findByCond(String... params) {

		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findByCondSQL);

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
				list.add(DaoUtils.asObject(rs, dao, fieldNames));
			}
			return list;
		} catch (Exception se) {
			// The exception message shows the template with this call's values inlined.
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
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
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findByCondSQL);

			if(params != null && !params.isEmpty()) {
				for (int i = 0; i < params.size(); i++) {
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
				list.add(DaoUtils.asObject(rs, dao, fieldNames));
			}
			return list;
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
	}

	@Override
	public String getSQLString() {
		return findByCondSQL;
	}

	@Override
	public String getDebugSQL(String... params) {
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("\\?");
		Matcher matcher = pattern.matcher(findByCondSQL);
		int index = 0;
		// Stops at whichever runs out first, placeholders or values. For "a=? and b=?" with only
		// "x", the result is "a='x' and b=?". Values are wrapped in single quotes as they are.
		while (matcher.find() && index < params.length) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement("'" + params[index++] + "'"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Replaces each '?' in turn with the next value as a literal. There must be at least as many
	 * values as placeholders, or the index runs past the array and throws.
	 */
	private String buildSqlParam(String sql, String... params) {
		Pattern p = Pattern.compile("\\?");
		Matcher m = p.matcher(sql);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(quoteLiteral(params[i++])));
		}
		m.appendTail(sb);
		return sb.toString();
	}
	
	private String buildSqlParam(String sql, List params) {
		Pattern p = Pattern.compile("\\?");
		Matcher m = p.matcher(sql);
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(quoteLiteral(params.get(i++))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Doubles single quotes, so O'Brien becomes 'O''Brien'. For MySQL, backslashes are also
	 * doubled. String.valueOf turns null into the quoted text 'null'.
	 */
	private String quoteLiteral(Object value) {
		String text = String.valueOf(value);
		if (ResConst.DATABASE_TYPE_MYSQL.equals(ResConst.DATABASE_TYPE)) {
			text = text.replace("\\", "\\\\");
		}
		return "'" + text.replace("'", "''") + "'";
	}

	@Override
	public PageModel findByCond(int pageSize, int pageIndex, String... params) {

		List list = new ArrayList();
		// The no-bind form inlines this call's values into a local copy; the template stays.
		String findByCondSQL = this.findByCondSQL;
		if (findByCondSQL.indexOf("/*no_bind*/") >= 0) {
			findByCondSQL = buildSqlParam(findByCondSQL, params);
			params = new String[0];
		}
		// Page numbers start at 1. With pageSize 10 and pageIndex 3, startIndex is 21 and endIndex
		// is 31, so Oracle returns rownum 21 to 30. MySQL instead uses "limit 20,10".
		int startIndex = (pageIndex - 1) * pageSize + 1;
		int endIndex = startIndex + pageSize;
		String dataBaseType = ResConst.DATABASE_TYPE;
		// oracle
		String pageSql = "select * from (select my_table.*,rownum as my_rownum from( "
				+ findByCondSQL
				+ " ) my_table where rownum< "
				+ endIndex
				+ ") where my_rownum>= " + startIndex;
		// mysql
		if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
			startIndex = (pageIndex - 1) * pageSize;
			pageSql = findByCondSQL + " limit " + startIndex + ","
					+ pageSize;
		}
		// 计算总页数
		String countSql = " select count(*) count from ( " + findByCondSQL
				+ " )count_res ";

		PageModel pageModel = new PageModel();
		pageModel.setPageIndex(pageIndex);
		pageModel.setPageSize(pageSize);

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			// 执行总页数SQL
			conn = IContext.getContext().getConnection();
			// The count query wraps the same SQL, so it takes the same parameters in the same
			// order.
			stmt = conn.prepareStatement(countSql);

			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			pageModel.setTotal(count);
			// Closed here so the same variables can hold the page query. The finally block closes
			// that second statement and result set.
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
			try {
				// 计算总页数
				if (count % pageSize == 0) {
					pageModel.setPageCount(count / pageSize);
				} else {
					pageModel.setPageCount((count / pageSize) + 1);
				}
			} catch (Exception e) {
			}

			// 执行分页SQL
			stmt = conn.prepareStatement(pageSql);

			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asMap(rs));
			}
			pageModel.setRows(list);

			return pageModel;
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
	}
	
	/**
	 * Binds searchParams to the page query and countParams to the count query, because a separate
	 * countSQL may need different values. No-bind expansion is applied to each template on its
	 * own. This form does not set a page count.
	 */
	public PageModel findByCond(int pageSize, int pageIndex, List<?> searchParams,List<?> countParams) {

		List list = new ArrayList();
		String findByCondSQL = this.findByCondSQL;
		String countSQL = this.countSQL;
		if (findByCondSQL.indexOf("/*no_bind*/") >= 0) {
			findByCondSQL = buildSqlParam(findByCondSQL, searchParams);
			searchParams = new ArrayList();
		}
		if (countSQL != null && countSQL.indexOf("/*no_bind*/") >= 0) {
			countSQL = buildSqlParam(countSQL, countParams);
			countParams = new ArrayList();
		}
		int startIndex = (pageIndex - 1) * pageSize + 1;
		int endIndex = startIndex + pageSize;
		String dataBaseType = ResConst.DATABASE_TYPE;
		// oracle
		String pageSql = "select * from (select my_table.*,rownum as my_rownum from( "
				+ findByCondSQL
				+ " ) my_table where rownum< "
				+ endIndex
				+ ") where my_rownum>= " + startIndex;
		// mysql
		if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
			startIndex = (pageIndex - 1) * pageSize;
			pageSql = findByCondSQL + " limit " + startIndex + ","
					+ pageSize;
		}
		String countSql = " select count(*) count from ( " + findByCondSQL
		+ " )count_res ";
		// A non-empty countSQL replaces the default wrapper around the search SQL.
		if(countSQL != null && !"".equals(countSQL)){
			countSql = " select count(*) count from ( " + countSQL
					+ " )count_res ";
		}

		PageModel pageModel = new PageModel();
		pageModel.setPageIndex(pageIndex);
		pageModel.setPageSize(pageSize);

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			// 执行总页数SQL
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(countSql);

			if(countParams != null && !countParams.isEmpty()) {
				for (int i = 0; i < countParams.size(); i++) {
					stmt.setObject(i + 1, countParams.get(i));
				}
			}
			rs = stmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			pageModel.setTotal(count);
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);

			// 执行分页SQL
			stmt = conn.prepareStatement(pageSql);

			if(searchParams != null && !searchParams.isEmpty()) {
				for (int i = 0; i < searchParams.size(); i++) {
					stmt.setObject(i + 1, searchParams.get(i));
				}
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asMap(rs));
			}
			pageModel.setRows(list);

			return pageModel;
		} catch (Exception se) {
			// The error text renders only the search template, using searchParams.
			String sql = getDebugSQL(searchParams);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
	}

	@Override
	public List<Map> findMapByCond(String... params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findByCondSQL);

			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			List<String> fieldNames = new ArrayList<String>();

			rs = stmt.executeQuery();
			// 根据查询结果动态获得结果中的字段名称
			for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
				String fieldName = rs.getMetaData().getColumnLabel(i + 1);

				fieldNames.add(fieldName);
			}

			while (rs.next()) {
				Map map = new HashMap();
				// 把字段名称作为key值，试字段值作为Map的value
				for (int i = 0; i < fieldNames.size(); i++) {
					String fieldName = fieldNames.get(i);
					String value = rs.getString(i + 1);

					// Keys are lower-cased column labels and values are read with getString.
					// Labels that differ only in case overwrite one another within a row.
					map.put(fieldName.toLowerCase(), value);
					
				}
				
				list.add(map);
			}
			return list;
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "MultiTableQuery.findByCond,00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
	}

	/**
	 * Like the varargs paged form, but one list is bound to both the count query and the page
	 * query. It does not set a page count.
	 */
	public PageModel findByCond(int pageSize, int pageIndex, List<?> params) {
		List list = new ArrayList();
		// The no-bind form inlines this call's values into a local copy; the template stays.
		String findByCondSQL = this.findByCondSQL;
		if (findByCondSQL.indexOf("/*no_bind*/") >= 0) {
			findByCondSQL = buildSqlParam(findByCondSQL, params);
			params = new ArrayList();
		}
		int startIndex = (pageIndex - 1) * pageSize + 1;
		int endIndex = startIndex + pageSize;
		String dataBaseType = ResConst.DATABASE_TYPE;
		// oracle
		String pageSql = "select * from (select my_table.*,rownum as my_rownum from( "
				+ findByCondSQL
				+ " ) my_table where rownum< "
				+ endIndex
				+ ") where my_rownum>= " + startIndex;
		// mysql
		if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
			startIndex = (pageIndex - 1) * pageSize;
			pageSql = findByCondSQL + " limit " + startIndex + ","
					+ pageSize;
		}
		// 计算总页数
		String countSql = " select count(*) count from ( " + findByCondSQL
				+ " )count_res ";

		PageModel pageModel = new PageModel();
		pageModel.setPageIndex(pageIndex);
		pageModel.setPageSize(pageSize);

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {

			// 执行总页数SQL
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(countSql);

			if(params != null && !params.isEmpty()) {
				for (int i = 0; i < params.size(); i++) {
					stmt.setObject(i + 1, params.get(i));
				}
			}
			rs = stmt.executeQuery();

			int count = 0;
			if (rs.next()) {
				count = rs.getInt(1);
			}
			pageModel.setTotal(count);
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);

			// 执行分页SQL
			stmt = conn.prepareStatement(pageSql);

			if(params != null && !params.isEmpty()) {
				for (int i = 0; i < params.size(); i++) {
					stmt.setObject(i + 1, params.get(i));
				}
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asMap(rs));
			}
			pageModel.setRows(list);

			return pageModel;
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					"SQLException while getting sql:\n" + sql);
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
	}

	public String getDebugSQL(List<?> params) {
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("\\?");
		Matcher matcher = pattern.matcher(findByCondSQL);
		int index = 0;
		// A null or empty list leaves every '?' in place.
		while (matcher.find() && (params!=null && !params.isEmpty() && index < params.size())) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement("'" + params.get(index++) + "'"));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

}
