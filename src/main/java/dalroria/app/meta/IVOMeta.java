/*
 * Abstract description of an entity class: its fields, special fields such as id, name, root and
 * spec, its supertypes, sort order and a value provider. getInstance(Class) builds and caches one
 * VOMeta per class name and attaches the DAO meta to classes annotated with DBObj.
 * getInstance(String) searches only what that cache already holds.
 */
package dalroria.app.meta;

import dalroria.app.BizException;
import dalroria.app.annotaion.DBObj;
import dalroria.app.meta.impl.VOMeta;
import dalroria.resource.dataprovider.IVOProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IVOMeta {
	
	private static Map<String, IVOMeta> metaCache = new ConcurrentHashMap<String, IVOMeta>();
	
	/**
	 * Set only by getInstance(Class) and only for DBObj classes; null otherwise.
	 */
	protected IDAOMeta DAOMeta;
	
	/**
	 * Synchronized on the class, so only one VOMeta build runs at a time across all entity
	 * classes.
	 */
	public static synchronized IVOMeta getInstance(Class entityClass) {
		try {
			IVOMeta meta = metaCache.get(entityClass.getName());
			if(meta != null) return meta;
			// The meta is cached before DAOMeta is set. A lookup of the same class made while the
			// DAO meta is being built, by the same thread, gets this instance with DAOMeta still
			// null; other threads wait. A failed build leaves nothing cached.
			meta = new VOMeta(entityClass);
			metaCache.put(entityClass.getName(), meta);
			// Classes without DBObj get no DAO meta, so getDAOMeta returns null for them.
			if(entityClass.getAnnotation(DBObj.class) != null) {
				meta.DAOMeta = IDAOMeta.getInstance(entityClass);
			}
			return meta;
		} catch(Exception ex) {
			ex.printStackTrace();
			metaCache.remove(entityClass.getName());
			throw new BizException(ex, "IObjDesc.getInstance.00001", new StringBuilder().append("找不到类的描述信息:").append(entityClass.getName()).toString());
		}
	}
	
	public static IVOMeta getInstance(String table_name) {
		try {
			IVOMeta meta = null;
			// Linear scan with a case-insensitive table name match; classes never passed to
			// getInstance(Class), and metas without a DAO meta, are not found, and the result is
			// then null. If several classes share a table, whichever the map yields first wins.
			Iterator iterator = metaCache.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, IVOMeta> entry = (Map.Entry<String, IVOMeta>) iterator.next();
				IVOMeta voMeta = entry.getValue();
				IDAOMeta daoMeta = voMeta.getDAOMeta();
				if(daoMeta != null && table_name.equalsIgnoreCase(daoMeta.getTn())) {
					meta = voMeta;
					break;
				}
			}
			return meta;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "IObjDesc.getInstance.00002", new StringBuilder().append("找不到类的描述信息:").append(table_name).toString());
		}
	}
	
	public abstract IFieldMeta getNameField();
	
	public abstract IFieldMeta getValueField();

	public abstract IFieldMeta getImgField();
	
	public IDAOMeta getDAOMeta() {
		return DAOMeta;
	}
	
	public abstract List<IFieldMeta> getFields();
	
	public abstract IFieldMeta getField(String fieldName);
	
	public abstract Class getEntityClass();
	
	public abstract IFieldMeta getIncreaseField();
	
	public abstract IFieldMeta getSpecField();
	
	public abstract IFieldMeta getRootField();
	
	public abstract Class[] getSuperTypes() ;
	
	public abstract boolean isSubTypeOf(Class type);
	
	public abstract List<IFieldMeta> getIdFields();
	
	public abstract IFieldMeta getIdField() ;
	
	public abstract String getClassName();
	
	public abstract IVOProvider newVOProvider();
	
	public abstract Map<IFieldMeta, String> getSortField();
	
}
