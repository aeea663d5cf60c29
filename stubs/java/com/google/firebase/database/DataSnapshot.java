// Stand-in for the Firebase Realtime Database snapshot (not served here): wraps one node of the
// local JSON tree. Objects read as HashMap<String,Object>, arrays as ArrayList (children keyed
// "0","1",...), numbers as Long or Double.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final JsonElement node;

    DataSnapshot(JsonElement node) {
        this.node = node;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node != null && node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) node).entrySet()) {
                children.add(new DataSnapshot(e.getValue()));
            }
        } else if (node != null && node.isJsonArray()) {
            JsonArray array = (JsonArray) node;
            for (int i = 0; i < array.size(); i++) {
                children.add(new DataSnapshot(array.get(i)));
            }
        }
        return children;
    }

    public Object getValue() {
        return toValue(node);
    }

    public <T> T getValue(Class<T> cls) {
        if (node == null || node.isJsonNull()) return null;
        // In this stub, Gson fills the object field by field, whereas Firebase's own mapper needs
        // a no-argument constructor and reads public fields and getter/setter pairs, so the
        // mapping rules differ.
        return GSON.fromJson(node, cls);
    }

    private static Object toValue(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) e).entrySet()) {
                map.put(entry.getKey(), toValue(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) list.add(toValue(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String s = p.getAsString();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException notWhole) {
                return p.getAsDouble();
            }
        }
        return p.getAsString();
    }
}
