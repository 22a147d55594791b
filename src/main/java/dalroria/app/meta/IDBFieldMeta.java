/*
 * Metadata for one database column: its column name and type, the entity field it maps, key and
 * auto-increment flags, and methods that render the column name and values as strings.
 */
package dalroria.app.meta;

public interface IDBFieldMeta {
	
	String asQueryFieldName();

	String asFieldName();

	String asParam();

	String asParamValue(Object value) throws Exception;

	String asInsertParamValue(Object value) throws Exception;

	IFieldMeta getField();

	void setField(IFieldMeta field);

	String get_fn();

	void set_fn(String _fn);

	String get_type();

	void set_type(String _type);

	void setEntityMeta(IVOMeta entityMeta);

	IVOMeta getEntityMeta();

	boolean is_key();

	void setIs_key(boolean is_key);
	
	boolean is_increase();
	
	void setIs_increase(boolean is_increase) ;

}
