/*
 * Collects the fields declared on a class and on each superclass up to Object, keyed by name, with
 * subclass fields first. When a superclass declares a name already seen, the subclass's field is
 * kept and the superclass one is dropped. Static fields are included.
 */
package kd.bos.xcache.server.util;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class Fields {

    private Fields() {
    }

    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> result = new LinkedHashMap<>();
        getFields(clazz, result);
        return result;
    }

    private static void getFields(Class<?> clazz, Map<String, Field> fieldMap) {
        if (clazz.equals(Object.class)) {
            return;
        }
        for (Field field : clazz.getDeclaredFields()) {
            if (!fieldMap.containsKey(field.getName())) {
                fieldMap.put(field.getName(), field);
            }
        }
        getFields(clazz.getSuperclass(), fieldMap);
    }
}
