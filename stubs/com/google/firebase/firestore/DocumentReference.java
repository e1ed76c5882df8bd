// Stand-in for the Cloud Firestore SDK: one document; reads and writes complete at once.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;
import java.util.function.Consumer;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(path));
    }

    public Task<Void> set(Map<String, ?> data) {
        firestore.set(path, data);
        return Tasks.forResult(null);
    }

    public Task<Void> update(Map<String, ?> data) {
        if (!firestore.update(path, data)) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
        }
        return Tasks.forResult(null);
    }

    Runnable listen(Consumer<DocumentSnapshot> listener) {
        return firestore.listen(() -> firestore.read(path), listener);
    }
}
