/*
 * Wraps resetParameters of one PreferencesServerActivity as a no-argument function returning Unit.
 */
package melnora.mgpda.activities.preferences

internal class ServerResetParametersCallback(private val activity: PreferencesServerActivity) : Function0<Unit> {
    override fun invoke() = activity.resetParameters()
}
