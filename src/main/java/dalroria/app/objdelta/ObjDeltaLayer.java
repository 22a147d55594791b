/*
 * Holds one layer of node deltas keyed by node full id. The first delta for an id is stored as the
 * same object, and later ones for that id are merged into it through ObjDelta.addObjDelta.
 * addLayer folds another layer in, and the commit flag is only stored here.
 */
package dalroria.app.objdelta;

import java.util.HashMap;
import java.util.Map;

/**
 * 树的修改
 * 
 */
public class ObjDeltaLayer {

	protected Map<String, ObjDelta> objDeltaCache = new HashMap<String, ObjDelta>();
	protected boolean commit = false;

	public void addLayer(ObjDeltaLayer layer) {
		for (ObjDelta objDelta : layer.objDeltaCache.values()) {
			this.addObjDelta(objDelta);
		}
	}

	public void addObjDelta(ObjDelta addObjDelta) {
		ObjDelta objDelta = objDeltaCache.get(addObjDelta.getId());
		if (objDelta != null) {
			objDelta.addObjDelta(addObjDelta);
		} else {
			objDeltaCache.put(addObjDelta.getId(), addObjDelta);

		}
	}

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	public boolean isCommit() {
		return commit;
	}

	public Map<String, ObjDelta> getObjDeltaCache() {
		return objDeltaCache;
	}
}
