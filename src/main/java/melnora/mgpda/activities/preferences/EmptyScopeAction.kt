package melnora.mgpda.activities.preferences

import kotlinx.coroutines.CoroutineScope

/**
 * Returns at once without suspending; it does nothing with the receiving scope.
 */
internal suspend fun CoroutineScope.emptyScopeAction() {
    /* Intentional empty function body */
}
