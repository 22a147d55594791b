/*
 * Looks up item relations from the A end or the Z end by relation type, and passes attribute value
 * changes on to handlers.
 */
package dalroria.app.itemrel;

import dalroria.app.attr.IAttrInst;

import java.util.List;

public interface IItemRelMng {

	void init();

	List<IItemRelVO> getAsAItemRelVOs(String attr_a_id, String rel_type);
	
	List<IItemRelVO> getAsZItemRelVOs(String item_id, String rel_type);

	void onAttrValChange(IAttrInst aEndAttrInst, String newVal, String oldVal);

}
