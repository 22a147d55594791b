/*
 * Builds and runs a parameterized INSERT for one entity table described by an IDAO. The
 * constructor fixes the column list and placeholders once from the DAO's insert fields. insert
 * then fills a missing id, binds each field by its meta type in that same order, and executes on
 * the context connection. It then passes the object to logging, which writes an audit record
 * through the log VO's own DAO when a log class is configured. On failure, the exception message
 * shows the statement as rendered by getDebugSQL.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.impl.BlobDBFieldMeta;
import dalroria.app.meta.impl.MySqlDateDBFieldMeta;
import dalroria.app.meta.impl.MySqlNumberDBFieldMeta;
import dalroria.app.util.StrUtil;
import dalroria.app.util.Validate;
import dalroria.app.vo.IVO;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IInsertSQL;

import comx.order.inf.IContext;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

public class InsertSQL implements IInsertSQL {

	private IDAO dao;

	/**
	 * Fixed at construction, and reused on every insert. Its placeholder order must match the bind
	 * order in insert, since both walk getInsertFields.
	 */
	private String insertSQL;

	public InsertSQL(IDAO dao) {
		this.dao = dao;
		StringBuffer sb = new StringBuffer();

		// For table T with fields A and B, the two loops produce "insert into T( A,B) values (
		// pA,pB)", where pA and pB are each field's asParam text.
		sb.append("insert into ").append(dao.get_tn());

		List<IDBFieldMeta> dbFields = dao.getInsertFields();
		String pre = "( ";
		for (IDBFieldMeta field : dbFields) {
			sb.append(pre).append(field.asFieldName());
			pre = ",";
		}
		sb.append(") values ");
		pre = "( ";
		for (IDBFieldMeta field : dbFields) {
			sb.append(pre).append(field.asParam());
			pre = ",";
		}
		sb.append(")");
		insertSQL = sb.toString();
	}

	@Override
	public void insert(Object object) {
		PreparedStatement st = null;
		try {
			Validate.assertIsSubClass(dao.getEntityMeta().getEntityClass(),
					object.getClass(), "InsertSQL.insert");
			// The id comes from getNextIdValue only when it is empty and the column is not
			// auto-increment, so an id the caller set is kept. The cast assumes the id field holds
			// a String.
			if (StrUtil.isEmpty((String) dao.getIdField().getField()
					.get(object)) && !dao.getIdField().is_increase()) {
				dao.getIdField().getField()
						.set(object, dao.getNextIdValue());
			}
			Connection conn = IContext.getContext()
					.getConnection();
			st = conn.prepareStatement(insertSQL);
			// Parameter i+1 is the i-th insert field, the same order the constructor used for the
			// placeholders.
			for (int i = 0; i < dao.getInsertFields().size(); i++) {
				IDBFieldMeta field = dao.getInsertFields().get(i);
				if (field instanceof BlobDBFieldMeta) {
					byte[] bytes = ((BlobDBFieldMeta) field)
							.asParamValueByte(object);
					st.setBinaryStream(i + 1, new ByteArrayInputStream(bytes),
							bytes.length);
				} else if (field instanceof MySqlDateDBFieldMeta) {
					String value = field.asInsertParamValue(object);
					st.setTimestamp(i + 1, DaoUtils.parseTimestamp(value));
				} else if (field instanceof MySqlNumberDBFieldMeta) {
					String value = field.asInsertParamValue(object);
					// A null or empty number is bound as SQL NULL. Other text goes through
					// Integer.parseInt, and non-integer text throws into the catch below.
					if (value == null || "".equals(value)) {
						st.setObject(i + 1, null);
					} else {
						st.setInt(i + 1, Integer.parseInt(value));
					}
				} else {
					String value = field.asInsertParamValue(object);
					st.setString(i + 1, value);
				}
			}
			st.executeUpdate();
			// Logging runs only after the update succeeds, and any failure it raises is also
			// wrapped by the catch below.
			logging(object);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "InsertSQL.insert.00001", "执行SQL语句出错: "
					+ getDebugSQL(object));
		} finally {
			// Close errors are swallowed so they do not replace the exception already thrown.
			if (st != null) {
				try {
					st.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	@Override
	public String getSQLString() {
		return insertSQL;
	}

	@Override
	public String getDebugSQL(Object object) {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append("insert into " + dao.get_tn());

			List<IDBFieldMeta> dbFields = dao.getFields();
			String pre = "( ";
			for (IDBFieldMeta field : dbFields) {
				sb.append(pre).append(field.asFieldName());
				pre = ",";
			}
			sb.append(") values ");
			pre = "( ";
			for (IDBFieldMeta field : dbFields) {
				sb.append(pre).append(field.asParamValue(object));
				pre = ",";
			}
			sb.append(")");
			return sb.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	@Override
	public void logging(Object object) {
		Class logVOClass =dao.getDaoMeta().getLogVOClass();
		// With no log class configured, no audit row is written.
		if(logVOClass!=null){
			LogVO logVO = null;
			try {
				logVO = (LogVO)logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "InsertSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "InsertSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			logVO.prepareLogVO(LogVO.LOG_ACTION_ADD, dao.getEntityMeta(), (IVO)object);
			// The audit record goes through the log VO's own DAO.
			logVO.getDao().insert(logVO);
		}
	}

}
