/*
 * Stand-in for io.realm.RealmConfiguration (io.realm:realm-android-library), see Realm. The
 * in-memory store has no schema, so the version, the migration and the delete flag are ignored.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    /** The file the real library would use; the in-memory store is shared by this path. */
    String getPath() {
        return path;
    }

    public static class Builder {

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.applicationContext.getFilesDir(), "default.realm").getAbsolutePath());
        }
    }
}
