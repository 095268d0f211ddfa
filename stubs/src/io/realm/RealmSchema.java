/*
 * Stand-in for io.realm.RealmSchema (io.realm:realm-android-library), see Realm. The in-memory
 * store has no schema; the app only fetches it.
 */
package io.realm;

public class RealmSchema {

    RealmSchema() {
    }
}
