package dalroria.app.attrrel;

import dalroria.app.attr.IAttrInst;

/**
 * @类功能说明：属性关联关系处理器
 */
public interface IAttrRelHandler
{
    /**
     * 功能描述：属性A当前值执行关联关系处理
     * 
     * @param attrRelMng
     * @param attrInst
     * @param newVal 属性A的新值
     * @param oldVal 属性A的老值
     */
    void execute(IAttrRelMng attrRelMng, IAttrInst attrInst, String newVal, String oldVal);
    
    /**
     * 功能描述：返回不同类型关联关系处理器的关联关系类型名<br>
     * 备注说明：对应IAttrRelVO中RelType的值
     * @return String
     */
    String getRelType();
}
