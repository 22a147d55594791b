/*
 * Declares an attribute definition that reads and writes its value on an attribute instance, names
 * its value type id and checks candidate values.
 */
package dalroria.app.attr;

import dalroria.app.ICmp;
import dalroria.app.ICmpInst;

public interface IAttr extends ICmp {

	/**
	 * set 和 get 方法直接对相应的属性进行整体操作，而不针对具体的属性实例
	 */

	/**
	 * 给NodeInst 中本属性赋值
	 */
	public String set(IAttrInst attrInst, String newVal);
	
	/**
	 * 得到具体属性实例本属性的值
	 */
	public String get(IAttrInst attrInst);
	
	/**
	 * 得到属性的属性值类型
	 */
	public String getAttr_value_type_id();
	
	public boolean isValValid(ICmpInst inst, String val, StringBuffer message);

}
