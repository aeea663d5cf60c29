// Stand-in for the Firebase Realtime Database error (not served here): a read that failed.
package com.google.firebase.database;

public final class DatabaseError {

    DatabaseError() {
    }
}
