/*
 * Caches VOs of one meta in concurrent maps so that each key maps to one shared instance across
 * root lists and relation lists. Root lists and relation lists by A or Z end are read from the
 * meta's DAO on first request and returned as the live cached lists afterwards. Each DAO row
 * passes through voCacheById with putIfAbsent, so whichever instance was cached first wins and
 * later reads reuse it. Nothing is ever removed here.
 */
package dalroria.resource.dataprovider.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IRelDAO;
import dalroria.resource.dataprovider.ISpecVOProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class DBSpecVOPool implements ISpecVOProvider {
	private IVOMeta meta;

	public DBSpecVOPool(IVOMeta p_voMeta) {
		meta = p_voMeta;
	}

	/**
	 * Root id to the VOs of that root; CopyOnWriteArrayList lets readers iterate while addVO
	 * appends.
	 */
	protected ConcurrentHashMap<String, CopyOnWriteArrayList<IVO>> voCache = new ConcurrentHashMap<String, CopyOnWriteArrayList<IVO>>();
	/**
	 * Key to the single shared instance of a VO; every list in this pool holds instances taken
	 * from here.
	 */
	protected ConcurrentHashMap<String, IVO> voCacheById = new ConcurrentHashMap<String, IVO>();

	@Override
	public List<IVO> getVOsByRootId(String p_rootVOId) {
		return new ArrayList<IVO>(loadVOsByRootId(p_rootVOId));
	}

	@Override
	public void addVO(IVO vo) {
		// A root never loaded is read from the DAO first, so its stored VOs stay in the list.
		CopyOnWriteArrayList<IVO> vosByRoot = (CopyOnWriteArrayList<IVO>) loadVOsByRootId(vo.getRootId());

		// putIfAbsent then get keeps the instance already cached for this key, so for a second VO
		// with the same key the stored one goes into the list instead.
		voCacheById.putIfAbsent(vo.getKey(), vo);
		vo = voCacheById.get(vo.getKey());
		// addIfAbsent compares with equals, so a VO already in the root list is not added twice.
		vosByRoot.addIfAbsent(vo);

	}

	protected List<IVO> loadVOsByRootId(String rootId) {

		CopyOnWriteArrayList<IVO> vosByRoot = voCache.get(rootId);
		if (vosByRoot != null) {
			return vosByRoot;
		}

		// The DAO read runs outside any lock; two threads may both read, but putIfAbsent below
		// keeps only the first list and get returns it to both.
		List<IVO> dbVOs = this.meta.getDAOMeta().getDAO().findByRootId(rootId);
		CopyOnWriteArrayList<IVO> myVosByRoot = new CopyOnWriteArrayList<IVO>();

		// Each DAO row is swapped for the cached instance of its key when one exists, for example
		// one cached by an earlier relation lookup.
		for (IVO vo : dbVOs) {
			voCacheById.putIfAbsent(vo.getKey(), vo);
			IVO existsEntity = voCacheById.get(vo.getKey());
			myVosByRoot.add(existsEntity);
		}

		voCache.putIfAbsent(rootId, myVosByRoot);
		return voCache.get(rootId);
	}

	@Override
	public IVO getVOById(String objID, String entityId) {
		// Loading the root first lets an id of that root not yet read resolve; the lookup itself
		// goes by id alone, so a VO cached under another root is found too.
		loadVOsByRootId(objID);
		return voCacheById.get(entityId);
	}

	/**
	 * Relation VO lists keyed by getAEndKey and getZEndKey strings; addVO does not append to them.
	 */
	protected ConcurrentHashMap<String, CopyOnWriteArrayList<IRelVO>> relVOCacheByAEnd = new ConcurrentHashMap<String, CopyOnWriteArrayList<IRelVO>>();
	protected ConcurrentHashMap<String, CopyOnWriteArrayList<IRelVO>> relVOCacheByZEnd = new ConcurrentHashMap<String, CopyOnWriteArrayList<IRelVO>>();

	/**
	 * Joins type and id with a dash, e.g. relType "owns" and id "42" give "owns-42"; A and Z keys
	 * share this form but live in separate maps.
	 */
	protected String getAEndKey(String relType, String aEndVOId) {
		return new StringBuilder().append(relType).append("-")
				.append(aEndVOId).toString();
	}

	protected String getZEndKey(String relType, String zEndVOId) {
		return new StringBuilder().append(relType).append("-")
				.append(zEndVOId).toString();
	}

	/**
	 * A hit returns the cached list itself, shared by all callers; a miss reads the DAO by A end
	 * and type and swaps each row for its cached instance.
	 */
	@Override
	public List<IRelVO> getRelVOsByAEnd(String relType, String a_id) {
		String aEndKey = getAEndKey(relType, a_id);
		CopyOnWriteArrayList<IRelVO> relVOs = relVOCacheByAEnd.get(aEndKey);
		if (relVOs != null) {
			return relVOs;
		}
		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		List<IRelVO> dbRelVOs = relDAO.findRelVOsByAEnd(a_id, relType);
		CopyOnWriteArrayList<IRelVO> myRelVOs = new CopyOnWriteArrayList<IRelVO>();
		for (IRelVO relEntity : dbRelVOs) {
			voCacheById.putIfAbsent(relEntity.getKey(), relEntity);
			IRelVO existsRelEntity = (IRelVO) voCacheById.get(relEntity
					.getKey());
			myRelVOs.add(existsRelEntity);
		}

		relVOCacheByAEnd.putIfAbsent(aEndKey, myRelVOs);
		return relVOCacheByAEnd.get(aEndKey);
	}

	protected String getRelVOKey(IRelVO relVO) {
		return new StringBuilder().append(relVO.getClass().getSimpleName())
				.append("-").append(relVO.getKey()).toString();

	}

	@Override
	public List<IRelVO> getRelVOsByZEnd(String relType, String z_id) {
		String zEndKey = getZEndKey(relType, z_id);
		CopyOnWriteArrayList<IRelVO> relVOs = relVOCacheByZEnd.get(zEndKey);
		if (relVOs != null) {
			return relVOs;
		}
		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		List<IRelVO> dbRelVOs = relDAO.findRelVOsByZEnd(z_id, relType);
		CopyOnWriteArrayList<IRelVO> myRelVOs = new CopyOnWriteArrayList<IRelVO>();
		for (IRelVO relEntity : dbRelVOs) {
			voCacheById.putIfAbsent(relEntity.getKey(), relEntity);
			IRelVO existsRelVO = (IRelVO) voCacheById
					.get(relEntity.getKey());
			myRelVOs.add(existsRelVO);
		}

		relVOCacheByZEnd.putIfAbsent(zEndKey, myRelVOs);

		return relVOCacheByZEnd.get(zEndKey);
	}

	/**
	 * Same as the two-argument form except that the DAO query also gets objID; the cache key is
	 * built from relType and a_id only.
	 */
	@Override
	public List<IRelVO> getRelVOsByAEnd(String relType, String a_id,
			String objID) {
		String aEndKey = getAEndKey(relType, a_id);

		CopyOnWriteArrayList<IRelVO> relVOs = relVOCacheByAEnd.get(aEndKey);
		if (relVOs != null) {
			return relVOs;
		}

		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		List<IRelVO> dbRelVOs = relDAO.findRelVOsByAEnd(a_id, relType, objID);

		CopyOnWriteArrayList<IRelVO> myRelVOs = new CopyOnWriteArrayList<IRelVO>();
		for (IRelVO relEntity : dbRelVOs) {

			voCacheById.putIfAbsent(relEntity.getKey(), relEntity);
			IRelVO existsRelEntity = (IRelVO) voCacheById.get(relEntity
					.getKey());
			myRelVOs.add(existsRelEntity);
		}
		relVOCacheByAEnd.putIfAbsent(aEndKey, myRelVOs);
		return relVOCacheByAEnd.get(aEndKey);
	}

	@Override
	public List<IRelVO> getRelVOsByZEnd(String relType, String z_id,
			String objID) {
		String zEndKey = getZEndKey(relType, z_id);
		CopyOnWriteArrayList<IRelVO> relVOs = relVOCacheByZEnd.get(zEndKey);
		if (relVOs != null) {
			return relVOs;
		}

		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		List<IRelVO> dbRelVOs = relDAO.findRelVOsByZEnd(z_id, relType, objID);
		CopyOnWriteArrayList<IRelVO> myRelVOs = new CopyOnWriteArrayList<IRelVO>();
		for (IRelVO relEntity : dbRelVOs) {
			voCacheById.putIfAbsent(relEntity.getKey(), relEntity);
			IRelVO existsRelVO = (IRelVO) voCacheById
					.get(relEntity.getKey());

			myRelVOs.add(existsRelVO);
		}

		relVOCacheByZEnd.putIfAbsent(zEndKey, myRelVOs);

		return relVOCacheByZEnd.get(zEndKey);
	}

	/**
	 * This pool keeps no removed VOs, so each call returns a new, empty list.
	 */
	@Override
	public List<IVO> getRemoveVOs() {

		return new ArrayList<IVO>();
	}

}
