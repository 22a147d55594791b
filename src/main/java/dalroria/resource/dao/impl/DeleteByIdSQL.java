/*
 * Deletes one row of the DAO's table by its id fields, reading the id values from a value object,
 * and logs the object through the DAO's log class. The constructor builds the statement once.
 * deleteById binds values in the same id-field order, and getDebugSQL renders the same statement
 * with the values filled in for error messages.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IDeleteByIdSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class DeleteByIdSQL implements IDeleteByIdSQL {
	private IDAO dao;
	private String delSql;

	public DeleteByIdSQL(IDAO dao) {
		this.dao = dao;
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append(dao.get_tn());
		String pre = " where ";
		for (IDBFieldMeta idField : this.dao.getIdFields()) {
			// Example: id fields a and b give "delete from T where A = P and B = P", where P is
			// the asParam text; pre switches from " where " to " and " after the first field.
			sb.append(pre).append(idField.asFieldName()).append(" = ").append(
					idField.asParam());
			pre = " and ";
		}
		this.delSql = sb.toString();
	}

	public void deleteById(IVO object) {
		PreparedStatement st = null;
		try {
			Connection conn = IContext.getContext().getConnection();
			st = conn.prepareStatement(this.delSql);
			int i = 1;
			for (IDBFieldMeta idField : this.dao.getIdFields()) {
				// Each id field is read reflectively from the object and cast to String, so a
				// non-String id fails here and is wrapped below.
				String id = (String) idField.getField().get(object);
				st.setString(i, id);
				i++;
			}
			st.executeUpdate();
			logging(object);
		} catch (Exception ex) {
			// The error message calls getDebugSQL, which returns an empty string instead of
			// throwing if rendering fails.
			ex.printStackTrace();

			throw new BizException(ex, "DeleteByIdSQL.deleteById.00001",
					"执行SQL语句出错: " + getDebugSQL(object));
		} finally {
			if (st != null) {
				try {
					// A failure to close the statement is silently ignored, so it cannot hide the
					// outcome of the delete.
					st.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	public String getSQLString() {
		return this.delSql;
	}

	public String getDebugSQL(IVO object) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("delete from ").append(this.dao.get_tn());
			String pre = " where ";
			for (IDBFieldMeta idField : this.dao.getIdFields()) {
				sb.append(pre).append(idField.asFieldName()).append(" = ")
						.append(idField.asParamValue(object));
				pre = " and ";
			}
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public void logging(IVO object) {
		Class logVOClass = dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) {
			LogVO logVO = null;
			try {
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "DeleteByIdSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "DeleteByIdSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			// Logs the object itself rather than statement text, under LOG_ACTION_DEL rather than
			// the LOG_ACTION_DEL_S used by the condition deletes.
			logVO.prepareLogVO(LogVO.LOG_ACTION_DEL, dao.getEntityMeta(), object);
			logVO.getDao().insert(logVO);
		}
	}
}
