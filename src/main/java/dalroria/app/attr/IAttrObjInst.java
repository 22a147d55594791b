/*
 * Declares an option bound to one attribute instance, with selection calls and a validity flag
 * that can be switched off and on.
 */
package dalroria.app.attr;

public interface IAttrObjInst {
	
	public String getId();
	
	public String getName();
	
	public IAttrInst getAttrInst();
	
	public IAttrObj getAttrObj();
	
	/**
	 * 选中此属性枚举对象，与取消选中相对
	 */
	public String select();
	
	public String undSelect();
	
	public boolean isSelected();
	
	/**
	 * 此对象是否有效
	 */
	public boolean isValid();
	
	public void inValid();
	
	public void valid();
	
	
}
