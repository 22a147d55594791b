package dalroria.app.attr;

import java.util.List;

/**
 * Attribute whose value must be the id of one of its enumeration objects.
 */
public interface IListAttr extends IAttr {
	
	/**
	 * @return 属性枚举对象列表 
	 */
	public List<IAttrObj> getAttrObjs();
	
	/**
	 * 取得对应的属性枚举对象
	 * @param val 属性枚举对象的id号
	 * @return 对应的属性枚举对象
	 */
	public IAttrObj getAttrObj(String val);
	
}
