/*
 * Estimates the shallow size in bytes of an instance of a class. calculate gathers fields from the
 * class and its superclasses through Fields and skips static ones. It starts from a 12-byte
 * header, adds a fixed size per field and rounds the total up to a multiple of 8. Referenced
 * objects are not counted; a reference field adds only the reference size.
 */
package kd.bos.xcache.server.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MemoryCalculator {

    /**
     * Reference size used by the public calculate; the package-level overload lets a caller pass a
     * different reference size.
     */
    private static final int DEFAULT_OOP_SIZE = 8;

    private static final int BOOLEAN_SIZE = 1;
    private static final int BYTE_SIZE = 1;

    private static final int CHAR_SIZE = 2;
    private static final int SHORT_SIZE = 2;

    private static final int INT_SIZE = 4;
    private static final int FLOAT_SIZE = 4;

    private static final int LONG_SIZE = 8;
    private static final int DOUBLE_SIZE = 8;

    private static final int OBJECT_HEADER = 12;


    /**
     * Keyed by class name. Wrapper types map to the same size as their primitive, and any name not
     * found counts as one reference.
     */
    private static final Map<String, Integer> sizeMap;

    static {
        sizeMap = new HashMap<>();
        sizeMap.put(byte.class.getName(), BYTE_SIZE);
        sizeMap.put(Byte.class.getName(), BYTE_SIZE);
        sizeMap.put(boolean.class.getName(), BOOLEAN_SIZE);
        sizeMap.put(Boolean.class.getName(), BOOLEAN_SIZE);
        sizeMap.put(short.class.getName(), SHORT_SIZE);
        sizeMap.put(Short.class.getName(), SHORT_SIZE);
        sizeMap.put(char.class.getName(), CHAR_SIZE);
        sizeMap.put(Character.class.getName(), CHAR_SIZE);
        sizeMap.put(int.class.getName(), INT_SIZE);
        sizeMap.put(Integer.class.getName(), INT_SIZE);
        sizeMap.put(long.class.getName(), LONG_SIZE);
        sizeMap.put(Long.class.getName(), LONG_SIZE);
        sizeMap.put(float.class.getName(), FLOAT_SIZE);
        sizeMap.put(Float.class.getName(), FLOAT_SIZE);
        sizeMap.put(double.class.getName(), DOUBLE_SIZE);
        sizeMap.put(Double.class.getName(), DOUBLE_SIZE);
    }

    private int oopSize;
    /**
     * Running total starting at the header; each instance serves a single calculate call.
     */
    private int size = OBJECT_HEADER;

    private MemoryCalculator(int oopSize) {
        this.oopSize = oopSize;
    }

    /**
     * 计算占用内存大小. 注意，不包括子类型引用的对象的占用内存.
     *
     * @param clazz 目标类
     * @return 目标类型占用内存的byte数量
     */
    public static int calculate(Class clazz) {
        return calculate(clazz, DEFAULT_OOP_SIZE);
    }

    static int calculate(Class clazz, int oopSize) {
        MemoryCalculator calculator = new MemoryCalculator(oopSize);
        Map<String, Field> fields = Fields.getFields(clazz);
        for (Field field : fields.values()) {
            // Static fields belong to the class rather than the instance, so they add nothing.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            calculator.add(field.getType().getName());
        }
        return calculator.size();
    }

    private void add(String clazzName) {
        Integer fieldSize = sizeMap.get(clazzName);
        size += fieldSize != null ? fieldSize : oopSize;
    }

    private int size() {
        // 按 8 字节对齐
        return (size + 7) & ~7;
    }


}
