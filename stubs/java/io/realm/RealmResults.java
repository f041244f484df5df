// Stand-in for io.realm.RealmResults (Realm): the live answer of a query, rerun after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> snapshot;
    private long version = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private synchronized List<E> rows() {
        long current = Realm.version();
        if (snapshot == null || version != current) {
            snapshot = query.run();
            version = current;
        }
        return snapshot;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Results stay usable until the Realm they came from is closed. */
    public boolean isValid() {
        return !realm.isClosed();
    }

    /**
     * No write-transaction or closed-Realm check here, unlike Realm, which throws
     * IllegalStateException when this is called outside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        if (rows.isEmpty()) {
            return false;
        }
        for (E e : new ArrayList<>(rows)) {
            Realm.deleteObject(e);
        }
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.addListener(realm, this, listener);
    }

    public void removeAllChangeListeners() {
        Realm.removeListeners(this);
    }
}
