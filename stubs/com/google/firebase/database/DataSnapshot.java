// Stand-in for the remote database's snapshots (see FirebaseDatabase): an object is filled
// field by field through its empty constructor.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Can't convert " + value + " to " + valueType.getName());
        }
        try {
            // Fills only public fields from same-named map entries, without the setters and number
            // conversion the library applies, so a Long can't fill an int field.
            T object = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                Object fieldValue = ((Map<?, ?>) value).get(field.getName());
                if (fieldValue != null) {
                    field.set(object, fieldValue);
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
