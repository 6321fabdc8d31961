/*
 * Stand-in for the ProxyListener of the archive framework: builds a listener of any interface
 * whose every method calls a method bound by name on a target.
 */
package esac.archive.absi.interfaces.cl.uiskeleton.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Every listener method (e.g. all five of MouseListener) calls target.method(event, params...);
 * callers filter on the event themselves. Object's own methods are answered by the proxy.
 */
public class ProxyListener {

    private ProxyListener() {
    }

    public static Object makeProxy(Object target, String method, Class<?> listenerIface) {
        return makeProxy(target, method, listenerIface, new Object[0]);
    }

    public static Object makeProxy(final Object target, final String method, final Class<?> listenerIface,
            final Object[] params) {
        return Proxy.newProxyInstance(listenerIface.getClassLoader(), new Class<?>[] { listenerIface },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getDeclaringClass() == Object.class) {
                            if ("equals".equals(m.getName())) {
                                return Boolean.valueOf(proxy == args[0]);
                            }
                            if ("hashCode".equals(m.getName())) {
                                return Integer.valueOf(System.identityHashCode(proxy));
                            }
                            return "Proxy " + listenerIface.getName() + " -> " + method;
                        }
                        Utils.invokeHandler(target, method, args == null || args.length == 0 ? null : args[0],
                                params);
                        return null;
                    }
                });
    }
}
