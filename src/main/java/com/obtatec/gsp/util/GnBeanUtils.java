/*
 * Sets an object's field by name through reflection, searching the object's class first and then
 * its superclasses.
 */
package com.obtatec.gsp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class GnBeanUtils {
    private GnBeanUtils() {
    }

    /**
     * Throws IllegalArgumentException when no class below Object declares the name. An
     * IllegalAccessException is only logged, so the caller cannot tell that the value was not set.
     */
    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name
                    + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
           GnLogUtil.e(e.toString());
        }
    }

    protected static Field getDeclaredField(Object target, String name) {
        return getDeclaredField(target.getClass(), name);
    }

    /**
     * The nearest declaration wins, so a subclass field hides a superclass field of the same name.
     */
    protected static Field getDeclaredField(Class<?> clazz, String name) {
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
            }
            clazz = clazz.getSuperclass();
        }

        return null;
    }

    /**
     * Access checks are lifted when the field or its declaring class is not public.
     */
    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers())
                || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);

        }
    }

}
