/*
 * Keeps one object registry per session, reached through getInstance, which hands out sequential
 * string ids for registered objects and looks them up again. Ids come from a synchronized counter
 * that clearing never resets, so within one manager an id is not reissued after a clear.
 */
package dalroria.app;

import dalroria.app.impl.CmpInst;

import comx.order.inf.IContext;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalIDMng {

    /**
     * Returns the manager stored on the current session, creating and storing one on first use so
     * that later calls in that session get the same instance.
     */
    public static GlobalIDMng getInstance() {
        GlobalIDMng globalIDMng = IContext.getContext().getSession().getGlobalIDMng();
        IContext.getContext().getSession().getSessionId();

        if (globalIDMng != null) {
            return globalIDMng;
        }

        globalIDMng = new GlobalIDMng();
        IContext.getContext().getSession().setGlobalIDMng(globalIDMng);

        return globalIDMng;
    }

    private int nextId = 0;

    private Map cache = new ConcurrentHashMap();

    public synchronized String regObj(Object obj) {
        // Post-increment: the first call returns "0", the next "1", and so on; the counter is read
        // and bumped under the method's lock.
        String myNextId = (nextId++) + "";
        this.cache.put(myNextId, obj);

        return myNextId;
    }

    public Object getObj(String id) {
        IContext.getContext().getSession().getSessionId();

        return this.cache.get(id);
    }

    public void clearCache() {
        IContext.getContext().getSession().getSessionId();

        this.cache.clear();
    }

    /**
     * Removes only CmpInst entries whose root exists and has the given full id, and every other
     * object stays. Removal goes through the values iterator, which the ConcurrentHashMap view
     * supports during iteration.
     */
    public void clearCache(String rootVoFullId) {
        Iterator it = this.cache.values().iterator();

        while (it.hasNext()) {
            Object obj = it.next();

            if (obj instanceof CmpInst
                    && ((CmpInst) obj).getRoot() != null
                    && ((CmpInst) obj).getRoot().getFullId().equals(rootVoFullId)) {
                it.remove();
            }
        }
    }
}
