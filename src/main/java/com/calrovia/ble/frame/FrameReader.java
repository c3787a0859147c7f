/*
 * Turns the hex text of a device frame into named values and copies them onto beans by reflection.
 * decode walks the PatternSegment that frames gives for a layout name, reading fields in order
 * with one cursor and building a list of entry maps for each group. readBean and readBeans look up
 * the layout bound to the bean class, fill the fields of matching names and, when the message
 * names a device, set its ids. The class-to-layout map is static state shared by the static block
 * and register, with no synchronization.
 */
package com.calrovia.ble.frame;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.FrameMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a device frame (the hex text of a handler message) by the layout registered for the
 * bean class, and fills the bean's fields of the same names. readBean gives one bean; readBeans
 * gives one bean per repetition of the layout's repeated group.
 */
public class FrameReader {
    private static final FrameBuilder frames = new FrameBuilder();
    /**
     * A later register for the same class replaces the earlier layout.
     */
    private static final Map<Class<?>, String> layouts = new HashMap<Class<?>, String>();

    /** Binds a bean class to the layout its frames follow. */
    public static void register(Class<?> beanClass, String layout) {
        layouts.put(beanClass, layout);
    }

    static {
        String beanPackage = "com.calrovia.ble.bean.";
        String[][] table = {
                {"DeviceInfoFrame", "pedometerDownloadInfo"}, {"SleepReadings", "pedometerSleepData"},
                {"PedometerData", "pedometerMeasurementDetail"}, {"WeightData_A2", "fatScalData"},
                {"WechatGlucoseReading", "wechatGlucoseData"}, {"HeartRateReadings", "notZippingData"}, {"BloodOxygenReadings", "notZippingData"},
                {"SportHeartRateRecord", "notZippingData"}, {"SwimmingRecord", "swimmingData"}, {"HeartRateRangeMinutes", "heartRateStatisticsData"},
                {"RunningRecord", "runningStatus"}, {"RunningCaloriesReadings", "calorieData"}, {"SportCaloriesRecord", "calorieData"},
                {"HeartBeatIntervals", "heartBeatData"}, {"SportPaceRecord", "sportPace"}, {"HealthWalkingRecord", "healthWalking"},
                {"CyclingRecord", "CyclingData"}, {"BodyBuildingRecord", "BodyBuildingData"}, {"BasketballRecord", "BasketballData"},
                {"FootballRecord", "FootballData"}, {"BadmintonRecord", "BadmintonData"}, {"VolleyballRecord", "VolleyballData"},
                {"PingPongRecord", "PingPongData"}, {"GamingRecord", "GamingData"}, {"YogaRecord", "YogaData"}};
        for (String[] row : table) {
            try {
                layouts.put(Class.forName(beanPackage + row[0]), row[1]);
            } catch (ClassNotFoundException e) {
                // A missing class fails static initialization, so FrameReader cannot be used at
                // all.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The values of a frame by field name; a repeated group gives a List of such maps. */
    public static Map<String, Object> decode(String layout, String hex) {
        PatternSegment pattern = frames.getPattern(layout);
        // An unknown layout or a message without data gives null, which readBean passes on and
        // readBeans turns into an empty list.
        if (pattern == null || hex == null) {
            return null;
        }
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        // A one-element array lets the nested read calls share and advance one cursor.
        int[] pos = {0};
        read(pattern.items, hex, pos, values);
        return values;
    }

    /**
     * Returns false as soon as a field would run past the end, and values read before that stay in
     * the map.
     */
    private static boolean read(List<PatternSegment.Item> items, String hex, int[] pos, Map<String, Object> values) {
        Object last = null;
        for (PatternSegment.Item item : items) {
            if (item.field != null) {
                // Length -1 takes every remaining digit, e.g. 10 digits at position 6 of a
                // 16-digit frame.
                int len = item.field.length < 0 ? hex.length() - pos[0] : item.field.length;
                if (pos[0] + len > hex.length()) {
                    return false;
                }
                last = item.field.read(hex.substring(pos[0], pos[0] + len));
                values.put(item.name, last);
                pos[0] += len;
            } else {
                // A loop repeats as often as the field just before it says, e.g. a count read as
                // Long 3 gives three entries, while a float or text before it gives zero.
                int times = item.loop ? (last instanceof Long ? ((Long) last).intValue() : 0) : item.count;
                List<Map<String, Object>> group = new ArrayList<Map<String, Object>>();
                // A negative count repeats until the hex text is used up.
                for (int i = 0; times < 0 ? pos[0] < hex.length() : i < times; i++) {
                    Map<String, Object> entry = new LinkedHashMap<String, Object>();
                    if (!read(item.group, hex, pos, entry)) {
                        // An entry cut short by the end of the frame is dropped and ends the
                        // group, and the cursor stays where it stopped.
                        break;
                    }
                    group.add(entry);
                }
                // The list shares a key with any top-level field of the first field's name, so the
                // later put wins.
                values.put(groupName(item), group);
            }
        }
        return true;
    }

    /** A group is named after its first field. */
    static String groupName(PatternSegment.Item group) {
        return group.group.isEmpty() ? "" : group.group.get(0).name;
    }

    public static <T> T readBean(Class<T> beanClass, FrameMessage message) {
        // The cast expects the message data to be the hex String.
        Map<String, Object> values = decode(layouts.get(beanClass), (String) message.getData());
        if (values == null) {
            return null;
        }
        T bean = newBean(beanClass);
        fill(bean, values, true);
        identify(bean, message.getDevice());
        return bean;
    }

    public static <T> List<T> readBeans(Class<T> beanClass, FrameMessage message) {
        Map<String, Object> values = decode(layouts.get(beanClass), (String) message.getData());
        List<T> beans = new ArrayList<T>();
        if (values == null) {
            return beans;
        }
        // Every list in the top-level map yields beans, so a layout with two groups gives the
        // beans of both, in map order.
        for (Object value : values.values()) {
            if (value instanceof List) {
                for (Object entry : (List<?>) value) {
                    T bean = newBean(beanClass);
                    // Top-level fields go on first and the entry's fields after, so the entry wins
                    // on a shared name.
                    fill(bean, values, false);
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) entry;
                    fill(bean, fields, false);
                    identify(bean, message.getDevice());
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    private static <T> T newBean(Class<T> beanClass) {
        try {
            // Needs an accessible no-arg constructor, and any failure, including one thrown by the
            // constructor, becomes an IllegalStateException.
            return beanClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no public no-arg constructor: " + beanClass, e);
        }
    }

    /**
     * Sets each value on the bean field of its name; with lists, a group of one field becomes the
     * list of that field's values.
     */
    static void fill(Object bean, Map<String, Object> values, boolean lists) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof List) {
                if (!lists) {
                    continue;
                }
                List<Object> flat = new ArrayList<Object>();
                for (Object entry : (List<?>) value) {
                    Map<?, ?> m = (Map<?, ?>) entry;
                    // A one-field entry is unwrapped, e.g. entries {hr=72} and {hr=75} become [72,
                    // 75], while larger entries stay maps.
                    flat.add(m.size() == 1 ? m.values().iterator().next() : m);
                }
                value = flat;
            }
            Field field = findField(bean.getClass(), e.getKey());
            // A value with no field of its name is skipped.
            if (field != null) {
                set(bean, field, value);
            }
        }
    }

    private static Field findField(Class<?> type, String name) {
        // The subclass is searched first, so its field hides a superclass field of the same name.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static void set(Object bean, Field field, Object value) {
        Class<?> t = field.getType();
        try {
            // Numbers are converted to the field type, e.g. a Float 1.5 into a long field gives 1,
            // and a field of no handled type keeps its value.
            if (value instanceof Number) {
                Number n = (Number) value;
                if (t == int.class || t == Integer.class) {
                    field.set(bean, n.intValue());
                } else if (t == long.class || t == Long.class) {
                    field.set(bean, n.longValue());
                } else if (t == float.class || t == Float.class) {
                    field.set(bean, n.floatValue());
                } else if (t == double.class || t == Double.class) {
                    field.set(bean, n.doubleValue());
                } else if (t == String.class) {
                    // A number into a String field becomes its text, e.g. Long 300 gives "300".
                    field.set(bean, String.valueOf(value));
                } else if (t.isAssignableFrom(value.getClass())) {
                    field.set(bean, value);
                }
            } else if (t.isInstance(value)) {
                field.set(bean, value);
            } else if (t == String.class && value != null) {
                field.set(bean, String.valueOf(value));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void identify(Object bean, LsDeviceInfo device) {
        if (device == null) {
            return;
        }
        invoke(bean, "setDeviceId", device.getDeviceId());
        invoke(bean, "setBroadcastId", device.getBroadcastID());
    }

    private static void invoke(Object bean, String name, String value) {
        try {
            // getMethod finds only public setters taking one String, inherited ones included.
            Method m = bean.getClass().getMethod(name, String.class);
            m.invoke(bean, value);
        } catch (NoSuchMethodException ignored) {
            // the bean carries no such id
        } catch (Exception e) {
            // A setter that throws surfaces as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
