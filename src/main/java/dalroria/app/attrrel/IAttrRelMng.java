package dalroria.app.attrrel;

import dalroria.app.attr.IAttrInst;

import java.util.List;

/**
 * @类功能说明：属性与属性之间的关联关系管理器
 */
public interface IAttrRelMng
{
    /**
     * 功能描述：初始化方法
     */
    void init();
    
    /**
     * 功能描述：根据关联类型relType，获取attrAId属性的所有关联关系VO集合
     * 
     * @param attrAId
     * @param relType
     * @return List<IAttrRelVO>
     */
    List<IAttrRelVO> getAttrRelVOs(String attrAId, String relType);
    
    /**
     * 功能描述：属性A当前值执行关联关系处理
     * @param aEndAttrInst
     * @param newVal 属性A的新值
     * @param oldVal 属性A的老值
     */
    void onAttrValChange(IAttrInst aEndAttrInst, String newVal, String oldVal);
}
