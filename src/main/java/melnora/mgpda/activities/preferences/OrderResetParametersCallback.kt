/*
 * Wraps the order activity's resetParameters as a no-argument function value.
 */
package melnora.mgpda.activities.preferences

internal class OrderResetParametersCallback(activity: PreferencesOrderActivity) :
    (() -> Unit) {
    private val activity = activity
    override fun invoke() {
        activity.resetParameters()
    }
}
