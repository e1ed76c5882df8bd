/*
 * Adapts back-press dispatchers to the navigation-event owner interface by wrapping them in
 * anonymous objects. The first overload is bound to one fixed dispatcher. The second reads the
 * owner's dispatcher on every access, so it picks up whatever the owner returns at that time.
 */
package androidx.activity

import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.NavigationEventDispatcherOwner

internal object NavigationEventDispatcherOwnerFactory {

    @JvmStatic
    fun create(
        onBackPressedDispatcher: OnBackPressedDispatcher
    ): NavigationEventDispatcherOwner =
        object : NavigationEventDispatcherOwner {
            // This is a getter rather than a stored value, so the conversion call runs again on
            // every read.
            override val navigationEventDispatcher: NavigationEventDispatcher
                get() = onBackPressedDispatcher.asNavigationEventDispatcher()
        }

    @JvmStatic
    fun create(
        onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner
    ): NavigationEventDispatcherOwner =
        object : NavigationEventDispatcherOwner {
            override val navigationEventDispatcher: NavigationEventDispatcher
                get() =
                    onBackPressedDispatcherOwner.onBackPressedDispatcher.asNavigationEventDispatcher()
        }
}
