// Stand-in for the Firebase Realtime Database client (not served here): reads a local JSON tree
// from <firebase.stub.dir>/database.json (default stubs/firebase/database.json).
package com.google.firebase.database;

import com.google.firebase.FirebaseStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /** Listeners added and not removed yet; the client holds them, as the real one does. */
    final Set<ValueEventListener> listeners = ConcurrentHashMap.newKeySet();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Reads the whole tree afresh; throws if the file is missing or not JSON. */
    JsonElement readTree() throws Exception {
        File file = new File(FirebaseStub.dataDir(), "database.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
