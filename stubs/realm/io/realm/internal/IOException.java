// Stand-in for Realm Java's io.realm.internal.IOException: thrown when Realm cannot set up its
// files.
package io.realm.internal;

public class IOException extends RuntimeException {
    public IOException(String message) {
        super(message);
    }
}
