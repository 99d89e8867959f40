/*
 * Empty suspend extension: calling it returns at once and does nothing.
 */
package melnora.mgpda.activities.preferences

internal suspend fun PreferencesSuppliersActivity.suppliersCoroutine() {
}
