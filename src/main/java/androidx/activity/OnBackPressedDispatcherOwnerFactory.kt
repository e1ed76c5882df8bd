/*
 * Wraps a given back-press dispatcher and lifecycle into an anonymous owner whose two properties
 * hand back those objects, with no state of its own.
 */
package androidx.activity

import androidx.lifecycle.Lifecycle

internal object OnBackPressedDispatcherOwnerFactory {

    @JvmStatic
    fun create(onBackPressedDispatcher: OnBackPressedDispatcher, lifecycle: Lifecycle): OnBackPressedDispatcherOwner =
        object : OnBackPressedDispatcherOwner {
            override val onBackPressedDispatcher: OnBackPressedDispatcher
                get() = onBackPressedDispatcher
            override val lifecycle: Lifecycle
                get() = lifecycle
        }
}
