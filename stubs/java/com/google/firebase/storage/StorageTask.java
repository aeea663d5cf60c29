// Stand-in for the Firebase/Play-services task type (not served here): an already finished
// result or failure; each listener added is called once, on the main thread.
package com.google.firebase.storage;

import com.google.firebase.FirebaseStub;

public class StorageTask<T> {
    private final T result;
    private final Exception exception;

    StorageTask(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    static <T> StorageTask<T> succeeded(T result) {
        return new StorageTask<>(result, null);
    }

    static <T> StorageTask<T> failed(Exception e) {
        return new StorageTask<>(null, e);
    }

    public StorageTask<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
        if (exception == null) FirebaseStub.post(() -> listener.onSuccess(result));
        return this;
    }

    public StorageTask<T> addOnFailureListener(final OnFailureListener listener) {
        if (exception != null) FirebaseStub.post(() -> listener.onFailure(exception));
        return this;
    }
}
