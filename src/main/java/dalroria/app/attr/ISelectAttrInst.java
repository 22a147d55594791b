/*
 * Declares an attribute instance that can be selected or unselected.
 */
package dalroria.app.attr;

public interface ISelectAttrInst extends IAttrInst {
	
	public void select();
	
	public void unselect();
	
	public boolean isSelected();

}
