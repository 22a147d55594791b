/*
 * Callback run when an A-end attribute value changes, tagged with its relation type.
 */
package dalroria.app.itemrel;

import dalroria.app.attr.IAttrInst;

public interface IItemRelHandler {

	void execute(IItemRelMng aItemRelMng, IAttrInst aEndAttrInst, String newVal, String oldVal);

	String getRelType();


}
