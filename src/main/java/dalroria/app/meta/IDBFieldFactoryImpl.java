/*
 * Builds the column metadata for one entity field from its DBField annotation. It picks an
 * implementation by the annotated type and the configured database type, then fills in the type,
 * column name, field and entity.
 */
package dalroria.app.meta;

import dalroria.app.annotaion.DBField;
import dalroria.app.meta.impl.MySqlDateDBFieldMeta;
import dalroria.app.meta.impl.OracleBlobDBFieldMeta;
import dalroria.app.meta.impl.OracleDateDBFieldMeta;
import dalroria.app.meta.impl.OracleStringDBFieldMeta;

import java.lang.reflect.Field;

import resconst.ResConst;

public class IDBFieldFactoryImpl extends IDBFieldFactory {

	@Override
	public IDBFieldMeta newDBField(IFieldMeta fieldMeta) {
		Field javaField = fieldMeta.getJavaField();
		// A missing Java field or a missing annotation yields null rather than an exception.
		if(javaField == null) return null;
		DBField dbFieldAnnotation = javaField.getAnnotation(DBField.class);
		if(dbFieldAnnotation == null) return null;
		String type = dbFieldAnnotation.type();
		String ft = dbFieldAnnotation.ft();
		IDBFieldMeta dbFieldMeta = null;
		// Only dates depend on the database: with MySQL configured a date gets
		// MySqlDateDBFieldMeta, otherwise OracleDateDBFieldMeta; blobs always get the Oracle blob
		// class, and every other type, numbers included, gets the Oracle string class.
		if(DBField.TYPE_DATE.equals(type) && ResConst.DATABASE_TYPE_MYSQL.equals(ResConst.DATABASE_TYPE)) {
			dbFieldMeta = new MySqlDateDBFieldMeta();
			((MySqlDateDBFieldMeta)dbFieldMeta).setFt(ft);
		} else if(DBField.TYPE_DATE.equals(type)) {
			dbFieldMeta = new OracleDateDBFieldMeta();
			((OracleDateDBFieldMeta)dbFieldMeta).setFt(ft);
		} else if(DBField.TYPE_BLOB.equals(type)) {
			dbFieldMeta = new OracleBlobDBFieldMeta();
		} else {
			dbFieldMeta = new OracleStringDBFieldMeta();
		}
		String fn = dbFieldAnnotation.fn();
		// When fn equals the NULL_FN sentinel the column takes the Java field name, so a field
		// named createTime maps to the column createTime.
		if(DBField.NULL_FN.equals(fn)) fn = fieldMeta.getName();
		dbFieldMeta.set_type(type);
		dbFieldMeta.set_fn(fn);
		dbFieldMeta.setField(fieldMeta);
		dbFieldMeta.setEntityMeta(fieldMeta.getEntityMeta());
		return dbFieldMeta;
	}

}
