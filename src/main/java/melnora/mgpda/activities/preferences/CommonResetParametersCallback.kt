/*
 * Wraps the common activity's resetParameters as a no-argument function value.
 */
package melnora.mgpda.activities.preferences

internal class CommonResetParametersCallback(activity: PreferencesCommonActivity) :
    (() -> Unit) {
    private val activity = activity
    override fun invoke() {
        activity.resetParameters()
    }
}
