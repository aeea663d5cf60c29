// Helper of the Firebase stand-ins (not part of the Firebase API): where the stand-in server's
// files live and how its callbacks reach the main thread.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public final class FirebaseStub {
    /** System property naming the data folder; holds database.json and storage/. */
    public static final String DIR_PROPERTY = "firebase.stub.dir";
    public static final String DEFAULT_DIR = "stubs/firebase";

    private FirebaseStub() {
    }

    public static File dataDir() {
        return new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
    }

    /** Delivers a callback on the main thread, as the real clients do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
