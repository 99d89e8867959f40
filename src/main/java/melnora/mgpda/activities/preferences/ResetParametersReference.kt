/*
 * Function object with no arguments that calls the activity's resetParameters each time it is
 * invoked.
 */
package melnora.mgpda.activities.preferences

class ResetParametersReference(private val activity: PreferencesSecurityActivity) : () -> Unit {
    override operator fun invoke() {
        activity.resetParameters()
    }
}
