// Stand-in for the red-packet SDK's bean parcelling (com.easemob.redpacketsdk.bean): writes and
// reads a bean's public fields, in name order, through Parcel.writeValue / readValue.
package com.easemob.redpacketsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BeanParcels {
    private BeanParcels() {
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                list.add(field);
            }
        }
        list.sort(Comparator.comparing(Field::getName));
        return list;
    }

    static void write(Object bean, Parcel dest) {
        try {
            for (Field field : fields(bean.getClass())) {
                dest.writeValue(field.get(bean));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                try {
                    T bean = type.getDeclaredConstructor().newInstance();
                    for (Field field : fields(type)) {
                        Object value = in.readValue(type.getClassLoader());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(bean, value);
                        }
                    }
                    return bean;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
