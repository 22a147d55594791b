/*
 * Runs a fixed update statement on the connection from IContext, binding parameters from either a
 * List or a String array. After a successful update it builds the SQL with the values filled in
 * and, when the dao's meta names a log class, stores that text through a new LogVO. Failures are
 * printed and rethrown as BizException with the same filled-in SQL.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IUpdateSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiUpdate implements IUpdateSQL {
	private IDAO dao;
	private String updateSQL;
	private List<IDBFieldMeta> updateFields = new ArrayList();

	public MultiUpdate(IDAO dao, String updateSQL) {
		this.dao = dao;
		this.updateSQL = updateSQL;
	}

	@Override
	public void update(Object object) {
		PreparedStatement st = null;
		try {
			Connection conn = IContext.getContext().getConnection();
			st = conn.prepareStatement(this.updateSQL);
			// A null argument or any other type binds nothing. List elements are cast to String,
			// so a non-String element throws before the update runs.
			if (object != null) {
				if (object instanceof List) {
					List params = (List) object;
					int argsCnt = params.size();
					for (int i = 0; i < argsCnt; i++) {
						st.setString(i + 1, (String) params.get(i));
					}
				} else if (object instanceof String[]) {
					String[] params = (String[]) object;
					for (int i = 0; i < params.length; i++)
						st.setString(i + 1, params[i]);
				}
			}
			st.executeUpdate();

			// Logging runs only after executeUpdate returns, and anything it throws is caught
			// below as well.
			logging(getDebugSQL(object));
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "MultiUpdate.update.00001", "执行SQL语句出错: " + getDebugSQL(object));
		} finally {
			if (st != null)
				try {
					st.close();
				} catch (Throwable e) {
				}
		}
	}

	@Override
	public String getSQLString() {
		return this.updateSQL;
	}

	@Override
	public String getDebugSQL(Object object) {
		try {
			String[] params = new String[0];
			if (object != null)
				if (object instanceof List) {
					List list = (List) object;
					// toArray into a String[] throws ArrayStoreException for a non-String element;
					// the catch below then makes this method return "".
					params = (String[]) list.toArray(new String[list.size()]);
				} else if (object instanceof String[]) {
					params = (String[]) object;
				}
			StringBuffer sb = new StringBuffer();
			Pattern pattern = Pattern.compile("\\?");
			Matcher matcher = pattern.matcher(this.updateSQL);
			int index = 0;
			// No bound on index here: more '?' than values throws, and the method returns "", so
			// "set a=? where id=?" with one value gives "".
			while (matcher.find()) {
				matcher.appendReplacement(sb, Matcher.quoteReplacement("'" + params[index++] + "'"));
			}
			matcher.appendTail(sb);

			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	@Override
	public void logging(Object object) {
		// Without a dao there is no meta to find a log class, so nothing is logged.
		if (this.dao == null)
			return;
		Class logVOClass = this.dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) {
			LogVO logVO = null;
			try {
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "MultiUpdate.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "MultiUpdate.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			// Records the modify action with the entity meta and the filled-in SQL passed in by
			// update.
			logVO.prepareLogVO(LogVO.LOG_ACTION_MOD_S, this.dao.getEntityMeta(), object);

			logVO.getDao().insert(logVO);
		}

	}
}
