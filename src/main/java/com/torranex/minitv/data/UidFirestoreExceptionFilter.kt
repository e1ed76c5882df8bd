/*
 * Matches FirebaseFirestoreException instances; null and other throwables give false.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.FirebaseFirestoreException

internal val UidFirestoreExceptionFilter: (Any?) -> Boolean = { it is FirebaseFirestoreException }
