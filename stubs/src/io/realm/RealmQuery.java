/*
 * Stand-in for io.realm.RealmQuery (io.realm:realm-android-library), see Realm: the members the
 * app calls on where(Class).
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private static final List<Class<?>> INTEGRAL = Arrays.<Class<?>>asList(int.class, long.class,
            short.class, byte.class, Integer.class, Long.class, Short.class, Byte.class);
    private static final List<Class<?>> DECIMAL = Arrays.<Class<?>>asList(float.class,
            double.class, Float.class, Double.class);

    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Every row of the class, in insertion order, as they are now. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.rows(clazz));
    }

    /**
     * Like Realm: a Long for an integer field, a Double for a float field, null when no row holds
     * a value.
     */
    public Number max(String fieldName) {
        Field field = null;
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(fieldName)) {
                field = f;
            }
        }
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        boolean integral = INTEGRAL.contains(field.getType());
        if (!integral && !DECIMAL.contains(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch - not a number.");
        }
        Number max = null;
        for (E row : realm.rows(clazz)) {
            Number value = (Number) Realm.get(field, row);
            if (value == null) {
                continue;
            }
            if (integral && (max == null || value.longValue() > max.longValue())) {
                max = value.longValue();
            } else if (!integral && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value.doubleValue();
            }
        }
        return max;
    }
}
