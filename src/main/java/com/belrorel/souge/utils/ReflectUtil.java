/*
 * Copies values from a Map onto an object's fields by name, and turns an object into a Map. Both
 * walk the class chain from the runtime class up to, but not including, Object. Values that
 * already fit the field type are assigned directly, numbers are narrowed or widened by hand, and
 * anything else is converted by a shared Jackson ObjectMapper using the field's generic type. A
 * value that cannot be converted leaves that field as it was, without stopping the other fields.
 */
package com.belrorel.souge.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把服务端返回的 Map（Jackson 解析出的 value：数字为 Integer/Long/Double，对象为 Map，数组为 List）
 * 按字段名写进 bean 的字段（含父类字段），以及反过来把 bean 转成 Map。
 */
public final class ReflectUtil {

    /**
     * Unknown properties are ignored, so a nested map with extra keys still converts into the
     * field's type.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ReflectUtil() {
    }

    /**
     * 对 map 中每个与 obj 字段同名的键赋值：类型相符的直接赋值；数字按字段的数字类型换算；
     * 其他（嵌套对象、列表、枚举名、字符串里的数字等）按字段的声明类型转换。
     * 值为 null、键无对应字段、static/final 字段、无法转换的值都跳过，字段保持原值。
     */
    public static void mapToObject(Map<String, ?> map, Object obj) {
        if (map == null || obj == null) {
            return;
        }
        // Subclass fields are visited before superclass fields. When both declare a field with the
        // same name, both receive the value.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static and final fields are never written, and compiler-generated synthetic
                // fields are skipped.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
                    continue;
                }
                // A missing key and a key mapped to null both leave the field untouched.
                if (!map.containsKey(field.getName())) {
                    continue;
                }
                Object value = map.get(field.getName());
                if (value == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object converted = convert(value, field);
                    // A conversion that produces null is not assigned, so the old value stays.
                    if (converted != null) {
                        field.set(obj, converted);
                    }
                } catch (Exception e) {
                    // 该字段的值无法转换，保持原值
                }
            }
        }
    }

    /**
     * 同 mapToObject：用服务端返回的 map 更新已有对象（如详情接口刷新从列表带来的对象）
     */
    public static void mapToObjectFromNet(Map<String, ?> map, Object obj) {
        // Delegates straight to mapToObject, with the same skipping rules.
        mapToObject(map, obj);
    }

    /**
     * 把 bean 的非 static 字段（含父类字段）按字段名放进 Map，值为 null 的也放入
     */
    public static Map<String, Object> beanToMap(Object obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (obj == null) {
            return map;
        }
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The name check keeps the first field seen, which is the subclass's when names
                // clash. Final fields are included here even though mapToObject never writes them.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(obj));
                } catch (Exception e) {
                    // 不可读的字段略过
                }
            }
        }
        return map;
    }

    private static Object convert(Object value, Field field) {
        Class<?> type = field.getType();
        // Primitive field types are boxed so that isInstance can match the boxed value coming from
        // the map.
        if (type.isPrimitive()) {
            type = wrap(type);
        }
        // Maps and Collections always go through Jackson, even when their raw type matches, so
        // generic element types are applied; a List of Maps can become a List of beans this way.
        if (type.isInstance(value) && !(value instanceof Map) && !(value instanceof java.util.Collection)) {
            return value;
        }
        // Numbers are converted with Number's primitive accessors. A Double 3.7 into an int field
        // becomes 3, a Long too large for int wraps around, and an Integer 5 into a String field
        // becomes "5". Other target types fall through to Jackson.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class) return n.intValue();
            if (type == Long.class) return n.longValue();
            if (type == Double.class) return n.doubleValue();
            if (type == Float.class) return n.floatValue();
            if (type == Short.class) return n.shortValue();
            if (type == Byte.class) return n.byteValue();
            if (type == String.class) return String.valueOf(value);
        }
        // Jackson covers the rest, such as a numeric string into an int field or an enum name into
        // an enum field. If it cannot convert, it throws, and mapToObject skips the field.
        JavaType javaType = MAPPER.getTypeFactory().constructType(field.getGenericType());
        return MAPPER.convertValue(value, javaType);
    }

    private static Class<?> wrap(Class<?> primitive) {
        if (primitive == int.class) return Integer.class;
        if (primitive == long.class) return Long.class;
        if (primitive == double.class) return Double.class;
        if (primitive == float.class) return Float.class;
        if (primitive == boolean.class) return Boolean.class;
        if (primitive == short.class) return Short.class;
        if (primitive == byte.class) return Byte.class;
        if (primitive == char.class) return Character.class;
        // A non-primitive type is returned unchanged.
        return primitive;
    }
}
