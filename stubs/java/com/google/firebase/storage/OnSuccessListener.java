// Stand-in for the Play-services task success listener (not served here).
package com.google.firebase.storage;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
