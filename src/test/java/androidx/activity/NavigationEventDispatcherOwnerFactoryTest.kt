/*
 * Checks that a completed back event fed through a navigation event dispatcher owner reaches an
 * OnBackPressedDispatcher callback in three setups: an owner built straight from a dispatcher, one
 * built from an OnBackPressedDispatcherOwner, and one built from an owner made by
 * OnBackPressedDispatcherOwnerFactory with a given lifecycle. Each callback appends its name to
 * the shared list, so the final order shows which dispatcher handled each back.
 */
package androidx.activity

import androidx.lifecycle.LifecycleRegistry
import androidx.navigationevent.DirectNavigationEventInput
import androidx.navigationevent.NavigationEventDispatcherOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationEventDispatcherOwnerFactoryTest {
    private val handled = mutableListOf<String>()

    private fun dispatcher(name: String) = OnBackPressedDispatcher().apply {
        addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handled += name
            }
        })
    }

    private fun NavigationEventDispatcherOwner.completeBack() {
        val input = DirectNavigationEventInput()
        navigationEventDispatcher.addInput(input)
        input.backCompleted()
    }

    @Test
    fun completedBackReachesTheCurrentOnBackPressedDispatcher() {
        NavigationEventDispatcherOwnerFactory.create(dispatcher("direct")).completeBack()

        val owner = object : OnBackPressedDispatcherOwner {
            var current = dispatcher("old")
            override val onBackPressedDispatcher get() = current
            override val lifecycle = LifecycleRegistry.createUnsafe(this)
        }
        val fromOwner = NavigationEventDispatcherOwnerFactory.create(owner)
        // Swapped after the factory call, so only the "new" callback firing shows the owner's
        // dispatcher is read when the back completes, not captured at creation.
        owner.current = dispatcher("new")
        fromOwner.completeBack()

        val lifecycle = LifecycleRegistry.createUnsafe(owner)
        val made = OnBackPressedDispatcherOwnerFactory.create(dispatcher("made"), lifecycle)
        assertSame(lifecycle, made.lifecycle)
        NavigationEventDispatcherOwnerFactory.create(made).completeBack()

        assertEquals(listOf("direct", "new", "made"), handled)
    }
}
