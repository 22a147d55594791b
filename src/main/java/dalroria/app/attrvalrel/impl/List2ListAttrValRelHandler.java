/*
 * Lets the value of an A-end list attribute decide which options of a Z-end list stay available.
 * When an A end changes, each linked Z end under the same parent gets inValidState then
 * validState. onValidZEndAttrInst narrows a Z end's options. For each A end with a value, it keeps
 * the relations whose A values include that value and gathers their Z values. Options named there
 * are made valid and all others invalid, and if the current value is not among them a fallback is
 * selected. Subclasses supply the relation type.
 */
package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObjInst;
import dalroria.app.attr.impl.ListAttrInst;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;
import dalroria.app.util.StrUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @类功能说明：列表型对列表型属性关联关系处理器
 */
public abstract class List2ListAttrValRelHandler implements IAttrValRelHandler
{

    @Override
    public void onAEndAttrValChange(IAttrValRelMng attrValRelMng, IAttrInst aEndAttrInst, String newVal, String oldVal)
    {
        List<String> zEndAttrIds = attrValRelMng.getZEndAttrIds(aEndAttrInst.getId(), getRelType());
        for(String zEndAttrId : zEndAttrIds)
        {
            IAttrInst zEndAttrInst = aEndAttrInst.getParent().getAttrInst(zEndAttrId);
            if(zEndAttrInst==null)
                continue;
            // The two calls run in this order for every linked Z end. newVal and oldVal are not
            // read.
            zEndAttrInst.inValidState();
            zEndAttrInst.validState();
        }
    }
    @Override
    public void onValidZEndAttrInst(IAttrValRelMng attrValRelMng, IAttrInst zEndAttrInst)
    {
        List<String> aEndAttrIds = attrValRelMng.getAEndAttrIds(zEndAttrInst.getId(), getRelType());
        // Each A end resets the validity of all options in turn, so the last A end that has a
        // value decides the final state.
        for(String aEndAttrId : aEndAttrIds)
        {
            IAttrInst aEndAttrInst = zEndAttrInst.getParent().getAttrInst(aEndAttrId);
            if(aEndAttrInst==null)
                continue;
            String aVal=aEndAttrInst.get();
            // An A end with no value places no limit here and is passed over.
            if(aVal==null||aVal.equals("")==true)
                continue;
            List<IAttrValRelVO> attrValRels = attrValRelMng.getAttrValRelVOs(zEndAttrInst.getId(), getRelType(), aEndAttrId);
            List<IAttrValRelVO> myAttrValRels = filterMyAttrValRelVO(attrValRels,aEndAttrInst,zEndAttrInst,aVal);
            // The Z end must be a ListAttrInst, or the cast throws ClassCastException.
            ListAttrInst zEndListAttrInst=(ListAttrInst)zEndAttrInst;
            if(myAttrValRels==null||myAttrValRels.isEmpty()==true)
            {
                // When no relation matches the A value, every option of the Z end is made valid
                // again.
                for(IAttrObjInst attrObjInst : zEndListAttrInst.getAttrObjInsts())
                {
                    attrObjInst.valid();
                }
                continue;
            }
            // The Z values are gathered as a union: relations with ["x","y"] and ["y","z"] give
            // {x,y,z}.
            Set<String> zVals = new HashSet<String>();
            for(IAttrValRelVO vo : myAttrValRels)
            {
                for(String zVal : vo.getZVals())//将所有命中的Z端值放入zVals集合
                    if(zVals.contains(zVal)==false)
                        zVals.add(zVal);
            }
            //如果命中的Z值中没有选择，则默认选中命中的第一个Z端值作为选择项
            if(zVals.contains(zEndAttrInst.get())==false)
            {
                // The fallback is the first Z value of the first matching relation, in index
                // order. It is set only when it is non-empty, so otherwise the current value
                // stays.
                IAttrValRelVO vo = myAttrValRels.get(0);
                if(vo.getZVals().length>0)
                {
                    String value=vo.getZVals()[0];
                    if(StrUtil.isNotEmpty(value)==true)
                        zEndAttrInst.set(value);
                }
            }
            for(IAttrObjInst attrObjInst : zEndListAttrInst.getAttrObjInsts())
            {
                if(zVals.contains(attrObjInst.getId())==true)
                {
                    // Options that are already valid are not validated again, but inValid is
                    // called on every other option each time.
                    if(attrObjInst.isValid()==false)
                        attrObjInst.valid();
                }else
                {
                    attrObjInst.inValid();
                }
            }
        }
    }
    /**
     * @效能说明 ：获取关联关系类型
     */
    protected abstract String getRelType();
    /**
     * @效能说明 ：从attrValRels中过滤出当前有效的属性关联关系VO出来
     */
    protected List<IAttrValRelVO> filterMyAttrValRelVO(List<IAttrValRelVO> attrValRels, IAttrInst aEndAttrInst,IAttrInst zEndAttrInst,String aVal)
    {
        List<IAttrValRelVO> res = new ArrayList<IAttrValRelVO>();
        for(IAttrValRelVO vo : attrValRels)
        {
            for(String val : vo.getAVals())
            {
                // A relation is added once for each equal entry in its A values. A null entry in
                // the A values throws NullPointerException.
                if(val.equals(aVal)==true)
                    res.add(vo);
            }
        }
        return res;
    }
}
