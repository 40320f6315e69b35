/*
 * Reads a field by name through reflection, searching the object's class and then each superclass
 * up to, but not including, Object, whatever the field's access modifier.
 */
package app.util;

import java.lang.reflect.Field;

public class ReflectUtil {

    public static Object getFieldValue(Object object,String fieldName){
        try {
            Field field = findField(object,fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Field findField(Object object,String fieldName){
        Class clz = object.getClass();
        while(clz != Object.class){
            try{
                // The first class that declares the name wins, so a subclass field hides a
                // superclass field of the same name; null means no class matched.
                return clz.getDeclaredField(fieldName);
            }catch(NoSuchFieldException e){}
            clz = clz.getSuperclass();
        }
        return null;
    }
}
