/*
 * Builds reflection metadata for one value-object class, once, in the constructor. init walks the
 * class and each superclass up to but excluding Object. Each non-static, non-final field of a
 * mapped type becomes a FieldMeta with its public get/set methods, and @Getter, @Setter, @Adder
 * and @Deler methods add entries or fill in missing accessors. Field annotations fill the role
 * slots (ID, name, value, image, spec, root, increase, sort), and each visited class and interface
 * is recorded as a super type. newVOProvider builds a data provider from the class named by
 * @Provider.
 */
package dalroria.app.meta.impl;

import dalroria.app.BizException;
import dalroria.app.annotaion.Adder;
import dalroria.app.annotaion.Deler;
import dalroria.app.annotaion.Getter;
import dalroria.app.annotaion.IDField;
import dalroria.app.annotaion.ImgField;
import dalroria.app.annotaion.IncreaseField;
import dalroria.app.annotaion.NameField;
import dalroria.app.annotaion.Provider;
import dalroria.app.annotaion.RootField;
import dalroria.app.annotaion.Setter;
import dalroria.app.annotaion.SortField;
import dalroria.app.annotaion.SpecField;
import dalroria.app.annotaion.ValueField;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.meta.ObjectHelper;
import dalroria.resource.dataprovider.IInstVOProvider;
import dalroria.resource.dataprovider.impl.DBInstVOProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VOMeta extends IVOMeta{
	
	private Map<String, IFieldMeta> idFields = new HashMap<String, IFieldMeta>();
	private IFieldMeta idField;
	private IFieldMeta nameField;
	private IFieldMeta imgField;
	
	private IFieldMeta valueField;

	private IFieldMeta increaseField;
	

	private IFieldMeta specField;
	private IFieldMeta rootField;
	private Map<IFieldMeta,String> sortFields = new HashMap<>();

	
	private Class objectClass;

	@Override
	public List<IFieldMeta> getIdFields() {
		// A fresh list on each call, so callers cannot change idFields through it; its order
		// follows HashMap iteration.
		return new ArrayList(idFields.values());
	}
	
	@Override
	public IFieldMeta getNameField() {
		return nameField;
	}

	@Override
	public IFieldMeta getValueField() {
		return valueField;
	}

	@Override
	public IFieldMeta getImgField() {
		return imgField;
	}
	
	@Override
	public IFieldMeta getSpecField() {
		return specField;
	}
	
	@Override
	public IFieldMeta getRootField() {
		return rootField;
	}
	
	@Override
	public IFieldMeta getIncreaseField() {
		return increaseField;
	}

	public VOMeta(Class c){
		try {
			this.objectClass = c;
			
			init();
		} catch (Exception e) {
			e.printStackTrace();
			throw new BizException("ObjDesc.ObjDesc.00001", "系统异常:{0}", e.getMessage());
		}
	}

	
	
	/**
	 * These initializers run before the constructor body, so they are ready when init uses them
	 * even though they are declared below the constructor.
	 */
	private List<IFieldMeta> fields = new ArrayList<>();
	private Map<String, IFieldMeta> fieldMap = new HashMap<>();
	private String className;
	
	private Class providerClass;
	private void init() throws Exception{
		Class myClass = this.objectClass;
		this.className = this.objectClass.getSimpleName();
		
		Provider provider = (Provider) myClass.getAnnotation(Provider.class);
		if(provider==null) this.providerClass = DBInstVOProvider.class;
		else this.providerClass = provider.provider_class();
		
		// Subclass first: because fieldMap is checked before adding, a name already taken by a
		// subclass field or annotated method hides a same-named superclass field, and for each
		// single-valued role the first annotated field seen wins.
		do{
			this.addInterfaceOf(myClass);
			Field[] fields = myClass.getDeclaredFields();
			for(Field field : fields){
				int typeKind = getTypeKind(field);
				// field types that are not mapped are skipped
				if(typeKind == IFieldMeta.TYPE_KIND_INVALID) continue;
				
				// Static and final fields are never mapped, and a field whose name is already
				// taken is skipped entirely, including its annotations.
				if(!this.fieldMap.containsKey(field.getName()) && (!Modifier.isStatic(field.getModifiers())) && (!Modifier.isFinal(field.getModifiers()))){
					FieldMeta objField = new FieldMeta(field.getName(), this, typeKind);
					objField.setField(field);
					fieldMap.put(field.getName(), objField);
					this.fields.add(objField);
					try{
						// Bean-style name, so a field count gives getCount; getMethod finds only
						// public methods, inherited ones included.
						String getterName = new StringBuilder("get").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1)).toString();
						Method getter = this.objectClass.getMethod(getterName);
						objField.setGetter(getter);
					}catch(Exception ex){
						// A missing accessor is normal and leaves null silently, while other
						// reflection errors are printed but still leave null.
						if(!(ex instanceof NoSuchMethodException)) ex.printStackTrace();
						objField.setGetter(null);
					}
					try{
						String setterName = new StringBuilder("set").append(field.getName().substring(0, 1).toUpperCase()).append(field.getName().substring(1)).toString();
						// The setter must take exactly the field's declared type, so
						// setCount(Integer) would not match an int field.
						Method setter = this.objectClass.getMethod(setterName,field.getType());
						objField.setSetter(setter);
					}catch(Exception ex){
						if(!(ex instanceof NoSuchMethodException)) ex.printStackTrace();
						objField.setSetter(null);
					}
					
					if(field.getAnnotation(IDField.class)!=null && idFields.get(objField.getName())==null){
						idFields.put(objField.getName(), objField);
					}
					if(field.getAnnotation(NameField.class)!=null && this.nameField == null){
						this.nameField = objField;
					}
					
					if(field.getAnnotation(IncreaseField.class)!=null && this.increaseField == null){
						increaseField = objField;
					}
					
					if(field.getAnnotation(SpecField.class)!=null && this.specField == null){
						this.specField = objField;
					}

					if(field.getAnnotation(ValueField.class)!=null && this.valueField == null){
						this.valueField = objField;
					}
					if(field.getAnnotation(RootField.class)!=null && this.rootField == null){
						this.rootField = objField;
					}
					if(field.getAnnotation(ImgField.class)!=null && this.imgField == null){
						this.imgField = objField;
					}
					// sortFields is keyed by FieldMeta, and each FieldMeta is created just above,
					// so this check only guards against the same object twice.
					if(field.getAnnotation(SortField.class)!=null && sortFields.get(objField)==null){
						this.sortFields.put(objField, field.getAnnotation(SortField.class).orderBy());
					}
				}
			}
			

			/*
			 *  定制的get、set
			 */
			Method[] methods = myClass.getDeclaredMethods();
			for(Method method: methods){
				Getter getter = method.getAnnotation(Getter.class); 
				Setter setter = method.getAnnotation(Setter.class);
				Adder adder = method.getAnnotation(Adder.class);
				Deler deler = method.getAnnotation(Deler.class);
				
				// The annotation's name links the method to a field entry. When none exists, an
				// entry without a backing Field is made, with its kind taken from the return type.
				// A getter already found by naming convention keeps priority over the annotated
				// one.
				if(getter!=null){
					String name = getter.name();
					FieldMeta objField = (dalroria.app.meta.impl.FieldMeta) this.fieldMap.get(name);					
					if(objField==null){
						int typeKind = getGetterTypeKind(method);
						
						objField = new dalroria.app.meta.impl.FieldMeta(name, this, typeKind);
						fieldMap.put(name, objField);
						this.fields.add(objField);
					}
					if(objField.getGetter()==null) objField.setGetter(method);
				}

				if(setter!=null){
					String name = setter.name();
					FieldMeta objField = (dalroria.app.meta.impl.FieldMeta) this.fieldMap.get(name);					
					if(objField==null){
						int typeKind = getSetterTypeKind(method);
						
						objField = new dalroria.app.meta.impl.FieldMeta(name, this, typeKind);
						fieldMap.put(name, objField);
						this.fields.add(objField);
					}
					if(objField.getSetter()==null) objField.setSetter(method);
				}

				// Adders and deleters take their kind from the first parameter, just as setters
				// do.
				if(adder!=null){
					String name = adder.name();
					FieldMeta objField = (dalroria.app.meta.impl.FieldMeta) this.fieldMap.get(name);					
					if(objField==null){
						int typeKind = getSetterTypeKind(method);
						
						objField = new dalroria.app.meta.impl.FieldMeta(name, this, typeKind);
						fieldMap.put(name, objField);
						this.fields.add(objField);
					}
					if(objField.getAdder()==null) objField.setAdder(method);
				}

				if(deler!=null){
					String name = deler.name();
					FieldMeta objField = (dalroria.app.meta.impl.FieldMeta) this.fieldMap.get(name);					
					if(objField==null){
						int typeKind = getSetterTypeKind(method);
						
						objField = new dalroria.app.meta.impl.FieldMeta(name, this, typeKind);
						fieldMap.put(name, objField);
						this.fields.add(objField);
					}
					if(objField.getDeler()==null) objField.setDeler(method);
				}
			}

			
			// An interface has a null superclass, so an interface passed in stops after one pass.
			myClass = myClass.getSuperclass();
		}while(myClass!=Object.class && myClass!=null);
	
		// Throws NoSuchElementException when no @IDField exists; with several, the pick follows
		// HashMap order rather than declaration order.
		this.idField = this.idFields.values().iterator().next(); 
	}
	
	/**
	 * Recursive: records the class itself and every interface it or its super-interfaces extend,
	 * so isSubTypeOf also answers true for the class itself.
	 */
	private void addInterfaceOf(Class myClass) {
		this.addSuperType(myClass);
		Class[] infs = myClass.getInterfaces();
		for(Class inf: infs){
			this.addSuperType(inf);
			this.addInterfaceOf(inf);
		}
	}

	public int getTypeKind(Field field){
		Class type = field.getType();
		return ObjectHelper.getTypeKind(type);
	}

	public int getGetterTypeKind(Method method){
		Class type = method.getReturnType();
		return ObjectHelper.getTypeKind(type);
	}

	public int getSetterTypeKind(Method method){
		// Reads parameter 0, so a method without parameters throws ArrayIndexOutOfBoundsException
		// here, which makes init fail.
		Class type = method.getParameterTypes()[0];
		return ObjectHelper.getTypeKind(type);
	}

	@Override
	public List<IFieldMeta> getFields() {
		// Returns the internal list in discovery order: for each class level, its fields first,
		// then entries created from its annotated methods.
		return this.fields;
	}
	
	@Override
	public IFieldMeta getField(String name){
		return this.fieldMap.get(name);
	}

	@Override
	public Class getEntityClass() {
		return objectClass;
	}
	
	private Set<Class> superTypes = new HashSet<>();
	@Override
	public Class[] getSuperTypes() {
		return superTypes.toArray(new Class[0]);
	}

	@Override
	public boolean isSubTypeOf(Class superType) {
		return superTypes.contains(superType);
	}
	
	public void addSuperType(Class superType){
		superTypes.add(superType);
	}

	@Override
	public IFieldMeta getIdField() {
		return idField;
	}
	
	@Override
	public String getClassName() {
		return className;
	}

	

	@Override
	public IInstVOProvider newVOProvider() {
		try {
			// Needs a public constructor taking IVOMeta. Each call creates a new provider bound to
			// this metadata, and any reflection failure becomes a BizException naming the provider
			// class.
			Constructor c = providerClass.getConstructor(IVOMeta.class);
			return (IInstVOProvider) c.newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BizException(e, "ObjDesc.newDAO.00001", "创建类的providerClass出错:"+this.providerClass.getName());
		}
	}

	@Override
	public Map<IFieldMeta, String> getSortField() {
		return this.sortFields;
	}

}
