/*
 * Stand-in for io.realm.RealmObject (io.realm:realm-android-library), see Realm: the base class of
 * the stored models. It has no fields, so Gson reads and writes only the model's own.
 */
package io.realm;

public abstract class RealmObject {
}
