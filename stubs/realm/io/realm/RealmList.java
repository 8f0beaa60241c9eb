// Stand-in for Realm Java's io.realm.RealmList: a list field of a stored model. A list made with
// `new` is unmanaged; the list of a stored object is that object's own list and is valid while the
// object is.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    // the stored object that holds this list, null while unmanaged
    transient RealmObject owner;

    public RealmList() {
    }

    public boolean isValid() {
        return owner == null || owner.isValid();
    }

    public boolean isLoaded() {
        return true;
    }
}
