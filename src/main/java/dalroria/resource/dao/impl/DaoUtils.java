/*
 * Shared JDBC helpers for the DAO layer. They turn result rows or maps into entity objects by
 * reflection, and turn a row into a map keyed by lowercase column label, with dates and numbers as
 * strings. They also close result sets and statements, read the database clock, and convert
 * between timestamps and "yyyy-MM-dd HH:mm:ss" text. Mapping and close failures are rethrown as
 * the application's unchecked exceptions.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.DAOSystemException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.impl.BlobDBFieldMeta;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;

import comx.order.inf.IContext;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resconst.ResConst;

public class DaoUtils {

	// 数据库日期时间格式
	public final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Columns are read by position: column i+1 goes to dao.getFields().get(i), so the select list
	 * must follow that field order. Blob fields receive the byte array or null, and others receive
	 * the string, with SQL NULL turned into "". The entity class needs an accessible no-arg
	 * constructor for newInstance, and any failure is wrapped in BizException.
	 */
	public static IVO asObject(ResultSet rs, IDAO dao) {

		try {
			// 通过反射实例化BO
			Class entityClass = dao.getEntityMeta().getEntityClass();
			IVO object = (IVO) entityClass.newInstance();

			// 给bo的属性赋值
			for (int i = 0; i < dao.getFields().size(); i++) {
				IDBFieldMeta field = dao.getFields().get(i);
				if (field instanceof BlobDBFieldMeta) {
					Blob blob = rs.getBlob(i + 1);
					// 判断blob字段是否为空
					if (blob == null) {
						field.getField().set(object, null);
					} else {
						// Reads the whole blob from position 1; its length is cast to int, so it
						// must fit in an int.
						byte bdata[] = blob.getBytes(1, (int) blob.length());
						field.getField().set(object, bdata);
					}
				} else {
					String value = rs.getString(i + 1);
					field.getField().set(object, value == null ? "" : value);
				}
			}
			return object;
		} catch (Exception ex) {
			throw new BizException(ex, "DAOUtil.asObject.00001", ex
					.getMessage());
		}
	}

	/**
	 * Maps by the given names instead of the DAO's field list: name i goes to column i+1 and is
	 * looked up lowercased in the entity meta; a name with no matching field is skipped for
	 * non-blob columns.
	 */
	public static Object asObject(ResultSet rs, IDAO dao,
			List<String> fieldNames) {
		try {
			// 通过反射实例化BO
			Class entityClass = dao.getEntityMeta().getEntityClass();
			Object object = entityClass.newInstance();

			// 给bo的属性赋值
			for (int i = 0; i < fieldNames.size(); i++) {
				String fieldName = fieldNames.get(i);
				IFieldMeta field = dao.getEntityMeta().getField(
						fieldName.toLowerCase());
				if (field instanceof BlobDBFieldMeta) {
					Blob blob = rs.getBlob(i + 1);
					// 判断blob字段是否为空
					if (blob == null) {
						field.set(object, null);
					} else {
						byte bdata[] = blob.getBytes(1, (int) blob.length());
						field.set(object, bdata);
					}
				} else {
					String value = rs.getString(i + 1);
					if (field != null) {
						field.set(object, value == null ? "" : value);
					}
				}
			}
			return object;
		} catch (Exception ex) {
			throw new BizException(ex, "DAOUtil.asObject.00001", ex
					.getMessage());
		}
	}

	/**
	 * Reads each entity field from the map under its lowercased name, as asMap produces it;
	 * missing or null values become "".
	 */
	public static IVO asObject(Map map, IDAO dao) {
		try {
			// 通过反射实例化BO
			Class entityClass = dao.getEntityMeta().getEntityClass();
			IVO object = (IVO) entityClass.newInstance();

			// 给bo的属性赋值
			for (int i = 0; i < dao.getEntityMeta().getFields().size(); i++) {
				IFieldMeta fieldMeta = dao.getEntityMeta().getFields().get(i);
				Object value = map.get(fieldMeta.getName().toLowerCase());
				fieldMeta.set(object, value == null ? "" : value);
			}
			return object;
		} catch (Exception ex) {
			throw new BizException(ex, "DAOUtil.asObject.00001", ex
					.getMessage());
		}
	}

	/**
	 * 关闭结果集
	 */
	public static void closeResultSet(ResultSet result) {
		// Null is ignored, and an SQLException is rethrown as DAOSystemException with the original
		// text appended, so callers need no catch.
		try {
			if (result != null) {
				result.close();
			}
		} catch (SQLException se) {
			throw new DAOSystemException(new StringBuilder(
					"SQL Exception while closing Result Set : \n").append(se)
					.toString());
		}
	}

	/**
	 * 关闭声明
	 * 
	 * @throws DAOSystemException
	 */
	public static void closeStatement(Statement stmt)
			throws DAOSystemException {
		// Null is ignored, and an SQLException is rethrown as DAOSystemException with the original
		// text appended.
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException se) {
			throw new DAOSystemException(new StringBuilder(
					"SQL Exception while closing Statement : \n").append(se)
					.toString());
		}
	}

	/**
	 * 查询当前数据库业务系统时间
	 * 
	 * @return 当前时间描述
	 */
	public static String getDBCurrentTime() {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		// Defaults to the Oracle form, to_char on sysdate from dual, and switches to MySQL's
		// date_format(now()) when ResConst names MySQL. Both yield yyyy-mm-dd hh:mm:ss text under
		// the label dbTime, and an empty result gives "".
		try {
			// 根据数据库判断查询当前时间方式
			String dataBaseType = ResConst.DATABASE_TYPE;
			// 获得当前数据库链接
			conn = IContext.getContext().getConnection();
			String selStr = " select to_char(sysdate,'yyyy-mm-dd hh24:mi:ss') dbTime from dual ";
			if (ResConst.DATABASE_TYPE_MYSQL.equals(dataBaseType)) {
				selStr = " select date_format(now(),'%Y-%m-%d %T') dbTime from dual ";
			}
			stmt = conn.prepareStatement(selStr);
			result = stmt.executeQuery();
			String dbTime = "";
			if (result.next())
				dbTime = result.getString("dbTime");
			return dbTime;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new DAOSystemException(
					" 查询数据库的当前时间报错 :\n" + e.getMessage(), e);
		} finally {
			// 关闭结果集和语句
			closeResultSet(result);
			closeStatement(stmt);
		}
	}

	public static String getFormatedDateTime(java.sql.Date date) {
		if (date == null)
			return "";
		// A new SimpleDateFormat is made per call because that class is not thread-safe and these
		// methods are static.
		SimpleDateFormat dateFormator = new SimpleDateFormat(DATE_TIME_FORMAT);
		return dateFormator.format(new Date(date.getTime()));
	}

	public static String getFormatedDateTime(java.sql.Timestamp stamp) {
		if (stamp == null)
			return "";
		SimpleDateFormat dateFormator = new SimpleDateFormat(DATE_TIME_FORMAT);
		return dateFormator.format(new Date(stamp.getTime()));
	}

	/**
	 * ResultSet 转化为 Map类型
	 * 
	 * @throws SQLException
	 */
	public static HashMap asMap(ResultSet rs) throws SQLException {
		// Keys are lowercased column labels, and values are read back by that label. Types named
		// date, datetime or datetime year to second become formatted text; number, decimal, bigint
		// and int become their String.valueOf text; any other type keeps the driver's object. SQL
		// NULL becomes "" in every branch.
		HashMap row = new HashMap();
		int columnCount = rs.getMetaData().getColumnCount();
		String columnName = "";
		String columnTypeName = "";
		for (int i = 0; i < columnCount; i++) {
			columnTypeName = rs.getMetaData().getColumnTypeName(i + 1);
			columnName = rs.getMetaData().getColumnLabel(i + 1).toLowerCase();

			if (columnTypeName.toLowerCase().equals("date")
					|| columnTypeName.toLowerCase().equals("datetime")
					|| columnTypeName.toLowerCase().equals(
							"datetime year to second")) {
				String dateVal = DaoUtils.getFormatedDateTime(rs
						.getTimestamp(columnName));
				if (dateVal != null && !dateVal.equals("")) {
					if (dateVal.indexOf(".") >= 0) {
						String[] dateValParts = dateVal.split(".");
						row.put(columnName, dateValParts[0]);
					} else {
						row.put(columnName, dateVal);
					}
				} else {
					row.put(columnName, "");
				}

			} else if (columnTypeName.toLowerCase().equals("number")
					|| columnTypeName.toLowerCase().equals("decimal")
					|| columnTypeName.toLowerCase().equals("bigint")
					|| columnTypeName.toLowerCase().equals("int")) {

				Object colVal = rs.getObject(columnName);
				if (colVal == null) {
					colVal = "";
				}
				row.put(columnName, String.valueOf(colVal));
			} else {
				Object colVal = rs.getObject(columnName);
				if (colVal == null) {
					colVal = "";
				}
				row.put(columnName, colVal);
			}
		}
		return row;
	}

	/**
	 * 字符串转化为Timestamp
	 */
	public static Timestamp parseTimestamp(String sdate) {
		java.util.Date tDate;
		SimpleDateFormat dateFormator;
		// Null or "" gives null. Up to 10 characters is parsed as a date only, at midnight, and
		// longer text as date and time. Parsing with a ParsePosition returns null instead of
		// throwing on bad text, and that null is passed on.
		if (sdate == null || "".equals(sdate))
			return null;

		if (sdate.length() <= 10) {
			// yyyy-MM-dd 格式
			dateFormator = new SimpleDateFormat("yyyy-MM-dd");
			tDate = dateFormator.parse(sdate, new ParsePosition(0));
		} else {
			// yyyy-MM-dd HH:mm:ss 格式
			dateFormator = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			tDate = dateFormator.parse(sdate, new ParsePosition(0));
		}
		if (tDate == null)
			return null;
		return new Timestamp(tDate.getTime());
	}
}
