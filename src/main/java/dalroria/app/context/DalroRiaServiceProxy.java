/*
 * Intercepts every call on a CGLIB service proxy. For methods annotated with ContextMeta, it runs
 * the call inside a new IContext when none is current. That context's class is named by the
 * annotation; it is created, initialised and made current, then committed after the call or rolled
 * back on an exception, and always cleared afterwards. Other calls simply run the superclass
 * method.
 */
package dalroria.app.context;

import comx.order.inf.IContext;

import java.lang.reflect.Method;

import net.buffalo.service.invoker.ContextMeta;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class DalroRiaServiceProxy implements MethodInterceptor {

    public Object intercept(Object service, Method method, Object[] params,
            MethodProxy methodProxy) throws Throwable {
        Object result = null;
        try {
            ContextMeta cm = method.getAnnotation(ContextMeta.class);
            if (IContext.getContext() == null && cm != null) {// 不存在context需要建立新的信道
                IContext c = null;
                try {
                    @SuppressWarnings("rawtypes")
                    Class cls = Class.forName(cm.cls());
                    c = (IContext) cls.newInstance();
                    c.init();
                    IContext.setContext(c);
                    result = methodProxy.invokeSuper(service, params);
                    c.commit();
                }
                catch (Exception ex) {
                    // Once the context exists, the value returned by rollback becomes the method's
                    // result; a failure to load or instantiate the class propagates instead.
                    if (c != null)
                        return c.rollback(ex);
                    else
                        throw ex;
                }
                finally {
                    // Clearing here lets the next top-level annotated call open its own context.
                    IContext.setContext(null);
                }
                return result;
            }
            else {
                result = methodProxy.invokeSuper(service, params);
            }
            return result;

        }
        catch (Throwable ex) {
            throw ex;
        }

    }
}
