/*
 * Stand-in for io.realm.RealmMigration (io.realm:realm-android-library), see Realm. The in-memory
 * store never calls it.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
