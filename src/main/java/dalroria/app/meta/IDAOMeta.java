/*
 * Abstract description of how an entity class maps to a table: the table name, the id, name, root
 * and spec columns, all database columns, a DAO and a log VO class. getInstance keeps one DAOMeta
 * per class name in a concurrent map and builds it on the first request.
 */
package dalroria.app.meta;

import dalroria.app.BizException;
import dalroria.app.meta.impl.DAOMeta;
import dalroria.resource.dao.IDAO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IDAOMeta {
	
	private static Map<String, IDAOMeta> metaCache = new ConcurrentHashMap<String, IDAOMeta>();
	
	public static IDAOMeta getInstance(Class entityClass) {
		try {
			IDAOMeta meta = metaCache.get(entityClass.getName());
			if(meta != null) return meta;
			meta = new DAOMeta(entityClass);
			metaCache.put(entityClass.getName(), meta);
			return meta;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new BizException(ex, "IDAOMeta.getInstance.00001", new StringBuilder().append("找不到类的描述信息:").append(entityClass.getName()).toString());
		}
	}
	
	public abstract IDAO getDAO();
	
	public abstract String getTn();
	
	public abstract void setTn(String tn);
	
	public abstract List<IDBFieldMeta> getIDFields();
	
	public abstract void addIDField(IDBFieldMeta field);
	
	public abstract IDBFieldMeta getNameField();
	
	public abstract void setNameField(IDBFieldMeta field);
	
	public abstract IVOMeta getEntityMeta();
	
	public abstract void setEntityMeta(IVOMeta entityMeta);
	
	public abstract void addDBField(IDBFieldMeta field);
	
	public abstract List<IDBFieldMeta> getDBFields();
	
	public abstract IDBFieldMeta getRootField();
	
	public abstract void setRootField(IDBFieldMeta rootField);
	
	public abstract void setSpecField(IDBFieldMeta specField);
	
	public abstract IDBFieldMeta getSpecField();
	
	public abstract Class getLogVOClass() ;

}
