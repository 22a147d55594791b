/*
 * Lets an A-end min/max attribute limit which options of a Z-end list attribute stay available.
 * Each relation holds an A-end range and a set of Z-end option ids. When an A end changes, each
 * linked Z end under the same parent gets inValidState then validState. onValidZEndAttrInst takes
 * each A end with a value, keeps the relations whose range holds it and gathers their Z values.
 * Options named there become valid and all others invalid, and the first Z value of the first
 * match is selected when the current value is not among them.
 */
package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.IAttrObjInst;
import dalroria.app.attr.impl.ListAttrInst;
import dalroria.app.attr.impl.MinMaxAttr;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;
import dalroria.app.util.StrUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @类功能说明：最大最小值对列表型属性关联关系处理器
 */
public abstract class MinMax2ListAttrValRelHandler implements IAttrValRelHandler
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
            zEndAttrInst.inValidState();
            zEndAttrInst.validState();
        }
    }
    @Override
    public void onValidZEndAttrInst(IAttrValRelMng attrValRelMng, IAttrInst zEndAttrInst)
    {
        List<String> aEndAttrIds = attrValRelMng.getAEndAttrIds(zEndAttrInst.getId(), getRelType());
        // Each A end with matching ranges resets the validity of all options, so the last such A
        // end decides the final state.
        for(String aEndAttrId : aEndAttrIds)
        {
            IAttrInst aEndAttrInst = zEndAttrInst.getParent().getAttrInst(aEndAttrId);
            if(aEndAttrInst==null)
                continue;
            String aVal=aEndAttrInst.get();
            // An A end with no value is passed over.
            if(aVal==null||aVal.equals("")==true)
                continue;
            List<IAttrValRelVO> attrValRels = attrValRelMng.getAttrValRelVOs(zEndAttrInst.getId(), getRelType(), aEndAttrId);
            List<IAttrValRelVO> myAttrValRels = filterMyAttrValRelVO(attrValRels,aEndAttrInst,zEndAttrInst,aVal);
            // No VO range holds the A value, so this A-end leaves the Z-end options as they are.
            if(myAttrValRels==null||myAttrValRels.isEmpty()==true)
                continue;
            // The Z values are gathered as a union: ranges giving ["x","y"] and ["y","z"] yield
            // {x,y,z}.
            Set<String> zVals = new HashSet<String>();
            for(IAttrValRelVO vo : myAttrValRels)
            {
                for(String zVal : vo.getZVals())
                    if(zVals.contains(zVal)==false)
                        zVals.add(zVal);
            }
            //如果命中的Z值中没有选择，则默认选中命中的第一个Z端值作为选择项
            if(zVals.contains(zEndAttrInst.get())==false)
            {
                // The fallback is the first Z value of the first match, and it is set only when it
                // is non-empty.
                IAttrValRelVO vo = myAttrValRels.get(0);
                if(vo.getZVals().length>0)
                {
                    String value=vo.getZVals()[0];
                    if(StrUtil.isNotEmpty(value)==true)
                        zEndAttrInst.set(value);
                }
            }
            // The Z end must be a ListAttrInst. The cast comes after the set call above.
            ListAttrInst zEndListAttrInst=(ListAttrInst)zEndAttrInst;
            for(IAttrObjInst attrObjInst : zEndListAttrInst.getAttrObjInsts())
            {
                if(zVals.contains(attrObjInst.getId())==true)
                {
                    // Options that are already valid are left alone, and every option outside the
                    // set is made invalid.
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
     * @效能说明 ：从attrValRels中过滤出A端值落在[最小值,最大值]区间内的属性关联关系VO
     */
    protected List<IAttrValRelVO> filterMyAttrValRelVO(List<IAttrValRelVO> attrValRels, IAttrInst aEndAttrInst,IAttrInst zEndAttrInst,String aVal)
    {
        List<IAttrValRelVO> res = new ArrayList<IAttrValRelVO>();
        for(IAttrValRelVO vo : attrValRels)
        {
            // Each VO's A values hold a range: [0] is the minimum and [1] the maximum, both
            // inclusive. The check uses MinMaxAttr.compareVal, so numbers compare as numbers. For
            // example, "5" lies within ["1","9"] and "10" does not.
            if(MinMaxAttr.compareVal(aVal, vo.getAVals()[0])<0||MinMaxAttr.compareVal(aVal, vo.getAVals()[1])>0)
                continue;
            // Here a relation is added at most once, however its range is written.
            res.add(vo);
        }
        return res;
    }
}
