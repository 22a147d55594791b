/*
 * Builds the database mapping for one entity class from its DBObj annotation. It resolves the
 * table name, turns each entity field into a dialect-specific column meta through IDBFieldFactory,
 * and records the key, name, spec, root and increase roles. It then constructs the entity's DAO
 * reflectively, handing it this object. Column metas are kept in a map keyed by field name.
 */
package dalroria.app.meta.impl;

import dalroria.app.BizException;
import dalroria.app.annotaion.DBObj;
import dalroria.app.meta.IDAOMeta;
import dalroria.app.meta.IDBFieldFactory;
import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.impl.LogVO;
import dalroria.resource.dao.IDAO;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAOMeta extends IDAOMeta {

    String tn;
    private List<IDBFieldMeta> IDFields;
    private IDBFieldMeta nameField;

    private IVOMeta entityMeta;

    public DAOMeta(Class entityClass) {
        this.entityMeta = IVOMeta.getInstance(entityClass);

        Class myClass = entityClass;
        Annotation dbObjAnnotation = myClass.getAnnotation(DBObj.class);
        // Entities without DBObj are rejected with a BizException, so a DAOMeta exists only for
        // annotated classes.
        if(null == dbObjAnnotation)
            throw new BizException("DAOMeta(Class).00001","类必须注解为DBObj才能支持DAO:" + entityClass.getName());
        // The annotation's table name is used only when none is set yet.
        if(getTn() == null)
            setTn(((DBObj)dbObjAnnotation).tn());

        List<IFieldMeta> idFields = entityMeta.getIdFields();
        for(IFieldMeta fieldMeta : entityMeta.getFields()){
            // The factory may return null for a field it cannot map; such fields are skipped and
            // take no role, not even as key.
            IDBFieldMeta dbField = IDBFieldFactory.getInstance().newDBField(fieldMeta);

            if(dbField == null)
                continue;
            addDBField(dbField);

            // Roles are matched by identity against entityMeta's own field meta objects.
            if(fieldMeta == entityMeta.getNameField())
                this.setNameField(dbField);

            // Every entity ID field becomes a key column, added in the order of
            // entityMeta.getFields() rather than of getIdFields().
            if(idFields.indexOf(fieldMeta) > -1){
                this.addIDField(dbField);
                dbField.setIs_key(true);
            }

            if(fieldMeta == entityMeta.getSpecField())
                this.setSpecField(dbField);

            if(fieldMeta == entityMeta.getIncreaseField())
                dbField.setIs_increase(true);

            if(fieldMeta == entityMeta.getRootField())
                this.setRootField(dbField);

        }

        //创建DAO
        DBObj dbObj = (DBObj)entityClass.getAnnotation(DBObj.class);
        Class daoClass = dbObj.dao_class();
        try {
            // The DAO class needs a public constructor taking (IVOMeta, IDAOMeta). Any reflective
            // failure is printed and rethrown as a BizException naming the class.
            Constructor c = daoClass.getConstructor(IVOMeta.class,IDAOMeta.class);
            // Runs after the loop, so the DAO already sees every column and key field, but
            // logVOClass is still unset at this point.
            dao = (IDAO) c.newInstance(entityMeta,this);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BizException(e,"ObjDesc.newDAO.00001","创建类的DAO出错:" + daoClass.getName());
        }
        //记录对应的LOG类
        Class logVOClass = dbObj.log_vo();
        // A log_vo class that is not LogVO or a subclass is ignored, leaving getLogVOClass() null.
        if(LogVO.class.isAssignableFrom(logVOClass))
            this.logVOClass = logVOClass;

    }

    @Override
    public List<IDBFieldMeta> getDBFields() {
        // Returns a fresh copy in HashMap order, which need not match the entity's field order.
        return new ArrayList<IDBFieldMeta>(dbFieldCache.values());
    }

    @Override
    public String getTn() {
        return tn;
    }

    @Override
    public void setTn(String tn) {
        // Stored lowercased, e.g. "ORDER_ITEM" is kept as "order_item".
        this.tn = tn.toLowerCase();
    }

    @Override
    public List<IDBFieldMeta> getIDFields() {
        // Returns null, not an empty list, until the first key field is added.
        return IDFields;
    }

    @Override
    public void addIDField(IDBFieldMeta idField) {
        if(IDFields == null)
            IDFields = new ArrayList<IDBFieldMeta>();
        IDFields.add(idField);

    }

    @Override
    public IDBFieldMeta getNameField() {
        return nameField;
    }

    @Override
    public void setNameField(IDBFieldMeta nameField) {
        this.nameField = nameField;
    }

    @Override
    public IVOMeta getEntityMeta() {
        return entityMeta;
    }

    @Override
    public void setEntityMeta(IVOMeta entityMeta) {
        this.entityMeta = entityMeta;
    }

    private Map<String,IDBFieldMeta> dbFieldCache = new HashMap<String,IDBFieldMeta>();
    private IDBFieldMeta rootField;
    private IDBFieldMeta specField;
    private IDAO dao;
    private Class       logVOClass;

    @Override
    public void addDBField(IDBFieldMeta dbField) {
        // A second column for an already-present field name is dropped silently, so the first one
        // added wins.
        if(dbFieldCache.containsKey(dbField.getField().getName()))
            return;
        dbFieldCache.put(dbField.getField().getName(),dbField);
    }

    @Override
    public IDBFieldMeta getRootField() {
        return rootField;
    }

    @Override
    public void setRootField(IDBFieldMeta rootField) {
        this.rootField = rootField;
    }

    @Override
    public void setSpecField(IDBFieldMeta specField) {
        this.specField = specField;
    }

    @Override
    public IDBFieldMeta getSpecField() {
        return specField;
    }

    @Override
    public IDAO getDAO() {
        return dao;
    }

    @Override
    public Class getLogVOClass() {
        return logVOClass;
    }
}
