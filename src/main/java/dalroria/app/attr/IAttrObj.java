/*
 * Declares one option of an attribute: its id, name, owning attribute and the value to store when
 * selecting or unselecting it.
 */
package dalroria.app.attr;

/**
 * 属性枚举对象
 *
 */
public interface IAttrObj {
	
	public String getId();
	
	public String getName();
	
	public IAttr getAttr();
	
	public String selectFor(IAttrInst attrInst);
	
	public String unselectFor(IAttrInst attrInst);
	
	public boolean isSelectedOn(IAttrInst attrInst);

	
}
