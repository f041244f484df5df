// Stand-in for io.realm.RealmChangeListener (Realm): told after a write transaction commits.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
