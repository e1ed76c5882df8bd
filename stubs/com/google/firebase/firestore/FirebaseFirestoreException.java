// Stand-in for the Cloud Firestore SDK: a failed Firestore operation.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends RuntimeException {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
