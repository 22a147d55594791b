/*
 * Reflection helpers that sort a field's Java type into the IFieldMeta kind codes.
 */
package dalroria.app.meta;

import dalroria.app.vo.IVO;

import java.util.List;

public class ObjectHelper {
	
	/**
	 * Checks only the interfaces this class declares directly, not those of its superclasses or
	 * superinterfaces.
	 */
	public static boolean isInterfaceOf(Class subClass, Class theInterface) {
		for(Class myInterface : subClass.getInterfaces()) {
			if(myInterface == theInterface) return true;
		}			
		return false;
	}
	
	public static boolean isSubClass(Class subClass, Class superClass) {
		Class myClass = subClass;
		while(myClass != null && myClass != Object.class) {
			if(myClass == superClass)
				return true;
			myClass = myClass.getSuperclass();
		}
		return false;
	}
	
	public static int getTypeKind(Class type) {
		if(type == String.class) return IFieldMeta.TYPE_KIND_STRING;
		if(type == byte[].class) return IFieldMeta.TYPE_KIND_BYTE_ARR;
		if(ObjectHelper.isInterfaceOf(type, IVO.class)) return IFieldMeta.TYPE_KIND_OBJECT;
		// List is an interface and never appears in a superclass chain, so this matches only a
		// type that is List itself; ArrayList gives INVALID.
		if(ObjectHelper.isSubClass(type, List.class)) return IFieldMeta.TYPE_KIND_LIST;
		return IFieldMeta.TYPE_KIND_INVALID;
	}
	
}
