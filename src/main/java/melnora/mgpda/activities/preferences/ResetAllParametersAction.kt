/*
 * Turns an activity into a no-argument function that resets all its parameters.
 */
package melnora.mgpda.activities.preferences

internal class ResetAllParametersAction(
    private val receiver: PreferencesSecurityActivity
) : (() -> Unit) {
    override fun invoke() {
        receiver.resetAllParameters()
    }
}
