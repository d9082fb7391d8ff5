// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a node.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;
    private final String orderBy;

    DataSnapshot(String key, JsonElement value, String orderBy) {
        this.key = key;
        this.value = value;
        this.orderBy = orderBy;
    }

    /** Ordered by the orderBy child's value, those without it first, then by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue(), null));
            }
        }
        children.sort(Comparator.comparing((DataSnapshot child) -> child.childValue(orderBy),
                Comparator.nullsFirst(Comparator.<String>naturalOrder())).thenComparing(child -> child.key));
        return children;
    }

    private String childValue(String childKey) {
        JsonElement child = childKey != null && value.isJsonObject() ? value.getAsJsonObject().get(childKey) : null;
        return child != null && child.isJsonPrimitive() ? child.getAsString() : null;
    }

    /** Throws JsonParseException where the node can't be that class. */
    public <T> T getValue(Class<T> valueType) {
        return new Gson().fromJson(value, valueType);
    }
}
