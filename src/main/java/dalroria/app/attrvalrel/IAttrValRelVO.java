package dalroria.app.attrvalrel;

import dalroria.app.relVO.IRelVO;

/**
 * @类功能说明：属性与属性之间的关联关系VO接口
 */
public interface IAttrValRelVO extends IRelVO
{
    /**
     * 功能描述：返回A端值
     * @return String[]
     */
    String[] getAVals();
    
    /**
     * 功能描述：返回Z端值
     * @return String[]
     */
    String[] getZVals();
}
