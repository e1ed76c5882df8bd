/*
 * Predicate matching FirebaseFirestoreException, used to search an error's cause chain.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException

internal val FirestoreExceptionFilter: (Any?) -> Boolean = { it is FirebaseFirestoreException }
