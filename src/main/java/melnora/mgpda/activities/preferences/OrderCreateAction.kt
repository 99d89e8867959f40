/*
 * Holds an empty suspend execute that does nothing when called.
 */
package melnora.mgpda.activities.preferences

internal class OrderCreateAction {
    suspend fun execute() {
    }
}
