// Stand-in for the Firebase App Indexing API: the on-device index, kept in memory; it holds the
// items of the last update.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirebaseAppIndex {
    private static final FirebaseAppIndex INSTANCE = new FirebaseAppIndex();

    private volatile List<Indexable> indexed = Collections.emptyList();

    public static FirebaseAppIndex getInstance() {
        return INSTANCE;
    }

    public void update(Indexable... items) {
        indexed = Collections.unmodifiableList(Arrays.asList(items.clone()));
    }

    /** The items of the last update. */
    public List<Indexable> getIndexed() {
        return indexed;
    }
}
