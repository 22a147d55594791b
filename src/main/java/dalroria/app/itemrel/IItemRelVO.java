/*
 * Marker type for relation records between items; it adds nothing to IRelVO.
 */
package dalroria.app.itemrel;

import dalroria.app.relVO.IRelVO;

public interface IItemRelVO extends IRelVO {

}
