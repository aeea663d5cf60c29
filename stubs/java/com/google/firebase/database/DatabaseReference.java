// Stand-in for the Firebase Realtime Database reference (not served here): a path into the local
// JSON tree; a listener gets the node once, on the main thread, unless it was removed by then.
package com.google.firebase.database;

import com.google.firebase.FirebaseStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = trim(path == null ? "" : path);
    }

    private static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.listeners.add(listener);
        if (!FirebaseStub.online()) return listener; // like the real client, it waits for a connection
        JsonElement node;
        try {
            node = find(database.readTree());
        } catch (Exception e) {
            node = null; // an unreadable tree fails like a missing node
        }
        if (node == null || node.isJsonNull()) {
            FirebaseStub.post(() -> {
                if (database.listeners.contains(listener)) listener.onCancelled(new DatabaseError());
            });
            return listener;
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        FirebaseStub.post(() -> {
            if (database.listeners.contains(listener)) listener.onDataChange(snapshot);
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    private JsonElement find(JsonElement root) {
        JsonElement node = root;
        if (path.isEmpty()) return node;
        for (String part : path.split("/")) {
            if (node == null) return null;
            if (node.isJsonObject()) {
                node = ((JsonObject) node).get(part);
            } else if (node.isJsonArray()) {
                JsonArray array = (JsonArray) node;
                try {
                    int i = Integer.parseInt(part);
                    node = i >= 0 && i < array.size() ? array.get(i) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return node;
    }
}
