/*
 * Keeps two in-memory indexes of item relations, one keyed by A-end id and one by Z-end id, each
 * joined with the relation type. init fills both from the subclass's getAllItemRelVOs, and the
 * lookups only read them, so they return empty lists before init or on a miss. A value change goes
 * to every handler the subclass supplies, and each handler gets this manager so it can query the
 * indexes.
 */
package dalroria.app.itemrel.impl;

import dalroria.app.attr.IAttrInst;
import dalroria.app.itemrel.IItemRelHandler;
import dalroria.app.itemrel.IItemRelMng;
import dalroria.app.itemrel.IItemRelVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemRelMng implements IItemRelMng {
	
	/**
	 * Lists keyed by "aEndId-relType"; agtZttrRelCache holds the same records keyed by Z-end id.
	 */
	public Map<String, List<IItemRelVO>> agtAttrRelCache;
	
	public Map<String, List<IItemRelVO>> agtZttrRelCache;
	
	public ItemRelMng() {
		this.agtAttrRelCache = new HashMap<String, List<IItemRelVO>>();
		this.agtZttrRelCache = new HashMap<String, List<IItemRelVO>>();
	}
	
	@Override
	public void init() {
		// Each record goes into both maps, and neither map is cleared first, so a second call
		// appends every record again.
		List<IItemRelVO> itemRelVOs = this.getAllItemRelVOs();
		for(IItemRelVO vo : itemRelVOs) {
			// For A end "a1" and type "owns" the key is "a1-owns"; a null id or type becomes the
			// text "null".
			String keyA = new StringBuilder().append(vo.getAEndId()).append("-").append(vo.getRelType()).toString();
			String keyZ = new StringBuilder().append(vo.getZEndId()).append("-").append(vo.getRelType()).toString();
			List<IItemRelVO> myAVos = this.agtAttrRelCache.get(keyA);
			List<IItemRelVO> myZVos = this.agtZttrRelCache.get(keyZ);
			if(myAVos == null) {
				myAVos = new ArrayList<IItemRelVO>();
				this.agtAttrRelCache.put(keyA, myAVos);
			}
			myAVos.add(vo);
			if(myZVos == null) {
				myZVos = new ArrayList<IItemRelVO>();
				this.agtZttrRelCache.put(keyZ, myZVos);
			}
			myZVos.add(vo);
		}
	}
	
	protected abstract List<IItemRelVO> getAllItemRelVOs();

	@Override
	public List<IItemRelVO> getAsAItemRelVOs(String attr_a_id, String rel_type) {
		String key = new StringBuilder().append(attr_a_id).append("-").append(rel_type).toString();
		// The cached list itself is returned, so changes a caller makes to it alter the index; a
		// miss gets a fresh empty list.
		List<IItemRelVO> res = this.agtAttrRelCache.get(key);
		if(res == null)
			return new ArrayList<IItemRelVO>();
		return res;
	}
	
	@Override
	public List<IItemRelVO> getAsZItemRelVOs(String item_id, String rel_type) {
		String key = new StringBuilder().append(item_id).append("-").append(rel_type).toString();
		List<IItemRelVO> res = this.agtZttrRelCache.get(key);
		if(res == null)
			return new ArrayList<IItemRelVO>();
		return res;
	}

	@Override
	public void onAttrValChange(IAttrInst aEndAttrInst, String newVal, String oldVal) {
		for(IItemRelHandler attrRelHandler : this.getItemRelHandlers()) {
			attrRelHandler.execute(this, aEndAttrInst, newVal, oldVal);
		}
	}
	
	protected abstract List<IItemRelHandler> getItemRelHandlers();
	
}
