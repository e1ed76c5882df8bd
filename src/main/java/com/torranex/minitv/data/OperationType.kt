/*
 * Labels which kind of Firestore call failed in error logs.
 */
package com.torranex.minitv.data

enum class OperationType {
    GET,
    LIST,
    WRITE
}
