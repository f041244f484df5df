// Stand-in for io.realm.Sort (Realm): sort order of query results.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
