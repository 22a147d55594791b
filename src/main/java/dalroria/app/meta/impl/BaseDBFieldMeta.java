/*
 * Holds the shared state of one mapped column: its name, a type string, the owning entity meta,
 * the linked field meta that reads values from objects, and the key and auto-increase flags.
 * Subclasses supply only the dialect-specific SQL fragments. DAOMeta fills in the flags while it
 * builds its column list.
 */
package dalroria.app.meta.impl;

import dalroria.app.meta.IDBFieldMeta;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;

public abstract class BaseDBFieldMeta implements IDBFieldMeta {

    @Override
    public void setEntityMeta(IVOMeta entityMeta) {
        this.entityMeta = entityMeta;
    }

    @Override
    public IVOMeta getEntityMeta() {
        return entityMeta;
    }
    private IVOMeta entityMeta;
    /**
     * Subclasses reach this through getField() to read a value off an entity object, so it must be
     * set before any asParamValue or asInsertParamValue call.
     */
    private IFieldMeta fieldMeta;

    @Override
    public IFieldMeta getField() {
        return fieldMeta;
    }

    @Override
    public void setField(IFieldMeta fieldMeta) {
        this.fieldMeta = fieldMeta;
    }
    private String fn;

    @Override
    public String get_fn() {
        return fn;
    }

    @Override
    public void set_fn(String fn) {
        this.fn = fn;
    }
    private String type;

    @Override
    public String get_type() {
        return type;
    }

    @Override
    public void set_type(String type) {
        this.type = type;
    }
    /**
     * Both flags start false and change only when a caller such as DAOMeta marks the column as a
     * key or increase field.
     */
    protected boolean is_key = false;
    protected boolean is_increase = false;

    @Override
    public boolean is_key() {
        return is_key;
    }

    @Override
    public void setIs_key(boolean is_key) {
        this.is_key = is_key;
    }

    @Override
    public boolean is_increase() {
        return is_increase;
    }

    @Override
    public void setIs_increase(boolean is_increase) {
        this.is_increase = is_increase;
    }
}
