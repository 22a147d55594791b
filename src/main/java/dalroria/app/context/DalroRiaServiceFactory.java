package dalroria.app.context;

import dalroria.app.BizException;

import java.util.concurrent.ConcurrentHashMap;

import net.sf.cglib.proxy.Enhancer;

/**
 * Singleton handing out one CGLIB proxy per service class, with every call routed through
 * DalroRiaServiceProxy.
 */
public class DalroRiaServiceFactory {

	private static DalroRiaServiceFactory dalroriaServiceFactory = new DalroRiaServiceFactory();

	private ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<String, Object>();

	private DalroRiaServiceFactory() {
	};

	public static DalroRiaServiceFactory getInstance() {
		return dalroriaServiceFactory;
	}

	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> clazz) {
		T target = null;
		try {
			if (serviceCache.containsKey(clazz.getName())) {
				target = (T) serviceCache.get(clazz.getName());
			}
			else {
				DalroRiaServiceProxy serviceProxy = new DalroRiaServiceProxy();
				Enhancer enhancer = new Enhancer();
				// CGLIB builds a subclass, so the service class must be non-final and have a
				// no-arg constructor.
				enhancer.setSuperclass(clazz);
				enhancer.setCallback(serviceProxy); // 以上两步写在一块继承+动态代理
				enhancer.setClassLoader(clazz.getClassLoader());
				target = (T) enhancer.create();
				serviceCache.put(clazz.getName(), target);
			}
		}
		catch (Exception e) {
			// A class that cannot be proxied is reported to the caller.
			e.printStackTrace();
			throw new BizException(e, "DalroRiaServiceFactory.getService.00001", "服务类无法代理: " + clazz.getName());
		}
		return target; // 把被代理对象类型自动转型，并返回
	}

}
