// Stand-in for io.realm.RealmObject (Realm): base of stored objects, with validity, deletion and change listeners.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Set on the store's own copy of an object. */
    transient boolean managed;
    /** Set once the store's copy is deleted. */
    transient boolean deleted;

    /** True for an object the store does not keep, or one it keeps and has not deleted. */
    public final boolean isValid() {
        // Unlike Realm, this ignores whether the object's Realm is closed.
        return !managed || !deleted;
    }

    public final void deleteFromRealm() {
        Realm.deleteObject(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        Realm.addListener(null, this, listener);
    }
}
