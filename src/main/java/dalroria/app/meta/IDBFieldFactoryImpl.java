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
		// Returns null for fields with no Java field or no DBField annotation.
		if(javaField == null) return null;
		DBField dbFieldAnnation = (DBField) javaField.getAnnotation(DBField.class);
		if(dbFieldAnnation == null) return null;
		// Type "1" is a date column, "2" a blob, and anything else a string.
		String type = dbFieldAnnation.type();
		String ft = dbFieldAnnation.ft();
		IDBFieldMeta dbFieldMeta = null;
		// The date meta follows the configured database type: the MySQL variant when it is MySQL,
		// the Oracle variant otherwise.
		if("1".equals(type) && ResConst.DATABASE_TYPE_MYSQL.equals(ResConst.DATABASE_TYPE)) {
			dbFieldMeta = new MySqlDateDBFieldMeta();
			((MySqlDateDBFieldMeta)dbFieldMeta).setFt(ft);
		} else if("1".equals(type)) {
			dbFieldMeta = new OracleDateDBFieldMeta();
			((OracleDateDBFieldMeta)dbFieldMeta).setFt(ft);
		} else if("2".equals(type)) {
			dbFieldMeta = new OracleBlobDBFieldMeta();
		} else {
			dbFieldMeta = new OracleStringDBFieldMeta();
		}
		String fn = dbFieldAnnation.fn();
		// "__NULL__" counts as unset, so the column name falls back to the Java field name.
		if("__NULL__".equals(fn)) fn = fieldMeta.getName();
		dbFieldMeta.set_type(type);
		dbFieldMeta.set_fn(fn);
		dbFieldMeta.setField(fieldMeta);
		dbFieldMeta.setEntityMeta(fieldMeta.getEntityMeta());
		return dbFieldMeta;
	}

}
