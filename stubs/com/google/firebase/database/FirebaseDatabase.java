// Stand-in for the remote database, which no registry here serves: one in-memory tree for the
// process, read and written through references to its paths.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new LinkedHashMap<>();
    private long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.segments(path));
    }

    /** Push keys sort in the order they were made. */
    synchronized String nextPushKey() {
        return String.format(Locale.US, "-%015d", ++pushCount);
    }

    @SuppressWarnings("unchecked")
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return node;
    }

    /** A null value removes the node. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String segment : path.subList(0, path.size() - 1)) {
            Object next = node.get(segment);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(segment, next);
            }
            node = (Map<String, Object>) next;
        }
        String key = path.get(path.size() - 1);
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
    }
}
