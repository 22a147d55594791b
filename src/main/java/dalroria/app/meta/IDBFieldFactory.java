package dalroria.app.meta;

import comx.order.inf.IContext;

public abstract class IDBFieldFactory {

	/**
	 * Chosen once, when the class loads.
	 */
	public static IDBFieldFactory instance;
	
	static {
		// Use the configured factory class; fall back to the default implementation on any failure
		try {
			// If the configured class cannot be loaded or instantiated, even with an Error, the
			// default implementation is used.
			instance = (IDBFieldFactory) IContext.IDBFieldFactoryClass
					.newInstance();
		} catch (Exception e) {
			instance = new IDBFieldFactoryImpl();
		} catch (Error e) {
			instance = new IDBFieldFactoryImpl();
		}
	}
	
	public static IDBFieldFactory getInstance() {
		return instance;
	}
	
	public abstract IDBFieldMeta newDBField(IFieldMeta fieldMeta);
}
