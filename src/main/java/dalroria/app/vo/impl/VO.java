/*
 * Default reflective implementation of IVO: each accessor takes field metadata from the IVOMeta of
 * the concrete class and reads or writes the Java field through it. The getters for id, name,
 * value, root and spec throw BizException when the meta lacks that field. set also records changed
 * DBField fields in updateFieldSet and marks the object as an update. Map conversion and cloning
 * go through ObjUtil, and the table code and DAO come from the meta's DAO metadata.
 */
package dalroria.app.vo.impl;

import dalroria.app.BizException;
import dalroria.app.annotaion.DBField;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.node.vonode.IVOMng;
import dalroria.app.util.ObjUtil;
import dalroria.app.vo.IVO;
import dalroria.resource.dao.IDAO;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * VO 接口的策略类 为了实现VO接口的功能，为了使用和重写的方便，特加此类
 */
public abstract class VO implements IVO {
    /**
     * Stays null until set touches a DBField field, so callers of getUpdateFieldSet must handle
     * null; it holds field ids, not values, and repeated ids collapse.
     */
    public Set<String> updateFieldSet = null;
    /**
     * set writes "UPDATE" here each time it records a DBField change; otherwise it holds whatever
     * setVoAction last stored.
     */
    public String voAction;

    @Override
    public String getVoAction() {
        return voAction;
    }

    @Override
    public void setVoAction(String voAction) {
        this.voAction = voAction;
    }

    public void setUpdateFieldSet(Set<String> updateFieldSet) {
        this.updateFieldSet = updateFieldSet;
    }

    @Override
    public IVOMng getMng() {
        return inst;
    }

    @Override
    public void setMng(IVOMng vomng) {
        this.inst = vomng;
    }

    @Override
    public Set<String> getUpdateFieldSet() {
        return updateFieldSet;
    }

    @Override
    public String getId() {
        IFieldMeta idField = getMeta().getIdField();
        if (idField == null) {
            throw new BizException("VO.getId.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义IDField").toString());
        }
        // The cast means the id field must hold a String or null; any other type throws
        // ClassCastException.
        return (String) idField.get(this);
    }

    @Override
    public String getName() {
        IFieldMeta nameField = getMeta().getNameField();
        if (nameField == null) {
            throw new BizException("VO.getName.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义NameField").toString());
        }
        return (String) nameField.get(this);
    }

    @Override
    public String getValue() {
        IFieldMeta valueField = getMeta().getValueField();
        if (valueField == null) {
            throw new BizException("VO.getName.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义ValueField").toString());
        }
        return (String) valueField.get(this);
    }


    @Override
    public String getRootId() {
        IFieldMeta rootField = getMeta().getRootField();
        if (rootField == null) {
            throw new BizException("VO.getRootId.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义RootField").toString());
        }
        return (String) rootField.get(this);
    }

    @Override
    public String getSpecId() {
        IFieldMeta specField = getMeta().getSpecField();
        if (specField == null) {
            throw new BizException("VO.getSpecId.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义SpecField").toString());
        }
        return (String) specField.get(this);
    }

    @Override
    public String get(String id) {
        // Any declared field id works here; an unknown id throws BizException instead of returning
        // null.
        IFieldMeta field = getMeta().getField(id);
        if (field == null) {
            throw new BizException("VO.get.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义字段").append(id).toString());
        }
        return (String) field.get(this);
    }

    @Override
    public void set(String id, String value) {
        IFieldMeta field = getMeta().getField(id);
        if (field == null) {
            throw new BizException("VO.get.00001", new StringBuilder().append("类").append(this.getClass().getName()).append("未定义字段").append(id).toString());
        }
        // The value is written before tracking, so fields without DBField still change but are not
        // recorded. Example: set("name","x") where name carries DBField leaves updateFieldSet as
        // {name} and voAction as "UPDATE".
        field.set(this, value);
        java.lang.reflect.Field javaField = field.getJavaField();
        DBField dbFieldAnnotation = javaField.getAnnotation(DBField.class);
        if (dbFieldAnnotation != null) {
            // Created on the first tracked change; a set given through setUpdateFieldSet is added
            // to directly.
            if (updateFieldSet == null) {
                updateFieldSet = new HashSet<String>();
            }
            updateFieldSet.add(id);
            voAction = "UPDATE";
        }
    }

    @Override
    public void setId(String id) {
        // Writes through the meta without going through set, so the change is not recorded in
        // updateFieldSet and voAction is unchanged; with no id field this throws
        // NullPointerException rather than BizException.
        getMeta().getIdField().set(this, id);
    }

    @Override
    public void setRootId(String root_id) {
        getMeta().getRootField().set(this, root_id);
    }

    @Override
    public void setSpecId(String spec_id) {
        getMeta().getSpecField().set(this, spec_id);
    }

    @Override
    public Map saveToMap() {
        // Subclasses such as DynamicVO extend the map conversion to include their cached attribute
        // values.
        return ObjUtil.toMap(this);
    }

    @Override
    public void readFromMap(Map attrValMap) {
        ObjUtil.loadFromMap(this, attrValMap);
    }

    @Override
    public String getTableCode() {
        // The table name comes from the DAO metadata, so TABLE_CODE constants on subclasses are
        // not read here.
        return getMeta().getDAOMeta().getTn();
    }

    @Override
    public IVO cloneObj() {
        try {
            // newInstance needs an accessible no-argument constructor; any failure here or in
            // ObjUtil.copy is rethrown as BizException.
            IVO copy = this.getClass().newInstance();
            ObjUtil.copy(copy, this);
            return copy;
        } catch (Exception ex) {
            throw new BizException(ex, "VO.cloneObj.00001", ex.getMessage());
        }
    }

    @Override
    public String getKey() {
        // Key equals id, so it fails the same way when no IDField is defined.
        return getId();
    }

    /**
     * Filled on the first getMeta call and reused afterwards; subclasses that override getMeta do
     * not use it.
     */
    protected IVOMeta meta = null;

    @Override
    public IVOMeta getMeta() {
        if (meta == null) {
            meta = IVOMeta.getInstance(this.getClass());
        }
        return meta;
    }

    @Override
    public IDAO getDao() {
        return getMeta().getDAOMeta().getDAO();
    }

    /**
     * Manager returned by getMng; DynamicVO.saveToMap reads its attribute instances, so it must be
     * set through setMng first.
     */
    protected IVOMng inst;

}
