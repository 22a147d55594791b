/*
 * Routes each call to a pool kept per VO class name and created on first use, so one provider
 * serves many VO kinds for the root held in rootId. Root-scoped calls pass rootId; relation calls
 * pass only the type and end id. Setting the root is left to init, which is abstract.
 */
package dalroria.resource.dataprovider.impl;

import dalroria.app.meta.IVOMeta;
import dalroria.app.relVO.IRelVO;
import dalroria.app.vo.IVO;
import dalroria.resource.dataprovider.IAgregateSpecVOProvider;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class DBAgregateSpecVOProvider implements
		IAgregateSpecVOProvider {
	protected String rootId;
	protected ConcurrentHashMap<String, DBSpecVOPool> specVOPools = new ConcurrentHashMap<String, DBSpecVOPool>();

	private DBSpecVOPool getVOPool(IVOMeta p_voMeta) {
		DBSpecVOPool existPool = specVOPools.get(p_voMeta.getClassName());
		if (existPool != null)
			return existPool;
		DBSpecVOPool newPool = new DBSpecVOPool(p_voMeta);
		// putIfAbsent then get makes threads racing here all return whichever pool was stored
		// first; a losing newPool is dropped.
		specVOPools.putIfAbsent(p_voMeta.getClassName(), newPool);
		return specVOPools.get(p_voMeta.getClassName());
	}

	@Override
	public List<IVO> getVOsByRootId(IVOMeta p_voMeta) {
		return getVOPool(p_voMeta).getVOsByRootId(rootId);
	}

	@Override
	public void addVO(IVO p_vo) {
		getVOPool(p_vo.getMeta()).addVO(p_vo);
	}

	@Override
	public IVO getVOById(IVOMeta p_voMeta, String p_id) {
		return getVOPool(p_voMeta).getVOById(rootId, p_id);
	}

	@Override
	public List<IRelVO> getRelVOsByAEnd(IVOMeta p_relVOMeta, String p_relVOType,
			String p_aVOid) {
		return getVOPool(p_relVOMeta).getRelVOsByAEnd(p_relVOType, p_aVOid);
	}

	@Override
	public List<IRelVO> getRelVOsByZEnd(IVOMeta p_relVOMeta, String p_relVOType,
			String p_zVOid) {
		return getVOPool(p_relVOMeta).getRelVOsByZEnd(p_relVOType, p_zVOid);
	}

	@Override
	public abstract void init(String p_rootVOId);

}
