// Stand-in for io.realm.RealmQuery (Realm): conditions on one class's stored objects, matched by field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private interface Condition {
        boolean test(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Conditions joined by AND inside a group, groups joined by OR. */
    private final List<List<Object[]>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<Object[]>());
    }

    RealmQuery<E> copy() {
        RealmQuery<E> q = new RealmQuery<>(realm, clazz);
        q.groups.clear();
        for (List<Object[]> g : groups) {
            q.groups.add(new ArrayList<>(g));
        }
        q.sortField = sortField;
        q.sortOrder = sortOrder;
        return q;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        Realm.field(clazz, fieldName);
        groups.get(groups.size() - 1).add(new Object[]{fieldName, condition});
        return this;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public RealmQuery<E> equalTo(String fieldName, final String value) {
        // A condition on a field of another type simply fails to match here, unlike Realm, which
        // throws IllegalArgumentException for the type mismatch.
        return add(fieldName, new Condition() {
            public boolean test(Object v) {
                return same(v, value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Integer value) {
        return add(fieldName, new Condition() {
            public boolean test(Object v) {
                if (v == null || value == null) {
                    return v == value;
                }
                return v instanceof Number && ((Number) v).longValue() == value.longValue();
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            public boolean test(Object v) {
                return !same(v, value);
            }
        });
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Object[]>());
        return this;
    }

    RealmQuery<E> sortBy(String fieldName, Sort order) {
        Realm.field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy());
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, copy().sortBy(fieldName, sortOrder));
    }

    public E findFirst() {
        List<E> rows = run();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run().size();
    }

    public Number max(String fieldName) {
        Field f = Realm.field(clazz, fieldName);
        Number max = null;
        for (E e : run()) {
            Object v = Realm.read(f, e);
            // Unlike Realm, which throws IllegalArgumentException for a non-numeric field, this
            // stub skips non-numbers and returns null when none match.
            if (v instanceof Number && (max == null || ((Number) v).doubleValue() > max.doubleValue())) {
                max = (Number) v;
            }
        }
        return max;
    }

    /** The matching stored objects, in insertion order or sorted. */
    List<E> run() {
        List<E> all = Realm.table(clazz);
        List<E> out = new ArrayList<>();
        for (E e : all) {
            if (matches(e)) {
                out.add(e);
            }
        }
        if (sortField != null) {
            final Field f = Realm.field(clazz, sortField);
            final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
            Collections.sort(out, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Object va = Realm.read(f, a);
                    Object vb = Realm.read(f, b);
                    if (va == null || vb == null) {
                        return sign * ((va == null ? 0 : 1) - (vb == null ? 0 : 1));
                    }
                    return sign * ((Comparable<Object>) va).compareTo(vb);
                }
            });
        }
        return out;
    }

    private boolean matches(E e) {
        for (List<Object[]> group : groups) {
            boolean all = true;
            for (Object[] c : group) {
                if (!((Condition) c[1]).test(Realm.read(Realm.field(clazz, (String) c[0]), e))) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
