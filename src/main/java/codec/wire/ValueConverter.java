/*
 * Converts a decoded value into the Java type a caller asks for, recursing through generic
 * collections, maps, arrays and WireBean fields. A parameterized Collection or Map is rebuilt
 * element by element against its type arguments, and any other parameterized type is handled as
 * its raw class. Bean targets go through toBean, which looks up each numeric key with desc.a and
 * converts the value against that field's generic type by calling convert again. Numbers are
 * resized or turned into Dates or pa constants, byte arrays become strings, and lists become
 * arrays. Anything that matches no rule is returned unchanged.
 */
package codec.wire;

import com.alibaba.wukong.auth.ka;
import com.alibaba.wukong.auth.na;
import com.alibaba.wukong.auth.pa;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Shapes a value read by ObjectReader into the requested type: numbers to the asked width,
 * field-id maps to WireBeans, lists to arrays or typed lists, ints to pa enums.
 */
public class ValueConverter {

    public static Object convert(Type type, Object value)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // A null value or a null target type passes through untouched, so a missing field stays
        // null.
        if (value == null || type == null) {
            return value;
        }
        // Example: List<Integer> with a decoded list of Longs gives a new ArrayList of Integers,
        // each Long converted through args[0].
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            // Both tests are needed; a Collection type paired with a non-collection value falls
            // through to convert(raw, value).
            if (Collection.class.isAssignableFrom(raw) && value instanceof Collection) {
                Collection<Object> out = newCollection(raw);
                for (Object o : (Collection<?>) value) {
                    out.add(convert(args[0], o));
                }
                return out;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                // Maps are rebuilt as a LinkedHashMap whatever the raw type is, which keeps the
                // decoded entry order; keys convert against args[0] and values against args[1].
                Map<Object, Object> out = new LinkedHashMap<Object, Object>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    out.put(convert(args[0], e.getKey()), convert(args[1], e.getValue()));
                }
                return out;
            }
            // Reached for other parameterized types, and for a Collection or Map type whose value
            // does not have that shape.
            return convert(raw, value);
        }
        // Type variables, wildcards and generic array types are not resolved; the value comes back
        // as decoded.
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> clazz = (Class<?>) type;
        if (WireBean.class.isAssignableFrom(clazz)) {
            return toBean(clazz, value);
        }
        // Object as the target keeps whatever the decoder produced.
        if (clazz == Object.class) {
            return value;
        }
        // The narrowing Number methods truncate; for example Long 300 asked as byte gives 44,
        // since only the low 8 bits are kept.
        if (value instanceof Number) {
            Number n = (Number) value;
            if (clazz == Integer.class || clazz == int.class) {
                return n.intValue();
            } else if (clazz == Long.class || clazz == long.class) {
                return n.longValue();
            } else if (clazz == Short.class || clazz == short.class) {
                return n.shortValue();
            } else if (clazz == Byte.class || clazz == byte.class) {
                return n.byteValue();
            } else if (clazz == Float.class || clazz == float.class) {
                return n.floatValue();
            } else if (clazz == Double.class || clazz == double.class) {
                return n.doubleValue();
            } else if (clazz == Date.class) {
                return new Date(n.longValue());
            } else if (clazz.isEnum() && pa.class.isAssignableFrom(clazz)) {
                for (Object constant : clazz.getEnumConstants()) {
                    if (((pa) constant).zb() == n.intValue()) {
                        return constant;
                    }
                }
                return null;
            }
        }
        // Bytes asked for as a String are decoded as UTF-8.
        if (clazz == String.class && value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        // Builds an array of the component type and converts each element into it; for int[] from
        // a list of Longs 1 and 2, each becomes Integer and Array.set unwraps it into the int
        // array.
        if (clazz.isArray() && value instanceof List) {
            List<?> list = (List<?>) value;
            Object array = Array.newInstance(clazz.getComponentType(), list.size());
            for (int i = 0; i < list.size(); i++) {
                Array.set(array, i, convert(clazz.getComponentType(), list.get(i)));
            }
            return array;
        }
        // A value of a different kind than the target, such as a String asked as Integer, comes
        // back unchanged rather than failing.
        return value;
    }

    /**
     * Picks the first of ArrayList, LinkedHashSet, TreeSet, ArrayDeque that the requested type
     * accepts: List or Collection gives ArrayList, Set gives LinkedHashSet, SortedSet gives
     * TreeSet, Queue or Deque gives ArrayDeque. Any other type must have a no-argument
     * constructor; an interface matching none of them makes getDeclaredConstructor throw.
     */
    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> raw)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        if (raw.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        }
        if (raw.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        }
        if (raw.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<Object>();
        }
        if (raw.isAssignableFrom(ArrayDeque.class)) {
            return new ArrayDeque<Object>();
        }
        return (Collection<Object>) raw.getDeclaredConstructor().newInstance();
    }

    /**
     * A field-id map fills a new bean; an empty array (a bean written with no fields) gives an
     * empty bean.
     */
    private static Object toBean(Class<?> clazz, Object value)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // A value that is already an instance of the bean class is used as is.
        if (clazz.isInstance(value)) {
            return value;
        }
        // The bean is created before the value is checked, so any non-map value, such as the empty
        // array of a field-less bean, yields a bean with default fields.
        Object bean = clazz.getDeclaredConstructor().newInstance();
        if (!(value instanceof Map)) {
            return bean;
        }
        na desc = na.a(clazz);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            // Keys that are not numbers are skipped; a Long 3 and an Integer 3 both give id 3.
            if (!(e.getKey() instanceof Number)) {
                continue;
            }
            int id = ((Number) e.getKey()).intValue();
            ka field = desc.a(id);
            // Ids that desc.a does not know are ignored, so extra fields in the data do not fail
            // the decode.
            if (field == null) {
                continue;
            }
            // Converting against the field's generic type lets nested beans, lists and maps take
            // their declared shapes.
            Object v = convert(field.BAb.getGenericType(), e.getValue());
            // A WireMessage receives each value through setField with its id; other beans have the
            // field set by reflection.
            if (bean instanceof WireMessage) {
                ((WireMessage) bean).setField(id, v);
            } else {
                field.BAb.set(bean, v);
            }
        }
        return bean;
    }
}
