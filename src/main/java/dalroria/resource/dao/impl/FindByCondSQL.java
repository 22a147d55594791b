/*
 * Runs selects against the DAO's table using a where-clause template in which $name stands for a
 * column name and #name for a bind parameter. The constructor expands the template once into
 * findByCondSQL: all DAO fields, the table, the substituted where clause and the DAO's order-by.
 * The findByCond overloads prepare that SQL and bind the caller's values by position, as strings
 * or as objects. They then turn each row into a VO through DaoUtils.asObject. The paged overload
 * wraps the same SQL in a count query and a rownum window, binding identical values to both. The
 * getDebugSQL methods rerun the substitution on the raw template with the values inlined, and the
 * find methods use that text in their error messages.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FindByCondSQL implements IFindByCondSQL {
	private static final Logger logger = Logger.getLogger(FindByCondSQL.class);
	private IDAO dao;
	/**
	 * The complete statement, order-by included; it is fixed after construction.
	 */
	private String findByCondSQL;
	/**
	 * Kept raw so getDebugSQL can redo the substitution with actual values instead of
	 * placeholders.
	 */
	private String orgWhereSQL;
	/**
	 * Holds the field of each # token in template order, so an entry's position equals its bind
	 * index.
	 */
	private List<IDBFieldMeta> whereFields = new ArrayList<IDBFieldMeta>();

	public List<IVO> findByCond(String... params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findByCondSQL);
			logger.debug(findByCondSQL);
			// Values bind by position: params[0] fills the first # token in the template. Callers
			// must therefore pass the values in template order.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asObject(rs, dao));
			}
		} catch (Exception se) {
			// On failure, the exception message carries the SQL with the parameter values inlined.
			String sql = getDebugSQL(params);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					new StringBuilder().append("SQLException while getting sql:\n").append(sql).toString());
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
		return list;
	}

	public List<IVO> findByCond(List<?> params) {
		List list = new ArrayList();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(findByCondSQL);
			logger.debug(findByCondSQL);
			// A null or empty list binds nothing, which suits templates that have no # token.
			if (params != null && !params.isEmpty()) {
				for (int i = 0; i < params.size(); i++) {
					stmt.setObject(i + 1, params.get(i));
				}
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asObject(rs, dao));
			}
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					new StringBuilder().append("SQLException while getting sql:\n").append(sql).toString());
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
		return list;
	}

	public String getSQLString() {
		return findByCondSQL;
	}

	public FindByCondSQL(IDAO dao, String whereSQL) {
		this.orgWhereSQL = whereSQL;
		this.dao = dao;

		// 组装SQL串
		StringBuffer sb = new StringBuffer();
		List<IDBFieldMeta> dbFields = dao.getFields();
		// pre starts as "select " and then becomes ",", so fields a and b give "select a,b".
		String pre = "select ";
		for (int i = 0; i < dbFields.size(); i++) {
			IDBFieldMeta field = dbFields.get(i);
			sb.append(pre).append(field.asQueryFieldName());
			pre = ",";
		}
		sb.append(" from ").append(dao.get_tn()).append(" where ");

		// group(1) is the field name after $ or #. For example, "$NAME = #NAME" becomes "<column>
		// = <param>", using asFieldName and asParam of the resolved field.
		Pattern pattern = Pattern.compile("[\\$#](\\w+)");
		Matcher matcher = pattern.matcher(whereSQL);
		while (matcher.find()) {
			IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),
					"FindByCondSQL.FindByCondSQL()");
			if (matcher.group(0).startsWith("$")) {
				// appendReplacement copies the template text since the previous match and then the
				// replacement into sb, after the select/from prefix.
				matcher.appendReplacement(sb, dbField.asFieldName());
			} else if (matcher.group(0).startsWith("#")) {
				whereFields.add(dbField);
				matcher.appendReplacement(sb, dbField.asParam());
			}
		}
		// Copies any template text after the last token.
		matcher.appendTail(sb);
		findByCondSQL = sb.toString() + dao.getOrderByString();
	}

	public String getDebugSQL(String... params) {

		try {
			// 组装SQL串
			StringBuffer sb = new StringBuffer();
			List<IDBFieldMeta> dbFields = dao.getFields();
			String pre = "select ";
			for (int i = 0; i < dbFields.size(); i++) {
				IDBFieldMeta field = dbFields.get(i);
				sb.append(pre).append(field.asQueryFieldName());
				pre = ",";
			}
			sb.append(" from ").append(dao.get_tn()).append(" where ");

			Pattern pattern = Pattern.compile("[\\$#](\\w+)");
			Matcher matcher = pattern.matcher(orgWhereSQL);
			// index advances only on # tokens, keeping it in step with the bind positions.
			int index = 0;
			while (matcher.find()) {
				IDBFieldMeta dbField = dao.findDBField(matcher.group(1),
						"FindByCondSQL.FindByCondSQL()");
				if (matcher.group(0).startsWith("$")) {
					matcher.appendReplacement(sb, dbField.asFieldName());
				} else if (matcher.group(0).startsWith("#")) {
					matcher.appendReplacement(sb,
							Matcher.quoteReplacement(dbField.asParamValue(params[index])));
					index++;
				}
			}
			matcher.appendTail(sb);

			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Any failure is printed and yields an empty string, so the error path of the callers
		// still gets text.
		return "";
	}

	public String getDebugSQL(List<?> params) {
		try {
			StringBuffer sb = new StringBuffer();
			List<IDBFieldMeta> dbFields = dao.getFields();
			String pre = "select ";
			for (int i = 0; i < dbFields.size(); i++) {
				IDBFieldMeta field = dbFields.get(i);
				sb.append(pre).append(field.asQueryFieldName());
				pre = ",";
			}
			sb.append(" from ").append(dao.get_tn()).append(" where ");

			Pattern pattern = Pattern.compile("[\\$#](\\w+)");
			Matcher matcher = pattern.matcher(orgWhereSQL);
			int index = 0;
			while (matcher.find()) {
				IDBFieldMeta dbField = dao.findDBField(matcher.group(1),
						"FindByCondSQL.FindByCondSQL()");
				if (matcher.group(0).startsWith("$")) {
					matcher.appendReplacement(sb, dbField.asFieldName());
				} else if (matcher.group(0).startsWith("#")
						&& params != null && !params.isEmpty()) {
					matcher.appendReplacement(sb,
							Matcher.quoteReplacement(dbField.asParamValue(params.get(index))));
					index++;
				}
			}
			matcher.appendTail(sb);

			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	@Override
	public PageModel findByCond(int pageSize, int pageIndex, String... params) {
		List list = new ArrayList();
		String pageSql = "";
		String countSql = "";
		// pageIndex is 1-based. With pageSize 10 and pageIndex 3, start is 21 and end is 31, which
		// selects rows numbered 21 through 30.
		int startIndex = (pageIndex - 1) * pageSize + 1;
		int endIndex = startIndex + pageSize;
		// The inner "rownum < end" caps the rows read, and the outer "my_rownum >= start" drops
		// the earlier ones.
		pageSql = new StringBuilder(
				"select * from (select my_table.*,rownum as my_rownum from( ")
				.append(findByCondSQL).append(" ) my_table where rownum< ")
				.append(endIndex).append(") where my_rownum>= ")
				.append(startIndex).toString();
		// The count wraps the unpaged query, so the total covers every matching row, not just the
		// current page.
		countSql = new StringBuilder(" select count(*) count from ( ").append(
				findByCondSQL).append(" ) ").toString();
		PageModel pageModel = new PageModel();
		pageModel.setPageIndex(pageIndex);
		pageModel.setPageSize(pageSize);
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = IContext.getContext().getConnection();
			// count sql
			stmt = conn.prepareStatement(countSql);
			logger.debug(countSql);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			int count = 0;
			if (rs.next())
				count = rs.getInt(1);
			pageModel.setTotal(count);
			// page data sql
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
			stmt = conn.prepareStatement(pageSql);
			logger.debug(pageSql);
			// The page query embeds the same placeholders as findByCondSQL, so the same values are
			// bound again.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(DaoUtils.asObject(rs, dao));
			}
			pageModel.setRows(list);
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			throw new BizException(se, "FindByCondSQL.findByCond.00001",
					new StringBuilder().append("SQLException while getting sql:\n").append(sql).toString());
		} finally {
			DaoUtils.closeResultSet(rs);
			DaoUtils.closeStatement(stmt);
		}
		return pageModel;
	}

	@Override
	public List<Map> findMapByCond(String... params) {
		return null;
	}
}
