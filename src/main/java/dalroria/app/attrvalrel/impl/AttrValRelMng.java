/*
 * Manages value-level relations between attributes, where each relation links A-end values to
 * Z-end values. init builds two indexes from getAllAttrValRelVO: AtoZIndex lists Z-end ids for
 * each A end and type, and ZtoAIndex groups relations by Z end and type, then by A-end id. A-end
 * value changes and Z-end validation are passed on to the handlers from getIAttrValRelHandlers.
 * That method returns an empty list by default, so a subclass must override it for any handler to
 * run.
 */
package dalroria.app.attrvalrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attrvalrel.IAttrValRelHandler;
import dalroria.app.attrvalrel.IAttrValRelMng;
import dalroria.app.attrvalrel.IAttrValRelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类功能说明：属性与属性之间的关联关系管理器抽象类
 */
public abstract class AttrValRelMng implements IAttrValRelMng
{
    /**
     * The key is "<A-end id>-<type>". The same Z id appears more than once when several relations
     * share the A end, the Z end and the type.
     */
    public Map<String, List<String>> AtoZIndex=new HashMap<String, List<String>>();
    /**
     * The key is "<Z-end id>-<type>". The inner map is keyed by A-end id and holds every relation
     * between that pair.
     */
    public Map<String, Map<String,List<IAttrValRelVO>>> ZtoAIndex=new HashMap<String, Map<String,List<IAttrValRelVO>>>();
    
    @Override
    public void init()
    {
        List<IAttrValRelVO> attrValRelVOs=getAllAttrValRelVO();
        for(IAttrValRelVO vo : attrValRelVOs)
        {
            String key=vo.getAEndId()+"-"+vo.getRelType();
            List<String> myZEndAttrIds=AtoZIndex.get(key);
            if(myZEndAttrIds==null)
            {
                myZEndAttrIds=new ArrayList<String>();
                AtoZIndex.put(key, myZEndAttrIds);
            }
            myZEndAttrIds.add(vo.getZEndId());
        }
        // A second pass builds the reverse index. For example, relations (A1,Z1,t) and (A2,Z1,t)
        // give "Z1-t" -> {A1:[..], A2:[..]} here, and "A1-t" -> [Z1] and "A2-t" -> [Z1] in
        // AtoZIndex.
        for(IAttrValRelVO vo : attrValRelVOs)
        {
            String key=vo.getZEndId()+"-"+vo.getRelType();
            Map<String,List<IAttrValRelVO>> map=ZtoAIndex.get(key);
            if(map==null)
            {
                map=new HashMap<String, List<IAttrValRelVO>>();
                ZtoAIndex.put(key, map);
            }
            List<IAttrValRelVO> list=map.get(vo.getAEndId());
            if(list==null)
            {
                list=new ArrayList<IAttrValRelVO>();
                map.put(vo.getAEndId(), list);
            }
            list.add(vo);
        }
    }
    
    /**
     * @效能说明 ：返回所有A与Z端属性关联关系VO
     */
    protected abstract List<IAttrValRelVO> getAllAttrValRelVO();
    
    @Override
    public List<String> getZEndAttrIds(String attrId,String relType)
    {
        String key=attrId+"-"+relType;
        List<String> res=AtoZIndex.get(key);
        if(res==null)
            return new ArrayList<String>();
        // The indexed list itself is returned, not a copy. An unknown key gives a new empty list.
        return res;
    }
    
    @Override
    public List<String> getAEndAttrIds(String attrId,String relType)
    {
        String key=attrId+"-"+relType;
        Map<String,List<IAttrValRelVO>> res=ZtoAIndex.get(key);
        if(res==null)
            return new ArrayList<String>();
        // A-end ids are copied from the inner map's key set, so their order follows the HashMap
        // and is not fixed.
        return new ArrayList<String>(res.keySet());
    }

    @Override
    public List<IAttrValRelVO> getAttrValRelVOs(String attrZId, String relType, String attrAId)
    {
        String key=attrZId+"-"+relType;
        Map<String,List<IAttrValRelVO>> map=ZtoAIndex.get(key);
        if(map==null)
            return new ArrayList<IAttrValRelVO>();
        List<IAttrValRelVO> list=map.get(attrAId);
        if(list==null)
            return new ArrayList<IAttrValRelVO>();
        // The result is empty when either the Z end with this type or the A end under it is not
        // indexed.
        return list;
    }
    @Override
    public void onAEndAttrValChange(IAttrInst attrInst,String newVal, String oldVal)
    {
        for(IAttrValRelHandler attrRelHandler : getIAttrValRelHandlers())
            attrRelHandler.onAEndAttrValChange(this, attrInst, newVal, oldVal);
    }

    @Override
    public void onValidZEndAttrInst(IAttrInst attrInst)
    {
        for(IAttrValRelHandler attrRelHandler : getIAttrValRelHandlers())
            attrRelHandler.onValidZEndAttrInst(this, attrInst);
    }
    /**
     * @效能说明 ：返回属性处理器集合
     */
    protected List<IAttrValRelHandler> getIAttrValRelHandlers()
    {
        // With no handlers, both dispatch methods do nothing.
        return new ArrayList<IAttrValRelHandler>();
    }
}
