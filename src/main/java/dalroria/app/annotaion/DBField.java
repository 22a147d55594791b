/*
 * Field annotation, readable at runtime, that maps a field to a database column: fn names the
 * column, type picks one of the four TYPE codes, and ft gives the format. The format constants
 * come in two syntaxes, Java date pattern letters for DATA_FORMAT and percent tokens for the MySQL
 * pair.
 */
package dalroria.app.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Inherited
public @interface DBField {
    public static final String NULL_FN = "__NULL__";//未指定字段名称时的默认值
    public static final String TYPE_STRING = "0";//字符类型
    public static final String TYPE_DATE = "1";//日期类型
    public static final String TYPE_BLOB = "2";//二进制数据，图片等
    public static final String TYPE_NUMBER = "3";//数字类型
    public static final String DATA_FORMAT = "yyyy-MM-dd";//日期类型默认格式
    public static final String TIME_STAMP_FORMAT = "yyyy-MM-dd HH24:mi:ss";//时间格式
    public static final String MYSQL_DATA_FORMAT = "%Y-%m-%d";//MYSQL数据库日期格式
    public static final String MYSQL_TIME_STAMP_FORMAT = "%Y-%m-%d %H:%i:%s";//MYSQL数据库时间格式

    //数据库字段名称
    String fn() default NULL_FN;

    //数据字段类型（0字符类型、1.日期类型、2.blob类型、3.数字类型）
    String type() default TYPE_STRING;

    //数据字段格式
    String ft() default MYSQL_TIME_STAMP_FORMAT;
}
