/*
 * Caches VOs of one meta per root, read from the meta's DAO on first use, and tracks adds and
 * deletes in memory. Three maps work together: root lists, a by-key map that holds the instance
 * each list should share, and a removed map that keeps deleted keys out of lists rebuilt later.
 * Relation VOs are also cached by Z end id, read from an IRelDAO and patched by addVO and delVO.
 */
package dalroria.resource.dataprovider.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IRelDAO;
import dalroria.resource.dataprovider.IInstVOProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBInstVOProvider implements IInstVOProvider {
	private IVOMeta meta;

	public DBInstVOProvider(IVOMeta p_voMeta) {
		meta = p_voMeta;
	}

	/**
	 * Root id to its VO list; after the first call, each loadVOsByRootId call replaces the entry
	 * with a filtered copy.
	 */
	private HashMap<String, List<IVO>> voCacheByRoot = new HashMap<String, List<IVO>>();
	protected HashMap<String, IVO> voCacheById = new HashMap<String, IVO>();
	/**
	 * Keys passed to delVO, kept out of root and Z-end lists read afterwards until addVO with the
	 * same key clears them.
	 */
	protected HashMap<String, IVO> removedVOCacheById = new HashMap<String, IVO>();

	@Override
	public List<IVO> getVOsByRootId(String p_rootVOId) {
		return new ArrayList<IVO>(loadVOsByRootId(p_rootVOId));
	}

	@Override
	public void addVO(IVO vo) {
		// getVOById loads the root first, so a VO the DAO already holds for that root counts as
		// present and the add is skipped.
		if (getVOById(vo.getRootId(), vo.getKey()) != null)
			return;
		// Appends to the list stored in voCacheByRoot, since loadVOsByRootId returns the cached
		// list itself.
		loadVOsByRootId(vo.getRootId()).add(vo);
		voCacheById.put(vo.getKey(), vo);
		removedVOCacheById.remove(vo.getKey());
		if (vo instanceof IRelVO) {
			refreshRelVOCacheByZEndOnAdd((IRelVO) vo);
		}
	}

	protected List<IVO> loadVOsByRootId(String p_rootId) {
		List<IVO> vosByRoot = voCacheByRoot.get(p_rootId);
		if (vosByRoot == null) {

			vosByRoot = this.meta.getDAOMeta().getDAO().findByRootId(p_rootId);
			// For a non-relation DAO the first read is cached as is; a relation DAO's rows fall
			// through to the filter below.
			if (!(this.meta.getDAOMeta().getDAO() instanceof IRelDAO)) {
				voCacheByRoot.put(p_rootId, vosByRoot);
				for (IVO entity : vosByRoot) {
					voCacheById.put(entity.getKey(), entity);
				}
				return vosByRoot;
			}
		}

		// Rebuilds the list: a cached, unremoved key yields the cached instance, an unseen
		// unremoved key is adopted and cached, and a removed key is left out; e.g. keys a, b, c
		// with b deleted give a, c.
		List<IVO> myVosByRoot = new ArrayList<IVO>();
		for (IVO vo : vosByRoot) {
			IVO existsVO = voCacheById.get(vo.getKey());
			IVO removedVO = removedVOCacheById.get(vo.getKey());
			if (existsVO != null && removedVO == null) {
				myVosByRoot.add(existsVO);
				continue;
			}
			if (removedVO == null) {
				myVosByRoot.add(vo);
				voCacheById.put(vo.getKey(), vo);
			}

		}
		voCacheByRoot.put(p_rootId, myVosByRoot);
		return myVosByRoot;
	}

	@Override
	public IVO getVOById(String p_rootId, String p_id) {
		loadVOsByRootId(p_rootId);
		return voCacheById.get(p_id);
	}

	protected IVO getVOById(String p_id) {
		return voCacheById.get(p_id);
	}

	@Override
	public List<IVO> getRemoveVOs() {
		return new ArrayList<IVO>(removedVOCacheById.values());
	}

	private void refreshRelVOCacheByZEndOnAdd(IRelVO vo) {
		// A Z end not read yet is read first, so the added VO joins what the DAO holds.
		List<IRelVO> relVOsByZEnd = getRelVOsByZEnd(vo.getZEndId());
		if (relVOsByZEnd.contains(vo)) {
			return;
		}
		relVOsByZEnd.add(vo);
	}

	private void refreshRelVOCacheByZEndOnDel(IRelVO vo) {
		// Only a Z-end list already loaded is patched; one read later skips the removed key on its
		// own.
		List<IRelVO> relVOsByZEnd = relVOCacheByZEnd.get(vo.getZEndId());
		if (relVOsByZEnd == null) {
			return;
		}
		relVOsByZEnd.remove(vo);
	}

	/**
	 * Z end id to relation VOs, filled lazily by getRelVOsByZEnd and patched by addVO and delVO.
	 */
	protected HashMap<String, List<IRelVO>> relVOCacheByZEnd = new HashMap<String, List<IRelVO>>();

	@Override
	public List<IRelVO> getRelVOsByZEnd(String p_zEndId) {
		List<IRelVO> relVOs = relVOCacheByZEnd.get(p_zEndId);
		if (relVOs != null) {
			return relVOs;
		}
		// The cast throws ClassCastException if the meta's DAO is not an IRelDAO.
		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		relVOs = relDAO.findRelVOsByZEnd(p_zEndId);
		List<IRelVO> myRelVOs = new ArrayList<IRelVO>();
		// Prefers the cached instance for a key, skips keys deleted here and caches new ones, so
		// the Z-end list shares objects with voCacheById.
		for (IRelVO relVO : relVOs) {
			IRelVO existsRelVO = (IRelVO) getVOById(relVO.getKey());
			if (existsRelVO != null) {
				myRelVOs.add(existsRelVO);
			} else if (!removedVOCacheById.containsKey(relVO.getKey())) {
				myRelVOs.add(relVO);
				voCacheById.put(relVO.getKey(), relVO);
			}
		}
		relVOCacheByZEnd.put(p_zEndId, myRelVOs);
		return myRelVOs;
	}

	@Override
	public void delVO(IVO vo) {

		// The root list is left as is; the key drops out of it the next time loadVOsByRootId
		// rebuilds it.
		voCacheById.remove(vo.getKey());
		removedVOCacheById.put(vo.getKey(), vo);
		if (vo instanceof IRelVO) {
			refreshRelVOCacheByZEndOnDel((IRelVO) vo);
		}
	}

}
