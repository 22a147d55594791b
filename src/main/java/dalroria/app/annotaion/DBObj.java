/*
 * Class annotation, inherited by subclasses, that gives the table name, the DAO class (DAO unless
 * set) and a log VO class defaulting to Class.class, because annotation members cannot default to
 * null.
 */
package dalroria.app.annotaion;

import dalroria.resource.dao.impl.DAO;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface DBObj {

	//数据库表名称
	String tn();

	//Vo操作DAO类
	Class dao_class() default DAO.class;

	//最后修改日志
	Class log_vo() default Class.class;
}
