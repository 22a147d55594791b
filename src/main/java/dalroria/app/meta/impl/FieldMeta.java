/*
 * Wraps one entity property for reflective access. Reads and writes go through a getter or setter
 * when one is set and fall back to the raw Java Field otherwise, while add and del call separate
 * item methods. Each member is made accessible when assigned, and reflective failures are printed
 * and rethrown as a BizException. setField must run before getName or getType, which read the
 * Field directly.
 */
package dalroria.app.meta.impl;

import dalroria.app.BizException;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FieldMeta implements IFieldMeta {
	private Field field;
	private Method setter;
	private Method getter;
	private Method adder;
	private Method deler;

	private String   name;
	private IVOMeta entityMeta;
	private int      typeKind;

	/**
	 * The name argument is stored, but getName reports the Java field's own name instead.
	 */
	public FieldMeta(String name ,IVOMeta entityMeta,int typeKind) {
		this.name = name;
		this.typeKind = typeKind;
		this.entityMeta = entityMeta;
	}

	public void setField(Field field){
		this.field = field;
		// Lets private fields be read and written when no getter or setter is set.
		this.field.setAccessible(true);
	}
	public Field getField () {
		return field;
	}
	@Override
	public String getName(){
		return field.getName();
	}
	
	@Override
	public void set(Object object , Object value){
		try{
			// The setter takes precedence over the field; with neither present the call does
			// nothing.
			if(null != setter)
				setter.invoke(object, value);
			else if(null != field)
				field.set(object, value);
		}catch (Exception ex){
			ex.printStackTrace();
			throw new BizException(ex,"ObjField.set.00001","系统异常");
		}
	}
	@Override
	public Object get(Object object){
		try{
			// When neither accessor exists, the "not found" BizException thrown inside the try is
			// caught below and rewrapped under the generic message.
			if(null != getter)
				return getter.invoke(object);
			else if(null != field)
				return field.get(object);
			else
				throw new BizException("ObjField.get.00001","找不到相应的getter函数");
		}catch (Exception ex){
			ex.printStackTrace();
			throw new BizException(ex,"ObjField.get.00001","系统异常");
		}
	}
	@Override
	public Object add(Object object ,Object item){
		try{
			// The same rewrapping applies here: a missing adder surfaces as ObjField.add.00002,
			// with the first exception as its cause.
			if(null != adder)
				return adder.invoke(object,item);
			else
				throw new BizException("ObjField.add.00001","找不到相应的增加函数");
		}catch (Exception ex){
			ex.printStackTrace();
			throw new BizException(ex,"ObjField.add.00002","系统异常");
		}
	}
	@Override
	public Object del(Object object ,Object item){
		try{
			if(null != deler)
				return deler.invoke(object,item);
			else
				throw new BizException("ObjField.del.00001","找不到相应的删除函数");
		}catch (Exception ex){
			ex.printStackTrace();
			throw new BizException(ex,"ObjField.del.00002","系统异常");
		}
	}
	
	public Method getGetter() {
		return getter;
	}

	public void setGetter(Method getter) {
		this.getter = getter;
		// Null is accepted here, which makes get fall back to the field.
		if(null != this.getter)
			this.getter.setAccessible(true);
	}

	public Method getSetter() {
		return setter;
	}

	public void setSetter(Method setter) {
		this.setter = setter;
		if(null != this.setter)
			this.setter.setAccessible(true);
	}

	@Override
	public Class getType(){
		return getField().getType();
	}



	public Method getAdder() {
		return adder;
	}

	public void setAdder(Method adder) {
		this.adder = adder;
		// Unlike setGetter and setSetter, this method throws NullPointerException when given null.
		this.adder.setAccessible(true);
	}

	public Method getDeler() {
		return deler;
	}

	public void setDeler(Method deler) {
		this.deler = deler;
		this.deler.setAccessible(true);
	}

	@Override
	public int getTypeKind() {
		return typeKind;
	}

	@Override
	public IVOMeta getEntityMeta() {
		return entityMeta;
	}

	@Override
	public Field getJavaField() {
		return this.field;
	}
}
