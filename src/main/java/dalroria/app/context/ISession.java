/*
 * Represents one session, which keeps its root VO managers in a live map and a deleted map. It
 * also keeps per-root VO providers that hold the session's VOs, plus optional delta, id and event
 * managers. Sessions live in a static map under a random 128-bit id; getInstance returns a stored
 * session or registers a new one. VO reads and writes go to the provider for the VO's meta and
 * root id, and the clear methods drop all cached state or the state of one root.
 */
package dalroria.app.context;

import dalroria.app.BizException;
import dalroria.app.GlobalIDMng;
import dalroria.app.event.EventMng;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.spec.IRootSpec;
import dalroria.app.node.spec.IRootSpecInst;
import dalroria.app.node.vonode.IRootVOMng;
import dalroria.app.objdelta.ObjDeltaMng;
import dalroria.app.relVO.IRelVO;
import dalroria.app.util.StrUtil;
import dalroria.app.vo.IVO;
import dalroria.resource.dataprovider.IInstVOProvider;

import comx.order.inf.IContext;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ISession {

    protected IStaff staff;

    public IStaff getStaff() {
        return staff;
    }

    public void setStaff(IStaff staff) {
        this.staff = staff;
    }

    /**
     * Keys in both root VO maps are the VO meta's class name, a hyphen and the manager id. Moving
     * a manager through delRootVOMng and addRootVOMng keeps it in at most one of the two maps.
     */
    protected Map<String, IRootVOMng> rootVOMngCache = new ConcurrentHashMap<String, IRootVOMng>();
    
    protected Map<String, IRootVOMng> deledRootVOMngCache = new ConcurrentHashMap<String, IRootVOMng>();

    public List<IRootVOMng> getRootVOMng(IVOMeta rootVOMeta) {
        List<IRootVOMng> res = new ArrayList<IRootVOMng>();
        for (IRootVOMng inst : getRootVOMng()) {
            // Metas are compared by identity, so only managers whose VO holds this very meta
            // object match.
            if (inst.getVO().getMeta() == rootVOMeta) {
                res.add(inst);
            }
        }
        return res;
    }

    public List<IRootVOMng> getRootVOMng() {
        // A copy is returned, so callers can iterate while the map changes.
        return new ArrayList<IRootVOMng>(rootVOMngCache.values());
    }

    public List<IRootVOMng> getDeledRootVOMng() {
        return new ArrayList<IRootVOMng>(deledRootVOMngCache.values());
    }

    public IRootVOMng getRootVOMng(IVOMeta rootVOMeta, String rootVOId) {
        String key = rootVOMeta.getClassName() + "-" + rootVOId;
        return rootVOMngCache.get(key);
    }

    public IRootVOMng loadRootVOMng(@SuppressWarnings("rawtypes") Class rootSpecClass, IVOMeta rootVOMeta, String rootVOId) {

        IRootVOMng rootVOMng = this.getRootVOMng(rootVOMeta, rootVOId);
        if (rootVOMng != null)
            return rootVOMng;
        // The root VO is looked up through the current context's session, using its own id as root
        // id, so a current context is required.
        IVO rootVO = IContext.getContext().getSession().getVOById(rootVOMeta, rootVOId, rootVOId);
        if (rootVO == null)
            throw new BizException("ISession.loadRootVOMng.00001", "找不到相应的数据 id = " + rootVOId + "table = "
                    + rootVOMeta.getDAOMeta().getTn());
        String specId = rootVO.getSpecId();
        IRootSpec rootSpec = IContext.getContext().getApp()
                .getRootSpec(rootSpecClass, specId);
        // A new spec instance is prepared from the cached spec for the VO's spec id, and the
        // manager for the VO's id is taken from it.
        IRootSpecInst rootSpecInst = rootSpec.preNewInst(null);

        return rootSpecInst.getRootVO(rootVO.getId());
    }

    public IRootVOMng delRootVOMng(IRootVOMng rootVOMng) {
        String key = rootVOMng.getVO().getMeta().getClassName() + "-" + rootVOMng.getId();
        // A deleted manager stays reachable through getDeledRootVOMng; addRootVOMng moves it back.
        deledRootVOMngCache.put(key, rootVOMng);
        rootVOMngCache.remove(key);
        return rootVOMng;
    }
    
    public void addRootVOMng(IRootVOMng rootVOMng) {
        String key = rootVOMng.getVO().getMeta().getClassName() + "-" + rootVOMng.getId();
        deledRootVOMngCache.remove(key);
        rootVOMngCache.put(key, rootVOMng);
    }
    public IRootVOMng getDeledRootVOMng(IVOMeta rootVOMeta, String rootVOId) {
        String key = rootVOMeta.getClassName() + "-" + rootVOId;
        return deledRootVOMngCache.get(key);
    }

    public static volatile long nextSessionId = 0;

    private static final SecureRandom SESSION_ID_RANDOM = new SecureRandom();
    
    protected static ConcurrentHashMap<String, ISession> sessionCache = new ConcurrentHashMap<String, ISession>();

    private String sessionId;

    private Map<String, java.util.Map<String, IInstVOProvider>> voProviderCache = new java.util.HashMap<String, java.util.Map<String, IInstVOProvider>>();

    public static ISession getInstance(String sessionId) {
        // ConcurrentHashMap rejects null keys; a null id means a new session
        ISession session = sessionId == null ? null : sessionCache.get(sessionId);
        // A known id returns its session. An unknown non-empty id gets a new session with a fresh
        // id, not the requested one, after a printed warning.
        if(session!=null){
            return session;
        }
        session = new ISession();
        if(StrUtil.isNotEmpty(sessionId)){
            System.out.println("EXCEPTION WARNING: sessionId: "+sessionId+" reCreated! getobj() maybe null ");
        }
        synchronized(ISession.class){
            // The counter is only incremented; session ids do not derive from it.
            nextSessionId++;
        }
        // Ids are drawn until one is free; putIfAbsent makes claiming an id atomic across threads.
        do {
            session.sessionId = newSessionId();
        } while (sessionCache.putIfAbsent(session.sessionId, session) != null);
        return sessionCache.get(session.sessionId);
    }

    private static String newSessionId() {
        // 128 random bits written in base 36 give an id of at most 25 characters.
        return new BigInteger(128, SESSION_ID_RANDOM).toString(36);
    }
    
    public static void clearSession(String sessionId) {
        // Only the map entry is dropped; code still holding the session can keep using it.
        sessionCache.remove(sessionId);
    }
    
    /**
     * Two levels, root id, then VO class name, then provider; each level is created on first use,
     * once, however many requests of the session ask at the same time.
     */
    private synchronized IInstVOProvider getVOProvider(IVOMeta meta, String rootId) {
        java.util.Map<String, IInstVOProvider> cacheMap = null;
        if (voProviderCache.get(rootId) != null)
            cacheMap = voProviderCache.get(rootId);
        else {
            cacheMap = new java.util.HashMap<String, IInstVOProvider>();
            voProviderCache.put(rootId, cacheMap);
        }

        IInstVOProvider voProvider = cacheMap.get(meta.getClassName());
        if (voProvider != null)
            return voProvider;
        voProvider = (IInstVOProvider) meta.newVOProvider();
        cacheMap.put(meta.getClassName(), voProvider);
        return voProvider;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void addVO(IVO vo) {
        // Every VO operation goes through the provider for the VO's meta and root id, which is
        // created on first use.
        this.getVOProvider(vo.getMeta(), vo.getRootId()).addVO(vo);
    }

    public List<IVO> getVOsByRootId(IVOMeta meta, String rootId) {

        return this.getVOProvider(meta, rootId).getVOsByRootId(rootId);
    }

    
    public List<IVO> getDelVOsByRootId(IVOMeta meta, String rootId) {

        // The rootId only selects the provider; the provider returns its own removed VOs.
        return this.getVOProvider(meta, rootId).getRemoveVOs();
    }
    
    
    public IVO getVOById(IVOMeta meta, String rootId, String voId) {

        return this.getVOProvider(meta, rootId).getVOById(rootId, voId);
    }
    
    public List<IRelVO> getRelVOsByZEnd(IVOMeta meta, String rootId, String zVOId){
        return this.getVOProvider(meta, rootId).getRelVOsByZEnd(zVOId);
    }

    

    public void delVO(IVO entity) {

        this.getVOProvider(entity.getMeta(), entity.getRootId()).delVO(entity);

    }
    
    
    protected ObjDeltaMng objDeltaMng;

    public ObjDeltaMng getObjectDetaMng() {
        return objDeltaMng;
    }

    public void setObjDeltaMng(ObjDeltaMng objDeltaMng) {
        this.objDeltaMng = objDeltaMng;
    }

    
    protected GlobalIDMng globalIDMng;

    public GlobalIDMng getGlobalIDMng() {
        return globalIDMng;
    }

    public void setGlobalIDMng(GlobalIDMng globalIDMng) {
        this.globalIDMng = globalIDMng;
    }
    
    protected EventMng eventMng;

    public EventMng getEventMng() {
        return eventMng;
    }

    public void setEventMng(EventMng eventMng) {
        this.eventMng = eventMng;
    }
    
    
    public void clearCache() {
        // Drops every cached manager and provider; event and id managers are cleared only when
        // set.
        rootVOMngCache.clear();
        deledRootVOMngCache.clear();
        voProviderCache.clear();
        if(eventMng !=null){
            eventMng.clearCache();
        }
        if(globalIDMng !=null){
            globalIDMng.clearCache();
        }
    }
    
    public void clearCache(IRootVOMng rootVOMng) {
        String key = rootVOMng.getVO().getMeta().getClassName() + "-" + rootVOMng.getId();
        rootVOMngCache.remove(key);
        deledRootVOMngCache.remove(key);
        // Providers are keyed by root id, while event and id managers are cleared by the manager's
        // full id.
        voProviderCache.remove(rootVOMng.getId());
        if(eventMng !=null){
            eventMng.clearCache(rootVOMng.getFullId());
        }
        if(globalIDMng !=null){
            globalIDMng.clearCache(rootVOMng.getFullId());
        }
    }

}
