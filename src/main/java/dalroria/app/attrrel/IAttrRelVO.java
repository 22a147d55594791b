package dalroria.app.attrrel;

import dalroria.app.relVO.IRelVO;

/**
 * @类功能说明：属性关联关系VO
 */
public interface IAttrRelVO extends IRelVO
{
}
