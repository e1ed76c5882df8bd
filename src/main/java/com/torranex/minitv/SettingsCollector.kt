/*
 * Stores each settings emission on the activity, then runs three dependent activity checks in a
 * fixed order.
 */
package com.torranex.minitv

import com.torranex.minitv.data.AppSettings
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsCollector(private val activity: MainActivity) : FlowCollector<AppSettings?> {
    override suspend fun emit(value: AppSettings?) {
        // A null emission becomes a default AppSettings(), so this path never leaves the field
        // null.
        activity.currentSettings = value ?: AppSettings()
        // All three calls run after the assignment above.
        activity.updateSubscriptionUiState()
        activity.evaluateAdminPushUpdate()
        activity.checkAndRefreshFeedsIfChanged()
    }
}
