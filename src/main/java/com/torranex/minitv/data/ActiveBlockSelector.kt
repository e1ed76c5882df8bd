/*
 * Returns the uid block if currently blocked, else the device block, else null.
 */
package com.torranex.minitv.data

internal val activeBlockSelector: suspend (BlockedDevice?, BlockedDevice?) -> BlockedDevice? = { uidBan, devBan ->
    when {
        uidBan != null && uidBan.isCurrentlyBlocked() -> uidBan
        devBan != null && devBan.isCurrentlyBlocked() -> devBan
        else -> null
    }
}
