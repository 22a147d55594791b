/*
 * Assertion helpers that throw BizException with the caller's message when a check fails.
 */
package dalroria.app.util;

import dalroria.app.BizException;

public class Validate {

	public static void assertEquals(String value1, String value2, String message){
		// A null first value always fails, even when both values are null.
		if(value1 != null && value1.equals(value2)){
			return;
		}
		throw new BizException("Validate.assertEquals.00001", message);
	}

	public static void assertNotNull(String value, String message) {
        if (StrUtil.isEmpty(value)) {
            throw new BizException("Validate.assertNotNull.00001", message);
        }
    }

    /**
     * Calls with a String-typed argument bind to the overload above at compile time, which also
     * rejects whatever StrUtil.isEmpty counts as empty.
     */
    public static void assertNotNull(Object value, String message) {
        if (value == null) {
            throw new BizException("Validate.assertNotNull.00001", message);
        }
    }

    // 沿父类链查找superClass
    public static void assertIsSubClass(Class superClass, Class subClass, String message) {
        if (superClass == subClass) {
            return;
        }
        Class originalSubClass = subClass;
        // Only the superclass chain is walked, so an interface never matches; e.g. ArrayList
        // passes for AbstractList and Object but not for List.
        subClass = subClass.getSuperclass();
        while (subClass != null) {
            if (subClass == superClass) {
                return;
            }
            subClass = subClass.getSuperclass();
        }
        throw new BizException("Validate.assertIsSubClass.00001", originalSubClass.getSimpleName() + "不是" + superClass.getSimpleName() + "的子类 :" + message);
    }

}
