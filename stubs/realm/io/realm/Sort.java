// Stand-in for Realm Java's io.realm.Sort: the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING(true),
    DESCENDING(false);

    private final boolean ascending;

    Sort(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean getValue() {
        return ascending;
    }
}
