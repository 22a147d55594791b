/*
 * Lets an A-end list attribute set the bounds of a Z-end min/max attribute. When an A end changes,
 * each linked Z end under the same parent gets inValidState then validState. In
 * onValidZEndAttrInst, each A end with a value selects the relations whose A values include it.
 * Their first and second Z values become the Z end's minimum and maximum, and the range is then
 * checked again. A zero result from checkMinMax marks any min/max error event for that Z end as
 * handled.
 */
package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attr.impl.MinMaxAttrInst;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;
import dalroria.app.error.IErrorEvent;
import dalroria.app.event.EventMng;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能说明：列表型对最大最小值属性关联关系处理器
 */
public abstract class List2MinMaxAttrValRelHandler implements IAttrValRelHandler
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
        for(String aEndAttrId : aEndAttrIds)
        {
            IAttrInst aEndAttrInst = zEndAttrInst.getParent().getAttrInst(aEndAttrId);
            if(aEndAttrInst==null)
                continue;
            String aVal=aEndAttrInst.get();
            // An A end with no value does not change the bounds.
            if(aVal==null||aVal.equals("")==true)
                continue;
            List<IAttrValRelVO> attrValRels = attrValRelMng.getAttrValRelVOs(zEndAttrInst.getId(), getRelType(), aEndAttrId);
            List<IAttrValRelVO> myAttrValRels = filterMyAttrValRelVO(attrValRels,aEndAttrInst,zEndAttrInst,aVal);
            // The Z end must be a MinMaxAttrInst, or the cast throws ClassCastException.
            MinMaxAttrInst zEndListAttrInst=(MinMaxAttrInst)zEndAttrInst;
            // Each match overwrites the bounds, so the last one wins: Z values ["1","5"] then
            // ["2","8"] leave min "2" and max "8". Each relation needs at least two Z values, or
            // the indexing throws.
            for(IAttrValRelVO vo : myAttrValRels)
            {
                zEndListAttrInst.setMinVal(vo.getZVals()[0]);
                zEndListAttrInst.setMaxVal(vo.getZVals()[1]);
            }
            StringBuffer message = new StringBuffer();
            // When nothing matches, the earlier bounds stay, but the check still runs.
            if(zEndListAttrInst.checkMinMax(message)==0)//校验结果为0时把对应的错误事件标注为已处理
            {
                // The event is looked up by the Z end's full id and the min/max error type. When
                // no event is found, or the check result is not zero, nothing is changed.
                IErrorEvent event = EventMng.getInstance().getErrorEvent(zEndListAttrInst.getFullId(), IErrorEvent.ERR_TYPE_MIN_MAX_VAL);
                if(event!=null)
                    event.setIsHandled(true);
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
                // Matching works as in the list handler: one entry for each equal A value.
                if(val.equals(aVal)==true)
                    res.add(vo);
            }
        }
        return res;
    }
}
