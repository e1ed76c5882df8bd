package androidx.activity

import androidx.navigationevent.NavigationEventDispatcher
import androidx.navigationevent.OnBackCompletedFallback

internal fun OnBackPressedDispatcher.asNavigationEventDispatcher(): NavigationEventDispatcher =
    // A completed back with no handler of its own goes to this dispatcher's callbacks or fallback.
    NavigationEventDispatcher(onBackCompletedFallback = OnBackCompletedFallback { onBackPressed() })
