package dalroria.app.attrvalrel;

import dalroria.app.attr.IAttrInst;

/**
 * @类功能说明：属性与属性之间的关联关系处理器接口
 */
public interface IAttrValRelHandler
{
    /**
     * 功能描述：A端属性值改变时引发的动作
     * @param attrValRelMng
     * @param aEndAttrInst
     * @param newVal
     * @param oldVal
     */
    void onAEndAttrValChange(IAttrValRelMng attrValRelMng, IAttrInst aEndAttrInst, String newVal, String oldVal);
    
    /**
     * 功能描述：处理合法的Z端属性值
     * @param attrValRelMng
     * @param zEndAttrInst
     */
    void onValidZEndAttrInst(IAttrValRelMng attrValRelMng, IAttrInst zEndAttrInst);
}
