/*
 * Stand-in for io.realm.Realm (io.realm:realm-android-library), whose native part is built for
 * Android's libc and does not load on a JVM. The objects live in memory for the life of the
 * process: one map per class, shared by every instance opened with the same configuration.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    /** Per configuration path: per class, the rows by primary key, in insertion order. */
    private static final Map<String, Map<Class<?>, Map<Object, RealmObject>>> STORES = new HashMap<>();
    static Context applicationContext;

    private final Map<Class<?>, Map<Object, RealmObject>> store;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, Map<Object, RealmObject>> shared = STORES.get(configuration.getPath());
            if (shared == null) {
                shared = new HashMap<>();
                STORES.put(configuration.getPath(), shared);
            }
            store = shared;
        }
    }

    /** Each call takes the given context, so a new Application also gets its own files folder. */
    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** Every instance here is opened with its configuration; there is no default one. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // A new instance over the shared maps on every call, unlike the real Realm, which hands
        // out a cached instance per thread and configuration.
        return new Realm(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        // The flag is held per instance, so two instances of one path can write at once; the real
        // Realm makes a second writer wait.
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    /**
     * Adds each JSON object as a new row, or, when a row with its primary key exists, sets on that
     * row only the fields the JSON object holds.
     */
    public <E extends RealmObject> void createOrUpdateAllFromJson(Class<E> clazz, JSONArray json) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        Field key = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key defined");
        }
        Gson gson = new Gson();
        // Rows go into the shared maps at once, so other instances see them before
        // commitTransaction, unlike the real Realm, where they appear only after the commit.
        synchronized (store) {
            Map<Object, RealmObject> rows = table(clazz);
            for (int i = 0; i < json.length(); i++) {
                JSONObject item;
                try {
                    item = json.getJSONObject(i);
                } catch (JSONException e) {
                    throw new RuntimeException("Could not map Json", e);
                }
                if (!item.has(key.getName())) {
                    throw new IllegalArgumentException("JSON object doesn't have the primary key field '" + key.getName() + "'.");
                }
                E parsed = gson.fromJson(item.toString(), clazz);
                Object id = get(key, parsed);
                RealmObject row = rows.get(id);
                if (row == null) {
                    rows.put(id, parsed);
                    continue;
                }
                for (Field field : fields(clazz)) {
                    if (item.has(field.getName())) {
                        try {
                            field.set(row, get(field, parsed));
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }

    /** A copy of the class's rows, in insertion order. */
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        synchronized (store) {
            for (RealmObject row : table(clazz).values()) {
                // These are the stored objects themselves; setting their fields changes the store
                // with no transaction check, unlike real managed objects, which throw outside a
                // transaction.
                rows.add(clazz.cast(row));
            }
        }
        return rows;
    }

    private Map<Object, RealmObject> table(Class<?> clazz) {
        Map<Object, RealmObject> rows = store.get(clazz);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            store.put(clazz, rows);
        }
        return rows;
    }

    /** The stored fields of a model class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
