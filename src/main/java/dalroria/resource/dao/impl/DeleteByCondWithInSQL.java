/*
 * Deletes rows of the DAO's table using a where-clause template that can hold value lists for IN
 * conditions, so the parameter count is known only once values are supplied. The constructor
 * replaces $name markers with column names and records, in order, the field behind each remaining
 * #name or @name marker. The outer object cannot run a delete itself. Instead, addVals starts a
 * fresh inner ParamedDeleteByCondWithInSQL that collects values per field name, expands the
 * markers, binds the values, executes the delete and logs it. Each chain started from the outer
 * object gets its own value map, and the outer object holds no values.
 */
package dalroria.resource.dao.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.util.Validate;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;
import dalroria.resource.dao.IDeleteByCondWithInSQL;

import comx.order.inf.IContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeleteByCondWithInSQL implements IDeleteByCondWithInSQL {
	private List<IDBFieldMeta> whereFields;
	private String deleteByCondSQL;
	private IDAO dao;

	public DeleteByCondWithInSQL(IDAO dao, String whereSQL) {
		this.whereFields = new ArrayList();
		this.dao = dao;
		StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append(dao.get_tn()).append(" where ");
		Pattern pattern = Pattern.compile("\\$(\\w+)");
		Matcher matcher = pattern.matcher(whereSQL);
		while (matcher.find()) {
			IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),
					"FindByCondSQL.FindByCondSQL()");
			matcher.appendReplacement(sb, dbField.asFieldName());
		}
		matcher.appendTail(sb);
		this.deleteByCondSQL = sb.toString();
		// #name is a single value, @name is a value list for an IN clause
		pattern = Pattern.compile("[#@](\\w+)");
		// This second scan runs over the text that already carries column names, so only the value
		// markers are left to match.
		matcher = pattern.matcher(this.deleteByCondSQL);
		while (matcher.find()) {
			IDBFieldMeta dbField = this.dao.findDBField(matcher.group(1),
					"FindByCondSQL.FindByCondSQL()");
			this.whereFields.add(dbField);
		}
	}

	public String getSQLString() {
		throw new BizException("DeleteByCondWithInSQL.getSQLString.00001",
				"请不要直接调用该方法，需要通过addVals方法设置参数后才能调用", null);
	}

	public void deleteByCond() {
		throw new BizException("DeleteByCondWithInSQL.deleteByCond.00001",
				"请不要直接调用该方法，需要通过addVals方法设置参数后才能调用", null);
	}

	public String getDebugSQL() {
		throw new BizException("DeleteByCondWithInSQL.getDebugSQL.00001",
				"请不要直接调用该方法，需要通过addVals方法设置参数后才能调用", null);
	}

	/**
	 * Each call builds a new inner object, so two chains started from the same outer object never
	 * share values.
	 */
	public IDeleteByCondWithInSQL addVals(final String fieldName, String... values) {
		ParamedDeleteByCondWithInSQL paramedDeleteByCondWithInSQL = new ParamedDeleteByCondWithInSQL();
		return paramedDeleteByCondWithInSQL.addVals(fieldName, values);
	}

	public IDeleteByCondWithInSQL addVals(final String fieldName, List<String> values) {
		ParamedDeleteByCondWithInSQL paramedDeleteByCondWithInSQL = new ParamedDeleteByCondWithInSQL();
		return paramedDeleteByCondWithInSQL.addVals(fieldName, values);
	}

	private IDBFieldMeta findWhereDBField(String fieldName, String errMessage) {
		for (IDBFieldMeta dbField : whereFields) {
			if (dbField.getField().getName().equals(fieldName)) {
				return dbField;
			}
		}
		throw new BizException("DeleteByCondWithInSQL.findWhereDBField.00001",
				errMessage, null);
	}

	private class ParamedDeleteByCondWithInSQL implements
			IDeleteByCondWithInSQL {
		/**
		 * Values per field name in the order they were added; a key exists only for names that
		 * passed findWhereDBField.
		 */
		private Map<String, List<String>> paramValuesMap;

		private String deleteByCondWithinSQLString;

		public ParamedDeleteByCondWithInSQL() {
			this.paramValuesMap = new HashMap();
		}

		/**
		 * The string is cached on first use and built from the list sizes at that moment; addVals
		 * drops it, so values added afterwards get their markers too.
		 */
		public String getSQLString() {
			if (this.deleteByCondWithinSQLString != null) {
				return this.deleteByCondWithinSQLString;
			}
			// Compares, as strings, the count of condition fields with repeats collapsed by
			// HashSet equality against the number of value lists, then checks that each field has
			// a list.
			Validate
					.assertEquals(new HashSet<IDBFieldMeta>(DeleteByCondWithInSQL.this.whereFields).size()
							+ "", this.paramValuesMap.size()
							+ "", "参数和参数值列表数量不同: ParamedFindByCondWithInSQL.getSQLString");
			for (IDBFieldMeta dbField : DeleteByCondWithInSQL.this.whereFields) {
				if (!this.paramValuesMap.containsKey(dbField.getField()
						.getName())) {
					throw new BizException(
							"ParamedDeleteByCondWithInSQL.getSQLString", "参数"
									+ dbField.getField().getName()
									+ "没有被设置取值 : ParamedFindByCondWithInSQL.getSQLString",
							null);
				}
			}
			StringBuffer sb = new StringBuffer();
			Pattern pattern = Pattern.compile("[#@](\\w+)");
			Matcher matcher = pattern
					.matcher(DeleteByCondWithInSQL.this.deleteByCondSQL);
			while (matcher.find()) {
				IDBFieldMeta dbField = DeleteByCondWithInSQL.this.dao
						.findDBField(matcher.group(1),
								"FindByCondSQL.FindByCondSQL");
				// A #name marker always yields one parameter, so its field needs exactly one
				// value, because deleteByCond binds every value in that field's list.
				if (matcher.group(0).startsWith("#")) {
					matcher.appendReplacement(sb, dbField.asParam());
				} else if (matcher.group(0).startsWith("@")) {
					// Example: @b with the values x, y, z emits three parameters joined by commas;
					// an empty list emits nothing at that marker.
					String pre = "";
					StringBuffer valuesBuffer = new StringBuffer();
					for (String value : this.paramValuesMap.get(dbField
							.getField().getName())) {
						valuesBuffer.append(pre).append(dbField.asParam());
						pre = ",";
					}
					matcher.appendReplacement(sb, valuesBuffer.toString());
				}
			}
			matcher.appendTail(sb);
			this.deleteByCondWithinSQLString = sb.toString();
			return this.deleteByCondWithinSQLString;
		}

		public void deleteByCond() {
			// This is called before the try, so missing or mismatched values throw straight from
			// getSQLString without reaching the catch below.
			String myDeleteByCondWithInSQL = getSQLString();
			Connection conn = null;
			PreparedStatement stmt = null;
			try {
				conn = IContext.getContext().getConnection();
				stmt = conn.prepareStatement(myDeleteByCondWithInSQL);
				int i = 0;
				// Binding walks whereFields in template order and takes each field's values in the
				// order they were added, which matches how the markers were expanded. For "$a = #a
				// and $b in (@b)" with a = 1 and b = x, y, z, parameters 1 to 4 get 1, x, y, z.
				for (IDBFieldMeta dbField : DeleteByCondWithInSQL.this.whereFields) {
					for (String value : this.paramValuesMap.get(dbField
							.getField().getName())) {
						stmt.setString(i + 1, value);
						i++;
					}
				}
				stmt.executeUpdate();
				// Logging runs inside the try, so a logging failure is reported as a failed delete
				// after the update has already run.
				logging(getDebugSQL());
			} catch (Exception se) {
				String sql = getDebugSQL();
				throw new BizException(se, "DeleteByCondSQL.deleteByCond.00001",
						"SQLException while getting sql:\n" + sql);
			} finally {
				if (stmt != null)
					try {
						stmt.close();
					} catch (Throwable ee) {
						ee.printStackTrace();
					}
			}
		}

		public String getDebugSQL() {

			try {
				Validate.assertEquals(
						new HashSet<IDBFieldMeta>(DeleteByCondWithInSQL.this.whereFields).size() + "",
						this.paramValuesMap.size() + "",
						"参数和参数值列表数量不同 : ParamedDeleteByCondWithInSQL.getDebugSQL");
				for (IDBFieldMeta dbField : DeleteByCondWithInSQL.this.whereFields) {
					if (!this.paramValuesMap.containsKey(dbField.getField()
							.getName())) {
						throw new BizException(
								"ParamedDeleteByCondWithInSQL.getDebugSQL.00001",
								"参数"
										+ dbField.getField().getName()
										+ "没有被设置取值 : ParamedDeleteByCondWithInSQL.getDebugSQL",
								null);
					}
				}
				StringBuffer sb = new StringBuffer();
				Pattern pattern = Pattern.compile("[#@](\\w+)");
				Matcher matcher = pattern
						.matcher(DeleteByCondWithInSQL.this.deleteByCondSQL);
				while (matcher.find()) {
					IDBFieldMeta dbField = DeleteByCondWithInSQL.this.dao
							.findDBField(matcher.group(1),
									"ParamedDeleteByCondWithInSQL.getDebugSQL");
					if (matcher.group(0).startsWith("#")) {
						// Only the first value of a #name field appears in the debug text.
						String value = this.paramValuesMap
								.get(dbField.getField().getName()).get(0);
						matcher.appendReplacement(sb, Matcher.quoteReplacement(dbField.asParamValue(value)));
					} else if (matcher.group(0).startsWith("@")) {
						String pre = "";
						StringBuffer valuesBuffer = new StringBuffer();
						for (String value : this.paramValuesMap.get(dbField
								.getField().getName())) {
							valuesBuffer.append(pre).append(
									dbField.asParamValue(value));
							pre = ",";
						}
						// quoteReplacement stops a $ or \ inside the values from being read as a
						// group reference.
						matcher.appendReplacement(sb, Matcher.quoteReplacement(valuesBuffer.toString()));
					}
				}
				matcher.appendTail(sb);
				return sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure, including the validation above, is rethrown wrapped rather than
				// returning partial or empty text.
				throw new BizException(ex, "ParamedDeleteByCondWithInSQL.getDebugSQL.00001",
						"系统异常");
			}
		}

		public IDeleteByCondWithInSQL addVals(String fieldName, String... values) {
			List myValues;
			deleteByCondWithinSQLString = null;
			// A name already present has the values appended, so addVals("b", "x").addVals("b",
			// "y") leaves b with x, y; only the first use of a name is checked against the
			// condition fields.
			if ((myValues = this.paramValuesMap.get(fieldName)) != null) {
				for (String value : values) {
					myValues.add(value);
				}
				return this;
			}
			DeleteByCondWithInSQL.this.findWhereDBField(fieldName,
					"找不到条件字段 " + fieldName
							+ " : ParamedDeleteByCondWithInSQL.addVals");
			myValues = new ArrayList();
			this.paramValuesMap.put(fieldName, myValues);

			for (String value : values) {
				myValues.add(value);
			}
			return this;
		}

		public IDeleteByCondWithInSQL addVals(String fieldName,
				List<String> values) {
			List myValues;
			deleteByCondWithinSQLString = null;
			// Works the same as the varargs form; the items are copied into a list owned by this
			// object, so the caller's list is not stored.
			if ((myValues = this.paramValuesMap.get(fieldName)) != null) {
				for (String value : values) {
					myValues.add(value);
				}
				return this;
			}
			DeleteByCondWithInSQL.this.findWhereDBField(fieldName,
					"找不到条件字段 " + fieldName
							+ " : ParamedDeleteByCondWithInSQL.addVals");
			myValues = new ArrayList();
			this.paramValuesMap.put(fieldName, myValues);

			for (String value : values) {
				myValues.add(value);
			}
			return this;
		}
 
		public void logging(String sql) { 
			Class logVOClass = dao.getDaoMeta().getLogVOClass();
			if (logVOClass != null) { 
				LogVO logVO = null;
				try {
					logVO = (LogVO) logVOClass.newInstance();
				} catch (InstantiationException e) {
					throw new BizException(e, "DeleteByCondWithInSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
				} catch (IllegalAccessException e) {
					throw new BizException(e, "DeleteByCondWithInSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
				}
				// Uses the four-argument prepareLogVO, with null in third place and the filled-in
				// statement last.
				logVO.prepareLogVO(LogVO.LOG_ACTION_DEL_S, dao.getEntityMeta(), null, sql);
				logVO.getDao().insert(logVO);
			}
		}
	}

	public void logging(String sql) { 
		Class logVOClass = dao.getDaoMeta().getLogVOClass();
		if (logVOClass != null) { 
			LogVO logVO = null;
			try {
				logVO = (LogVO) logVOClass.newInstance();
			} catch (InstantiationException e) {
				throw new BizException(e, "DeleteByCondWithInSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			} catch (IllegalAccessException e) {
				throw new BizException(e, "DeleteByCondWithInSQL.logging.00001", "日志类无法创建: " + logVOClass.getName());
			}
			logVO.prepareLogVO(LogVO.LOG_ACTION_DEL_S, dao.getEntityMeta(), sql);
			logVO.getDao().insert(logVO);
		}
	}
}
