/*
 * Stand-in for io.realm.RealmQuery (io.realm:realm-android-library), see Realm: the members the
 * app calls on where(Class).
 */
package io.realm;

import java.lang.reflect.Field;

public class RealmQuery<E extends RealmObject> {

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

    /** The largest value of an integer field, null when no row holds a value. */
    public Number max(String fieldName) {
        // An unknown field name is not checked up front, unlike the real query, which throws
        // IllegalArgumentException.
        Field field = null;
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(fieldName)) {
                field = f;
            }
        }
        Long max = null;
        for (E row : realm.rows(clazz)) {
            Number value = (Number) Realm.get(field, row);
            if (value != null && (max == null || value.longValue() > max)) {
                max = value.longValue();
            }
        }
        return max;
    }
}
