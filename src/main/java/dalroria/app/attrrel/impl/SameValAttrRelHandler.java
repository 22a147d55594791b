/*
 * Copies the A end's new value to each Z-end attribute linked by a relation of this handler's
 * type. Z ends are looked up under the A end's parent, and any that are absent are skipped.
 * Subclasses supply only the relation type.
 */
package dalroria.app.attrrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attrrel.IAttrRelHandler;
import dalroria.app.attrrel.IAttrRelMng;
import dalroria.app.attrrel.IAttrRelVO;

import java.util.List;

/**
 * @类功能说明：相同值属性关联关系处理器
 */
public abstract class SameValAttrRelHandler implements IAttrRelHandler
{
    @Override
    public void execute(IAttrRelMng attrRelMng, IAttrInst attrInst, String newVal, String oldVal)
    {
        List<IAttrRelVO> relVOs = attrRelMng.getAttrRelVOs(attrInst.getId(), getRelType());
        for(IAttrRelVO relVO : relVOs)
        {
            String attrZId = relVO.getZEndId();
            IAttrInst zEndAttrInst = attrInst.getParent().getAttrInst(attrZId);
            if(zEndAttrInst==null)
                continue;
            String zVal=zEndAttrInst.get();
            // Equal values are skipped so set is not called for nothing. A null new value is
            // always written: new "3" with Z "3" is skipped, but new null with Z null still calls
            // set(null).
            if(newVal!=null&&newVal.equals(zVal)==true)
                continue;
            zEndAttrInst.set(newVal);
        }
    }
    
    @Override
    public abstract String getRelType();
}
