/*
 * Builds, once at construction, a delete statement on the dao's table with one "field =
 * placeholder" condition per given field name, joined by "and". whereFields keeps the fields in
 * that same order, so parameters bind by position. deleteByCond checks the parameter count, binds
 * the values as strings, executes on the IContext connection and, when a log class is set, logs
 * the delete with the values filled in.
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

public class SimpleDeleteSQL implements IDeleteByCondSQL {

	private IDAO dao;

	private String deleteSQL;
	private String orgWhereSQL;

	/**
	 * Same order as the conditions in deleteSQL; its size is the exact parameter count both public
	 * methods require.
	 */
	private List<IDBFieldMeta> whereFields = new ArrayList();

	@Override
	public String getSQLString() {
		return this.deleteSQL;
	}

	public SimpleDeleteSQL(IDAO dao, String... whereFieldNames) {
		this.dao = dao;

		StringBuffer sb = new StringBuffer();

		sb.append("delete from ").append(dao.get_tn());
		String pre = " where ";
		// With no field names the statement has no where clause and applies to every row of the
		// table.
		for (int i = 0; i < whereFieldNames.length; i++) {
			String fieldName = whereFieldNames[i];
			IDBFieldMeta dbField = this.dao.findDBField(fieldName,
					"SimpleDeleteSQL.SimpleDeleteSQL(IDAO dao, String ... fieldNames)");

			whereFields.add(dbField);

			// asParam supplies the placeholder text for the prepared statement; getDebugSQL later
			// renders the same fields through asParamValue.
			sb.append(pre).append(dbField.asFieldName()).append(" = ")
					.append(dbField.asParam());

			pre = " and ";
		}

		deleteSQL = sb.toString();

	}

	@Override
	public String getDebugSQL(String... params) {
		// A count mismatch throws at once, listing the expected count, the actual count and the
		// expected field names.
		if (params.length != this.whereFields.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(this.whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : this.whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleDeleteSQL.getDebugSQL.00001",
					sb.toString());
		}

		try {
			StringBuffer sb = new StringBuffer();
			sb.append("delete from ").append(dao.get_tn());
			String pre = " where ";

			// Rebuilds the statement text with each value rendered by its own field meta, instead
			// of replacing '?' marks; any exception yields "".
			for (int i = 0; i < params.length; i++) {
				String value = params[i];
				IDBFieldMeta field = this.whereFields.get(i);

				sb.append(pre).append(field.asFieldName()).append(" = ")
						.append(field.asParamValue(value));
				pre = " and ";
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";

	}

	@Override
	public void deleteByCond(String... params) {
		// The check runs before any database access, so no delete is attempted with the wrong
		// number of values.
		if (params.length != this.whereFields.size()) {
			StringBuffer sb = new StringBuffer();
			sb.append("输入的参数个数不对 \n 希望输入的参数个数是 : ").append(this.whereFields.size());
			sb.append("\n实际输入的参数个数是 :").append(params.length);
			sb.append("\n希望输入的参数列表是：");
			for (IDBFieldMeta dbField : this.whereFields) {
				sb.append(" ").append(dbField.getField().getName());
			}
			throw new BizException("SimpleDeleteSQL.deleteByCond.00001",
					sb.toString(), null);
		}

		PreparedStatement st = null;
		try {
			Connection conn = IContext.getContext().getConnection();
			st = conn.prepareStatement(this.deleteSQL);

			for (int i = 0; i < params.length; i++) {
				st.setString(i + 1, params[i]);
			}
			st.executeUpdate();
			// Logging happens only after the delete has run without error.
			logging(getDebugSQL(params));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "SimpleDeleteSQL.deleteByCond.00002",
					"执行SQL语句出错: " + getDebugSQL(params));
		} finally {
			if (st != null)
				try {
					st.close();
				} catch (Throwable e) {
				}
		}
	}
	
	@Override
	public void logging(String sql) {
		// dao needs no null check here: the constructor already calls dao.get_tn(), so a null dao
		// fails at construction.
		Class logVOClass = dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) {
			LogVO logVO = null;
			try {
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "SimpleDeleteSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "SimpleDeleteSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			logVO.prepareLogVO(LogVO.LOG_ACTION_DEL_S, dao.getEntityMeta(), sql);
			logVO.getDao().insert(logVO);
		}
	}
}
