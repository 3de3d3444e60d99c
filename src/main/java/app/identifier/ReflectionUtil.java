/*
 * Reflection helpers that resolve classes and public methods by name and turn most failures into
 * null. Callers can therefore probe optional libraries without compile-time dependencies.
 */
package app.identifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Class classForName(String className) {
        try {
            // Catching Throwable also turns linkage or initializer errors, not just a missing
            // class, into null.
            return Class.forName(className);
        } catch(Throwable ignored) { }
        return null;
    }

    public static Object invokeInstanceMethod(Object object, String methodName, Class[] paramTypes, Object... args) {
        if (object == null || methodName == null) return null;

        try {
            // Looks the method up on the object's runtime class with getMethod, so only public
            // methods, inherited ones included, are found. A null paramTypes matches a method with
            // no parameters.
            return invokeMethod(object.getClass(), methodName, object, paramTypes, args);
        } catch ( InvocationTargetException
                | NoSuchMethodException
                | IllegalAccessException ignored) {
        } catch (Exception e) {
            new StringBuilder().append("Error running instance method ")
                    .append(methodName)
                    .append(" on ")
                    .append(object.toString())
                    .append(" : ")
                    .append(e.getLocalizedMessage());
        }

        // Every failure, including an exception thrown by the invoked method itself, ends here as
        // null.
        return null;
    }

    public static Object invokeMethod(Class cls,
                                       String methodName,
                                       Object object,
                                       Class[] paramTypes,
                                       Object... args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (cls == null || methodName == null) return null;
        // Throws NoSuchMethodException when no public method matches. object is null for static
        // calls.
        final Method method = cls.getMethod(methodName, paramTypes);
        if (method == null) return null;

        return method.invoke(object, args);
    }

    /**
     * Loads className and calls its public static method. An exception thrown by the called method
     * reaches the caller wrapped in InvocationTargetException; any other is swallowed and null
     * returned.
     */
    public static Object invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object... args)
            throws InvocationTargetException {
        try {
            final Class cls = Class.forName(className);
            return invokeMethod(cls, methodName, null, paramTypes, args);
        } catch (InvocationTargetException e) {
            throw e;
        } catch ( ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException e) {
          } catch (Exception e) {
          }

        return null;
    }
}
