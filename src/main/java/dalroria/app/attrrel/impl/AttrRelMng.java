/*
 * init groups every relation from getAllAttrRelVOs into a cache keyed by A-end id and relation
 * type, and getAttrRelVOs reads from that cache, so init must run before any lookup. A value
 * change is passed to every handler from getAttrRelHandlers, with this manager given as context.
 */
package dalroria.app.attrrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.attrrel.IAttrRelHandler;
import dalroria.app.attrrel.IAttrRelMng;
import dalroria.app.attrrel.IAttrRelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AttrRelMng implements IAttrRelMng
{
    /**
     * The key is the A-end id, a hyphen, then the relation type, so A end "a1" with type "t" gives
     * "a1-t". Relations that share both keep the order in which they were supplied.
     */
    public Map<String, List<IAttrRelVO>> agtAttrRelCache=new HashMap<String, List<IAttrRelVO>>();
    
    @Override
    public void init()
    {
        List<IAttrRelVO> attrRelVOs = getAllAttrRelVOs();
        for(IAttrRelVO vo : attrRelVOs)
        {
            String key=vo.getAEndId()+"-"+vo.getRelType();
            List<IAttrRelVO> myVos = agtAttrRelCache.get(key);
            if(myVos==null)
            {
                myVos=new ArrayList<IAttrRelVO>();
                agtAttrRelCache.put(key, myVos);
            }
            myVos.add(vo);
        }
    }
    
    /**
     * 功能描述：获取所有属性关联关系VO
     * @return List<IAttrRelVO>
     */
    protected abstract List<IAttrRelVO> getAllAttrRelVOs();
    
    @Override
    public List<IAttrRelVO> getAttrRelVOs(String attrAId, String relType)
    {
        String key=attrAId+"-"+relType;
        List<IAttrRelVO> res = agtAttrRelCache.get(key);
        if(res==null)
            return new ArrayList<IAttrRelVO>();
        return res;
    }
    
    @Override
    public void onAttrValChange(IAttrInst aEndAttrInst, String newVal, String oldVal)
    {
        // Handlers run in list order, and each one looks up only the relations of its own type.
        for(IAttrRelHandler attrRelHandler : getAttrRelHandlers())
            attrRelHandler.execute(this, aEndAttrInst, newVal, oldVal);
    }
    
    /**
     * 功能描述：获取所有属性关联关系处理器
     * @return List<IAttrRelHandler>
     */
    protected abstract List<IAttrRelHandler> getAttrRelHandlers();
}
