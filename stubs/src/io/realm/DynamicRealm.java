/*
 * Stand-in for io.realm.DynamicRealm (io.realm:realm-android-library), see Realm: what a
 * RealmMigration receives.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
