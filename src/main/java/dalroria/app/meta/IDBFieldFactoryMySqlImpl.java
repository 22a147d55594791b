/*
 * Builds column metadata from a field's DBField annotation using MySQL classes for every type,
 * without checking the configured database. It returns null when there is no Java field or no
 * annotation.
 */
package dalroria.app.meta;

import dalroria.app.annotaion.DBField;
import dalroria.app.meta.impl.MySqlBlobDBFieldMeta;
import dalroria.app.meta.impl.MySqlDateDBFieldMeta;
import dalroria.app.meta.impl.MySqlNumberDBFieldMeta;
import dalroria.app.meta.impl.MySqlStringDBFieldMeta;

import java.lang.reflect.Field;

/**
 * mySql版数据库字段工厂
 */
public class IDBFieldFactoryMySqlImpl extends IDBFieldFactory {

	@Override
	public IDBFieldMeta newDBField(IFieldMeta fieldMeta) {
		Field javaField = fieldMeta.getJavaField();
		if (javaField == null)
			return null;
		DBField dbFieldAnnotation = javaField.getAnnotation(DBField.class);
		if (dbFieldAnnotation == null)
			return null;
		String type = dbFieldAnnotation.type();
		String ft = dbFieldAnnotation.ft();
		IDBFieldMeta dbFieldMeta = null;
		// Unlike IDBFieldFactoryImpl, numbers get their own class here, and any other type falls
		// back to the string class; only dates receive the ft value.
		if (DBField.TYPE_DATE.equals(type)) {
			dbFieldMeta = new MySqlDateDBFieldMeta();
			((MySqlDateDBFieldMeta) dbFieldMeta).setFt(ft);
		} else if (DBField.TYPE_BLOB.equals(type)) {
			dbFieldMeta = new MySqlBlobDBFieldMeta();
		} else if (DBField.TYPE_NUMBER.equals(type)) {
			dbFieldMeta = new MySqlNumberDBFieldMeta();
		} else {
			dbFieldMeta = new MySqlStringDBFieldMeta();
		}
		// A NULL_FN fn means the column is named after the Java field.
		String fn = dbFieldAnnotation.fn();
		if (DBField.NULL_FN.equals(fn))
			fn = fieldMeta.getName();
		dbFieldMeta.set_type(type);
		dbFieldMeta.set_fn(fn);
		dbFieldMeta.setField(fieldMeta);
		dbFieldMeta.setEntityMeta(fieldMeta.getEntityMeta());
		return dbFieldMeta;
	}

}
