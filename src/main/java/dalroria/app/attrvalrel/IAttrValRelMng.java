package dalroria.app.attrvalrel;

import dalroria.app.attr.IAttrInst;

import java.util.List;

/**
 * @类功能说明：属性与属性之间的关联关系管理器接口
 */
public interface IAttrValRelMng
{
    /**
     * 功能描述：初始化方法
     */
    void init();
    
    /**
     * 功能描述：返回A端属性在指定类型关联关系下关联的Z端属性Id
     * 
     * @param aEndAttrId
     * @param relType
     * @return List<String>
     */
    List<String> getZEndAttrIds(String aEndAttrId, String relType);
    
    /**
     * 功能描述：返回Z端属性在指定类型关联关系下关联的A端属性Id
     * 
     * @param zEndAttrId
     * @param relType
     * @return List<String>
     */
    List<String> getAEndAttrIds(String zEndAttrId, String relType);
    
    /**
     * 功能描述：返回Z端属性在指定类型关联关系下关联A端属性的关联关系VO
     * 
     * @param zEndAttrId
     * @param relType
     * @param aEndAttrId
     * @return List<IAttrValRelVO>
     */
    List<IAttrValRelVO> getAttrValRelVOs(String zEndAttrId, String relType, String aEndAttrId);
    
    /**
     * 功能描述：A端属性值改变时引发的动作
     * @param attrInst
     * @param newVal
     * @param oldVal
     */
    void onAEndAttrValChange(IAttrInst attrInst, String newVal, String oldVal);
    
    /**
     * 功能描述：处理合法的Z端属性值
     * @param attrInst
     */
    void onValidZEndAttrInst(IAttrInst attrInst);
}
