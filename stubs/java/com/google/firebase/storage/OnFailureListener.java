// Stand-in for the Play-services task failure listener (not served here).
package com.google.firebase.storage;

public interface OnFailureListener {
    void onFailure(Exception e);
}
