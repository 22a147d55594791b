/*
 * Reflection helpers for value objects: picking a class's "Local" variant by name, and moving
 * String fields between objects or to and from maps using each object's IVOMeta field list. Every
 * failure is wrapped in a BizException.
 */
package dalroria.app.util;

import dalroria.app.BizException;
import dalroria.app.meta.IFieldMeta;
import dalroria.app.meta.IVOMeta;
import dalroria.app.vo.IVO;

import java.util.HashMap;
import java.util.Map;

public class ObjUtil {

    /**
     * Looks up a class named like cls plus the suffix "Local", e.g. a.B becomes a.BLocal, and
     * returns cls itself when that lookup throws.
     */
    public static Class getLocalClass(Class cls) {
        try {
            return Class.forName(cls.getName() + "Local");
        }
        catch (Exception ex) {
            return cls;
        }
    }

    /**
     * Creates the "Local" variant through its no-argument constructor, falling back to cls; only
     * when both fail does it print the first error and throw with the second.
     */
    public static Object newLocalInstance(Class cls) {
        try {
            return Class.forName(cls.getName() + "Local").newInstance();
        }
        catch (Exception e) {
            try {
                return cls.newInstance();
            }
            catch (Exception ex) {
                e.printStackTrace();
                throw new BizException(ex, "ObjUtil.newLocalInstance.0001", ex.getMessage());
            }
        }
    }

    /*
     * 按字段名复制srcs内容到desc, 两者的类型也未必一样
     */
    public static IVO copy(IVO desc, IVO... srcs) {
        try {
            IVOMeta meta = desc.getMeta();
            // For each desc string field, the first src with a same-named string field wins and
            // later srcs are ignored. Fields found in no src keep their value.
            for (IFieldMeta desField : meta.getFields()) {
                if (desField.getTypeKind() != IFieldMeta.TYPE_KIND_STRING) {
                    continue;
                }
                for (IVO src : srcs) {
                    // A same-named src field that is not string kind is skipped and the next src
                    // is tried.
                    IFieldMeta srcField = src.getMeta().getField(desField.getName());
                    if (srcField != null && srcField.getTypeKind() == IFieldMeta.TYPE_KIND_STRING) {
                        desField.set(desc, srcField.get(src));
                        break;
                    }
                }
            }
            return desc;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new BizException(ex, "ObjUtil.newLocalInstance.0001", ex.getMessage());
        }
    }

    /*
     * 把IVO对象的String字段与值转化为map, key为字段名, value为字段值
     */
    public static Map<String, String> toMap(IVO obj) {
        try {
            Map<String, String> res = new HashMap<>();
            for (IFieldMeta field : obj.getMeta().getFields()) {
                // Only fields whose declared type is exactly String are kept; a null value is
                // still put under its name.
                if (field.getType() != String.class) {
                    continue;
                }
                String value = (String) field.get(obj);
                res.put(field.getName(), value);
            }
            return res;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new BizException(ex, "ObjUtil.newLocalInstance.0001", ex.getMessage());
        }
    }

    public static IVO loadFromMap(IVO object, Map<String, String> map) {
        try {
            for (IFieldMeta field : object.getMeta().getFields()) {
                if (field.getType() != String.class) {
                    continue;
                }
                // Every String field is overwritten, so one missing from the map becomes null,
                // unlike copy, which leaves unmatched fields alone.
                field.set(object, map.get(field.getName()));
            }
            return object;
        }
        catch (Exception ex) {
            throw new BizException(ex, "ObjUtil.loadFromMap.00001", ex.getMessage());
        }
    }


}
