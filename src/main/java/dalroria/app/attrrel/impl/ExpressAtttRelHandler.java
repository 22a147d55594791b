/*
 * For each relation of this handler's type that starts at the changed attribute, finds the Z-end
 * attribute under the same parent and asks it to refresh its value. newVal and oldVal are not
 * read, so the Z end recomputes from its own state. Subclasses supply only the relation type.
 */
package dalroria.app.attrrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attrrel.IAttrRelHandler;
import dalroria.app.attrrel.IAttrRelMng;
import dalroria.app.attrrel.IAttrRelVO;

import java.util.List;

/**
 * @类功能说明：表达式型属性关联关系处理器
 */
public abstract class ExpressAtttRelHandler implements IAttrRelHandler
{
    @Override
    public void execute(IAttrRelMng attrRelMng, IAttrInst attrInst, String newVal, String oldVal)
    {
        List<IAttrRelVO> relVOs = attrRelMng.getAttrRelVOs(attrInst.getId(), getRelType());
        for(IAttrRelVO relVO : relVOs)
        {
            String attrZId = relVO.getZEndId();
            IAttrInst zEndAttrInst = attrInst.getParent().getAttrInst(attrZId);
            // A Z end that is not present under this parent is skipped.
            if(zEndAttrInst==null)
                continue;
            zEndAttrInst.reflushVal();
        }
    }
    
    @Override
    public abstract String getRelType();
}
