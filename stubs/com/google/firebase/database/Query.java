// Stand-in for the remote database's queries (see FirebaseDatabase): a read of one path, the
// last children only when limited.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limitLast;

    Query(FirebaseDatabase database, List<String> path, int limitLast) {
        this.database = database;
        this.path = path;
        this.limitLast = limitLast;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /**
     * Calls onDataChange at once on the caller's thread, with children in insertion order; the
     * library answers asynchronously.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = database.read(path);
        if (value instanceof Map) {
            Map<?, ?> children = (Map<?, ?>) value;
            Map<Object, Object> copy = new LinkedHashMap<>();
            int skip = limitLast > 0 ? Math.max(0, children.size() - limitLast) : 0;
            for (Map.Entry<?, ?> child : children.entrySet()) {
                if (skip-- <= 0) {
                    copy.put(child.getKey(), child.getValue());
                }
            }
            value = copy;
        }
        listener.onDataChange(new DataSnapshot(value));
    }
}
