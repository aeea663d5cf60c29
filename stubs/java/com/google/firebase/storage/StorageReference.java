// Stand-in for the Firebase Cloud Storage reference (not served here): a path to a local file;
// downloads complete at once and report on the main thread.
package com.google.firebase.storage;

import com.google.firebase.FirebaseStub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String p = childPath;
        while (p.startsWith("/")) p = p.substring(1);
        return new StorageReference(storage, path.isEmpty() ? p : path + "/" + p);
    }

    public String getPath() {
        return "/" + path;
    }

    private File source() throws FileNotFoundException {
        File file = new File(storage.root(), path);
        if (!FirebaseStub.online()) throw new FileNotFoundException("No connection to the server");
        if (path.isEmpty() || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location " + getPath());
        }
        return file;
    }

    /** Reads the whole object; fails if it is missing or larger than maxDownloadSizeBytes. */
    public StorageTask<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            File file = source();
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("Object " + getPath() + " is larger than " + maxDownloadSizeBytes + " bytes");
            }
            return StorageTask.succeeded(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return StorageTask.failed(e);
        }
    }

    /** Copies the object to destination (its folder is created if needed). */
    public FileDownloadTask getFile(File destination) {
        try {
            File file = source();
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            Files.copy(file.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new FileDownloadTask(new FileDownloadTask.TaskSnapshot(), null);
        } catch (Exception e) {
            return new FileDownloadTask(null, e);
        }
    }
}
