package dalroria.app.attr;

import dalroria.app.ICmpInst;
import dalroria.app.INeedState;

/**
 * IAttrInst，属性实例，代表附着在<code>NodeInst</code>上的属性。如下例所示
 * 
 * <pre>
 * {@code
 *    IAttrInst attrInst = nodeInst.getAttrInst("IdOfOwnerAttr");
 *    attrInst.set("[new value]");
 * }
 * </pre>
 * 
 */
public interface IAttrInst extends INeedState, ICmpInst {

	/**
	 * 赋予属性值,新值
	 * 
	 * @param newVal
	 */
	public void set(String newVal);

	/**
	 * 得到属性值
	 * 
	 * @return 属性实例当前值
	 */
	public String get();

	/**
	 * 重新设置本属性实例的值
	 */
	public void reflushVal();

	/**
	 * 取得属性的默认取值
	 * 
	 * @return 默认值
	 */
	public String getDefVal();

	/**
	 * 设置属性的默认取值
	 * 
	 * @param defVal
	 *            默认值
	 */
	public void setDefVal(String defVal);
	
	/**
	 * 本属性实例当前值是否合法
	 */
	public boolean isValValid(StringBuffer message);
	
	/**
	 * Looks up the attribute instance with attrId on this instance's owning node.
	 */
	public IAttrInst getParentAttrInst(String attrId);
	
	/**
	 * Looks up the attribute instance with attrId on the root node.
	 */
	public IAttrInst getRootAttrInst(String attrId);
	
}
