/*
 * Runtime field annotation whose orderBy string defaults to descending; as a plain String, the
 * compiler does not limit it to asc or desc.
 */
package dalroria.app.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序属性字段，该字段对应数据的Sort字段属性，用来记录其排序号
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
public @interface SortField {
    String orderBy() default "desc";//升序（asc）或降序（desc）
}
