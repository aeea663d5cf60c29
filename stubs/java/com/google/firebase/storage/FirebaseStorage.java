// Stand-in for the Firebase Cloud Storage client (not served here): objects are files under
// <firebase.stub.dir>/storage (default stubs/firebase/storage).
package com.google.firebase.storage;

import com.google.firebase.FirebaseStub;

import java.io.File;

public final class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File root() {
        return new File(FirebaseStub.dataDir(), "storage");
    }
}
