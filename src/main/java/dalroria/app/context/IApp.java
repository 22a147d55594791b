/*
 * Holds application-wide caches of root specs, aggregate spec providers, VO providers and
 * components. Each is created by reflection on first request and reused afterwards. Keys join the
 * class's simple name and an id with a hyphen, or use the VO meta's class name. A shared instance
 * is reachable through getInstance, and each cache has a clear method after which the next request
 * builds a fresh object.
 */
package dalroria.app.context;

import dalroria.app.BizException;
import dalroria.app.ICmp;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.spec.IRootSpec;
import dalroria.resource.dataprovider.IAgregateSpecVOProvider;
import dalroria.resource.dataprovider.ISpecVOProvider;

import java.util.concurrent.ConcurrentHashMap;

public class IApp {

	public IApp() {
	}

	protected ConcurrentHashMap<String, IRootSpec> rootSpecCache = new ConcurrentHashMap<String, IRootSpec>();

    public IRootSpec getRootSpec(@SuppressWarnings("rawtypes") Class rootSpecClass, String rootSpecId) {

        // For class RootSpecA and id "10" the key is "RootSpecA-10".
        String key = rootSpecClass.getSimpleName() + "-" + rootSpecId;
        IRootSpec rootSpec = rootSpecCache.get(key);
        if (rootSpec != null)
            return rootSpec;
        try {
            // Two threads missing the cache at once may each build and init an instance;
            // putIfAbsent keeps the first stored one and both callers return it, so the other is
            // discarded.
            rootSpec = (IRootSpec) rootSpecClass.newInstance();
            rootSpec.setRootSpecId(rootSpecId);
            rootSpec.init();
            rootSpecCache.putIfAbsent(key, rootSpec);
            return rootSpecCache.get(key);
        }
        catch (Exception ex) {
            // Instantiation, cast or init failures are wrapped in a BizException carrying the
            // original message.
            ex.printStackTrace();
            throw new BizException(ex, "IApp.getRootSpec.00001", ex.getMessage());
        }

    }

    public void clearRootSpecCache() {
        this.rootSpecCache.clear();

    }

	protected ConcurrentHashMap<String, IAgregateSpecVOProvider> rootSpecProviderCache = new ConcurrentHashMap<String, IAgregateSpecVOProvider>();

    public IAgregateSpecVOProvider getSpecVOProvider(@SuppressWarnings("rawtypes") Class dataProviderClass, String rootSpecId) {

        String key = dataProviderClass.getSimpleName() + "-" + rootSpecId;
        IAgregateSpecVOProvider rootSpecProvider = rootSpecProviderCache.get(key);
        if (rootSpecProvider != null)
            return rootSpecProvider;
        try {
            rootSpecProvider = (IAgregateSpecVOProvider) dataProviderClass.newInstance();
            // The provider is initialised with the root spec id before it is published to the
            // cache.
            rootSpecProvider.init(rootSpecId);
            rootSpecProviderCache.putIfAbsent(key, rootSpecProvider);
            return rootSpecProviderCache.get(key);
        }
        catch (Exception ex) {
            throw new BizException(ex, "IApp.getRootSpecProvider.00001", ex.getMessage());
        }

    }
    
    
	private static IApp instance = new IApp();

	public static IApp getInstance() { return instance; }


    protected ConcurrentHashMap<String, ISpecVOProvider> specVOProvider = new ConcurrentHashMap<String, ISpecVOProvider>();

    private ISpecVOProvider getVOPool(IVOMeta meta) {
        ISpecVOProvider pool = specVOProvider.get(meta.getClassName());
        if (pool != null)
            return pool;
        // Whatever newVOProvider throws, or a failed cast, reaches the caller unwrapped.
        pool = (ISpecVOProvider) meta.newVOProvider();
        specVOProvider.putIfAbsent(meta.getClassName(), pool);
        return specVOProvider.get(meta.getClassName());
    }

    
    protected ConcurrentHashMap<String, ICmp> cmpCache = new ConcurrentHashMap<String, ICmp>();

    public ICmp getCmp(@SuppressWarnings("rawtypes") Class cmpClass, String cmpId) {

        String key = cmpClass.getSimpleName() + "-" + cmpId;
        ICmp cmp = cmpCache.get(key);
        if (cmp != null)
            return cmp;
        try {
            cmp = (ICmp) cmpClass.newInstance();
            // The id is set before init, so it is already available when init runs.
            cmp.setId(cmpId);
            cmp.init();
            cmpCache.putIfAbsent(key, cmp);
            return cmpCache.get(key);
        }
        catch (Exception ex) {
            throw new BizException(ex, "IApp.getCmp.00001", ex.getMessage());
        }

    }
    
    public void clearCmpCache() {
        this.cmpCache.clear();
    }
    
    
    public void clearRootSpecProviderCache() {
        this.rootSpecProviderCache.clear();

    }

    public void clearSpecVOProvider() {
        this.specVOProvider.clear();
    }
}
