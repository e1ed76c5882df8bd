// Stand-in for the Firebase Auth SDK: the Firebase.auth accessor.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
