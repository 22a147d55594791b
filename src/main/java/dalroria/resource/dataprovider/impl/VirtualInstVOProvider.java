/*
 * Works like the DAO-backed instance provider except that root lists never come from a DAO: a root
 * starts as an empty list and holds only VOs added through addVO. Relation lookups by Z end still
 * read the IRelDAO from the meta. delVO hides keys from later root and Z-end lists until they are
 * added again, and getRemoveVOs reports them.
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

public class VirtualInstVOProvider implements IInstVOProvider {
	private IVOMeta meta;

	public VirtualInstVOProvider(IVOMeta p_voMeta) {
		meta = p_voMeta;
	}

	private HashMap<String, List<IVO>> voCacheByRoot = new HashMap<String, List<IVO>>();
	protected HashMap<String, IVO> voCacheById = new HashMap<String, IVO>();
	protected HashMap<String, IVO> removedVOCacheById = new HashMap<String, IVO>();

	@Override
	public List<IVO> getVOsByRootId(String p_rootVOId) {
		return new ArrayList<IVO>(loadVOsByRootId(p_rootVOId));
	}

	@Override
	public void addVO(IVO vo) {
		// getVOById looks in voCacheById across all roots, so a key already cached under any root
		// makes this add a no-op.
		if (getVOById(vo.getRootId(), vo.getKey()) != null)
			return;
		loadVOsByRootId(vo.getRootId()).add(vo);
		voCacheById.put(vo.getKey(), vo);
		removedVOCacheById.remove(vo.getKey());
		if (vo instanceof IRelVO) {
			refreshRelVOCacheByZEndOnAdd((IRelVO) vo);
		}

	}

	protected List<IVO> loadVOsByRootId(String p_rootId) {
		List<IVO> vosByRoot = voCacheByRoot.get(p_rootId);
		// The first call for a root creates and caches an empty list without reading a DAO, so
		// getVOById on a new root finds only VOs already cached by key, such as those read by
		// getRelVOsByZEnd.
		if (vosByRoot == null) {
			vosByRoot = new ArrayList<IVO>();
			voCacheByRoot.put(p_rootId, vosByRoot);
			return vosByRoot;
		}
		// Later calls rebuild the list, dropping keys passed to delVO and swapping in cached
		// instances; the rebuilt list replaces the cached one, so addVO's append lands in it.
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

	protected HashMap<String, List<IRelVO>> relVOCacheByZEnd = new HashMap<String, List<IRelVO>>();

	@Override
	public List<IRelVO> getRelVOsByZEnd(String p_zEndId) {
		// Unlike root lists, a Z-end list is read from the IRelDAO on a miss, keeping cached
		// instances and skipping removed keys.
		List<IRelVO> relVOs = relVOCacheByZEnd.get(p_zEndId);
		if (relVOs != null) {
			return relVOs;
		}
		IRelDAO relDAO = (IRelDAO) this.meta.getDAOMeta().getDAO();
		relVOs = relDAO.findRelVOsByZEnd(p_zEndId);
		List<IRelVO> myRelVOs = new ArrayList<IRelVO>();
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

		// The key is marked removed rather than erased from root lists; only addVO with the same
		// key clears the mark.
		voCacheById.remove(vo.getKey());
		removedVOCacheById.put(vo.getKey(), vo);
		if (vo instanceof IRelVO) {
			refreshRelVOCacheByZEndOnDel((IRelVO) vo);
		}
	}

	@Override
	public List<IVO> getRemoveVOs() {
		// Returns a copy, so later delVO or addVO calls do not change it.
		return new ArrayList<IVO>(removedVOCacheById.values());
	}

}
