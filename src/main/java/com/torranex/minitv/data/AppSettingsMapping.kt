/*
 * Maps each Firestore snapshot to AppSettings, falling back to a default AppSettings when the
 * document is absent or toObject yields null.
 */
package com.torranex.minitv.data

import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun mapToAppSettings(source: Flow<DocumentSnapshot>): Flow<AppSettings> =
    source.map {
        if (it.exists()) {
            // ESTIMATE fills pending server timestamps with local estimates instead of null.
            it.toObject(AppSettings::class.java, DocumentSnapshot.ServerTimestampBehavior.ESTIMATE)
                ?: AppSettings()
        } else {
            AppSettings()
        }
    }
