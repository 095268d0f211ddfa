/*
 * Realm migration hook that fetches the schema but makes no changes for any version step.
 */
package com.callavio.lastminutead.sorsjegyvilag;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

class TicketAppMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

        RealmSchema schema = realm.getSchema();
    }
}
