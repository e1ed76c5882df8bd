/*
 * A function object that returns true only when its argument is a FirebaseFirestoreException, so
 * null yields false.
 */
package com.torranex.minitv

import com.google.firebase.firestore.FirebaseFirestoreException

/**
 * Predicate for filtering Firestore exceptions
 */
private object FirestoreExceptionPredicate : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean = it is FirebaseFirestoreException
}
