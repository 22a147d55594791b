/*
 * Extends the reflective VO with a per-instance cache of AttrVal objects keyed by their spec id,
 * so get and set look in the cache and otherwise use declared fields. saveToMap adds one entry for
 * each attribute instance of the manager, and readFromMap sends every map entry through set.
 * cloneObj copies the cache by cloning each AttrVal.
 */
package dalroria.app.vo.impl;

import dalroria.app.BizException;
import dalroria.app.attr.IAttrInst;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.util.ObjUtil;
import dalroria.app.vo.IVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 属性模板子类的基类 除自身字段外还持有动态属性值
 */
public abstract class DynamicVO extends VO implements IVO {

	@Override
	public Map saveToMap() {
		// Declared fields go in first; attribute entries are put afterwards, so an attribute id
		// equal to a field name overwrites that field's entry.
		Map map = super.saveToMap();
		IVOMng mng = getMng();
		// Requires a manager given through setMng beforehand; with none, mng is null and this call
		// throws NullPointerException.
		Collection<IAttrInst> attrInsts = mng.getAttrInsts();
		for (IAttrInst attrInst : attrInsts) {
			String attr_id = attrInst.getId();
			// Resolved through get, so a cached AttrVal wins; an attribute with no cached value
			// falls back to VO.get, which throws BizException if the meta has no such field.
			String val = get(attr_id);
			map.put(attr_id, val);
		}
		return map;
	}

	@Override
	public void readFromMap(Map attrValMap) {
		// Each key and value is cast to String, so other types throw ClassCastException; keys that
		// are neither declared fields nor cached attributes are ignored by set.
		Set entries = attrValMap.entrySet();
		for (Object object : entries) {
			Entry entry = (Entry) object;
			String id = (String) entry.getKey();
			String val = (String) entry.getValue();
			set(id, val);
		}
	}

	/**
	 * Keyed by each AttrVal's spec id, which get and getAttrVal treat as the attribute id; adding
	 * a second value with the same spec id replaces the first.
	 */
	private Map<String, AttrVal> attrValsCache = new HashMap<String, AttrVal>();

	public void addAttrVal(AttrVal attrValVO) {
		attrValsCache.put(attrValVO.getSpecId(), attrValVO);
	}

	public void delAttrVal(AttrVal attrValVO) {
		attrValsCache.remove(attrValVO.getSpecId());
	}

	public AttrVal getAttrVal(String attr_id) {
		return attrValsCache.get(attr_id);
	}

	public List<AttrVal> getAttrVals() {
		// A new list on each call, so callers can change it without touching the cache.
		return new ArrayList<AttrVal>(attrValsCache.values());
	}

	@Override
	public String get(String attr_id) {
		AttrVal attrValEntity = attrValsCache.get(attr_id);
		if (attrValEntity != null) {
			return attrValEntity.getVal();
		}
		return super.get(attr_id);
	}

	@Override
	public void set(String attr_id, String attr_val) {
		// Both branches can run: a key that is a declared field and also cached updates both, and
		// a key in neither is dropped silently.
		if (getMeta().getField(attr_id) != null) {
			super.set(attr_id, attr_val);
		}
		AttrVal attrValEntity = attrValsCache.get(attr_id);
		if (attrValEntity != null) {
			attrValEntity.setVal(attr_val);
			return;
		}
	}

	@Override
	public abstract IVOMeta getMeta();

	@Override
	public IVO cloneObj() {
		try {
			DynamicVO copy = this.getClass().newInstance();
			ObjUtil.copy(copy, this);
			// 复制属性值
			copy.attrValsCache = new HashMap<String, AttrVal>();
			Iterator<Entry<String, AttrVal>> iterator = attrValsCache.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<String, AttrVal> next = iterator.next();
				String key = next.getKey();
				AttrVal attrValEntity = (AttrVal) next.getValue().cloneObj();
				copy.attrValsCache.put(key, attrValEntity);
			}
			return copy;
		} catch (Exception ex) {
			throw new BizException(ex, "Entity.cloneObj.00001", ex.getMessage());
		}
	}

}
