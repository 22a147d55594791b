/*
 * Deletes rows of the DAO's table whose id column matches any of the given ids, then optionally
 * writes an audit log row. The constructor builds the fixed "delete from <table> where <id> in "
 * prefix once, and every SQL builder here appends its own parenthesized list to it. Both
 * deleteByIds overloads funnel into doDeleteByIds. That method prepares one placeholder per id,
 * binds the ids as strings and executes, then passes a copy of the SQL with the values inlined to
 * logging. The connection comes from IContext and is not closed here; only the statement is.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IDeleteByIdsSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class DeleteByIdsSQL implements IDeleteByIdsSQL {
	private IDAO dao;
	private String deleteByIdsSQL;

	public DeleteByIdsSQL(IDAO dao) {
		this.dao = dao;

		StringBuffer sb = new StringBuffer();

		sb.append("delete from ").append(dao.get_tn()).append(" where ")
				.append(dao.getIdField().asFieldName()).append(" in ");
		this.deleteByIdsSQL = sb.toString();
	}

	/**
	 * The list is copied into an array so both public overloads share the single execution path in
	 * doDeleteByIds.
	 */
	public void deleteByIds(List<String> ids) {
		doDeleteByIds(ids.toArray(new String[ids.size()]));
	}

	@Override
	public void deleteByIds(String... ids) {
		doDeleteByIds(ids);
	}

	public String getDebugSQL(String... ids) {
		return getDeleteByIdsSQL(ids);
	}

	public String getDebugSQL(List<String> ids) {
		return getDeleteByIdsSQL(ids);
	}

	/**
	 * Shows the statement shape with one placeholder, e.g. "delete from T where ID in (?)";
	 * execution uses getPreparedSQL, which sizes the list to the id count.
	 */
	public String getSQLString() {
		return new StringBuilder(deleteByIdsSQL).append("(?)").toString();
	}

	/**
	 * 加工所以ID
	 */
	private String getDeleteByIdsSQL(String... ids) {
		// Each id is inlined through asParamValue, so ids a,b give prefix + "(" + value(a) + "," +
		// value(b) + ")"; this string only feeds logging and error text, never execution.
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(deleteByIdsSQL);

			String pre = "(";
			for (String id : ids) {
				sb.append(pre).append(dao.getIdField().asParamValue(id));
				pre = ",";
			}
			sb.append(")");
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "DeleteByIdsSQL.getDeleteByIdsSQL.00001", "系统异常");
		}
	}

	private String getDeleteByIdsSQL(List<String> ids) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(deleteByIdsSQL);

			String pre = "(";
			for (String id : ids) {
				sb.append(pre).append(dao.getIdField().asParamValue(id));
				pre = ",";
			}
			sb.append(")");
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "DeleteByIdsSQL.getDeleteByIdsSQL.00001", "系统异常");
		}
	}

	/**
	 * A count of 3 yields "(p,p,p)", where p is whatever asParam returns, matching one bind slot
	 * per id.
	 */
	private String getPreparedSQL(int count) {
		StringBuilder sb = new StringBuilder(deleteByIdsSQL);
		String pre = "(";
		for (int i = 0; i < count; i++) {
			sb.append(pre).append(dao.getIdField().asParam());
			pre = ",";
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 执行批量删除
	 */
	private void doDeleteByIds(String... ids) {
		// No ids, nothing to delete: an empty in-list is no valid SQL.
		if (ids.length == 0)
			return;
		// Built before the try block so the catch can quote it in the error message.
		String sql = getDeleteByIdsSQL(ids);
		PreparedStatement st = null;
		try {
			Connection conn = IContext.getContext().getConnection();
			st = conn.prepareStatement(getPreparedSQL(ids.length));
			for (int i = 0; i < ids.length; i++) {
				// JDBC parameter indexes start at 1, so ids[i] fills slot i+1.
				st.setString(i + 1, ids[i]);
			}
			st.executeUpdate();
			// Logging runs only after executeUpdate returns, so a failed delete writes no log row.
			logging(sql);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "DeleteByIdsSQL.doDeleteByIds.00001", new StringBuilder(
					"执行SQL语句出错: ").append(sql).toString());
		} finally {
			if (st != null) {
				try {
					// Errors from close are swallowed so they cannot replace the delete's result
					// or its exception.
					st.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public void logging(String sql) {
		// A null log class from the DAO meta means this entity is not audited and nothing happens.
		Class logVOClass = dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) {
			LogVO logVO = null;
			try {
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "DeleteByIdsSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "DeleteByIdsSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}

			logVO.prepareLogVO(LogVO.LOG_ACTION_DEL_S, dao.getEntityMeta(), sql);
			// The log row is inserted through the log VO's own DAO, recording the delete action,
			// entity meta and the inlined SQL.
			logVO.getDao().insert(logVO);
		}
	}
}
