// Helper of the Firebase stand-ins (not part of the Firebase API): where the stand-in server's
// files live and how its callbacks reach the main thread.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

    /** Whether the device has a connection: the server can only be reached then. */
    public static boolean online() {
        ConnectivityManager manager = (ConnectivityManager) ActivityThread.currentApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Delivers a callback on the main thread, as the real clients do. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
