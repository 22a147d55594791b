/*
 * Reflective access to one entity field: reading, writing, adding to and removing from a value
 * object, plus the field's type and kind.
 */
package dalroria.app.meta;

import java.lang.reflect.Field;

public interface IFieldMeta {
	
	/**
	 * Kind codes returned by ObjectHelper.getTypeKind; INVALID marks any other type.
	 */
	int TYPE_KIND_INVALID = -99999;
	int TYPE_KIND_STRING = 0;
	int TYPE_KIND_LIST = 1;
	int TYPE_KIND_OBJECT = 2;
	int TYPE_KIND_BYTE_ARR = 3;
	
	String getName();
	
	void set(Object vo, Object fieldVal);
	
	Object get(Object vo);
	
	Object add(Object vo, Object fieldVal);
	
	Object del(Object vo, Object fieldVal);
	
	Class getType();
	
	IVOMeta getEntityMeta();
	
	int getTypeKind();
	
	Field getJavaField();
	
}
