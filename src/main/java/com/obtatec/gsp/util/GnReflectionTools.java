/*
 * Calls methods and reads static fields by class name through reflection; every lookup or call
 * failure propagates to the caller.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class GnReflectionTools {

    /** 调用静态方法 */
    public static Object invokeMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        return invokeMethod(className, null, methodName, types, args);
    }

    /** 在receiver上调用方法，receiver为null时调用静态方法 */
    public static Object invokeMethod(String className, Object receiver, String methodName, Class<?>[] types,
            Object[] args) throws Exception {
        // getMethod finds only public methods, including inherited ones; an exception thrown by
        // the target arrives wrapped in InvocationTargetException.
        Method method = Class.forName(className).getMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(receiver, args);
    }

    public static Object getStaticField(String className, String fieldName) throws Exception {
        // getDeclaredField sees fields of this class alone, of any visibility, but not inherited
        // ones.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }
}
