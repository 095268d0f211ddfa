/*
 * Stand-in for io.realm.RealmResults (io.realm:realm-android-library), see Realm. Unlike the real
 * one it does not follow later changes: it holds the rows as they were when the query ran.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }
}
