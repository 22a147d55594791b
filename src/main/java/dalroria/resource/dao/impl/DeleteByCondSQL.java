/*
 * Builds a parameterised delete statement for the DAO's table from a where-clause template, runs
 * it with positional string values and records the delete through the DAO's log class. The
 * constructor scans the template once for $name and #name markers and resolves each name through
 * the DAO. It keeps the #name fields, in order, in whereFields, and deleteByCond and getDebugSQL
 * both demand exactly that many values. After a successful update, the readable statement from
 * getDebugSQL is passed to logging.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IDeleteByCondSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeleteByCondSQL implements IDeleteByCondSQL {
	private IDAO dao;
	private String deleteByCondSQL;
	private String orgWhereSQL;
	/**
	 * Fields behind the #name markers in template order, with repeats kept; its size is the number
	 * of values every caller must pass.
	 */
	private List<IDBFieldMeta> whereFields;

	public void deleteByCond(String ... params) {
		// Example: the template "$a = #a and $b > #b" gives two where fields, so deleteByCond("1")
		// throws with the expected names listed before any connection is taken.
		if (params.length != whereFields.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("AndExpression.and.00001", sb.toString());
		}
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = IContext.getContext().getConnection();
			stmt = conn.prepareStatement(deleteByCondSQL);
			// Values bind by 1-based position, all as strings, in the order the #name markers
			// appear in the template.
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			stmt.executeUpdate();
			// Logging runs inside the try, so a failure while writing the log entry is reported as
			// a failed delete even though the update has already executed.
			logging(getDebugSQL(params));
		} catch (Exception se) {
			String sql = getDebugSQL(params);
			se.printStackTrace();
			throw new BizException(se, "DeleteByCondSQL.deleteByCond",
					"SQLException while getting sql:\n" + sql);
		} finally {
			// Only the statement is closed here; the connection comes from the context and is left
			// as it is.
			if (stmt != null)
				try {
					stmt.close();
				} catch (Throwable ee) {
					ee.printStackTrace();
				}
		}
	}

	public String getSQLString() {
		return deleteByCondSQL;
	}

	public DeleteByCondSQL(IDAO dao, String whereSQL) {
		this.whereFields = new ArrayList();
		this.orgWhereSQL = whereSQL;
		this.dao = dao;
		StringBuffer sb = new StringBuffer();
		sb.append("delete from " + dao.get_tn() + " where ");
		// $name becomes the column name, #name becomes a bound parameter
		Pattern pattern = Pattern.compile("[\\$#](\\w+)");
		Matcher matcher = pattern.matcher(whereSQL);
		// Every name is looked up through the DAO once, while the statement is built, rather than
		// on each delete.
		while (matcher.find()) {
			IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),
					"DelByCondSQL.DelByCondSQL()");
			if (matcher.group(0).startsWith("$")) {
				matcher.appendReplacement(sb, dbField.asFieldName());
			} else if (matcher.group(0).startsWith("#")) {
				this.whereFields.add(dbField);
				matcher.appendReplacement(sb, dbField.asParam());
			}
		}
		matcher.appendTail(sb);
		this.deleteByCondSQL = sb.toString();
	}

	public String getDebugSQL(String ... params) {
		if (params.length != whereFields.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("AndExpression.getDebugSQL.00001", sb
					.toString(), null);
		}
		// The SQL is rebuilt from orgWhereSQL because deleteByCondSQL has already had its
		// placeholders replaced. A count mismatch throws above. Any later failure returns "".
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("delete from " + dao.get_tn() + " where ");
			Pattern pattern = Pattern.compile("[\\$#](\\w+)");
			Matcher matcher = pattern.matcher(orgWhereSQL);
			int index = 0;
			while (matcher.find()) {
				IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),
						"DelByCondSQL.getDebugSQL");
				if (matcher.group(0).startsWith("$")) {
					matcher.appendReplacement(sb, dbField.asFieldName());
				} else if (matcher.group(0).startsWith("#")) {
					// quoteReplacement stops a $ or \ inside a value from being read as a group
					// reference; index walks params in the same order as the #name markers.
					matcher.appendReplacement(sb, Matcher.quoteReplacement(dbField.asParamValue(params[index])));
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

	public void logging(String sql) { 
		Class logVOClass = dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) { 
			LogVO logVO = null;
			try {
				// The log class is instantiated reflectively, so it needs an accessible
				// no-argument constructor; either failure becomes a BizException naming the class.
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "DeleteByCondSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "DeleteByCondSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			// The log entry records the statement with its values already filled in, not the
			// values separately.
			logVO.prepareLogVO(LogVO.LOG_ACTION_DEL_S, dao.getEntityMeta(), sql);
			logVO.getDao().insert(logVO);
		}
	}
}
