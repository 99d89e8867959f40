package melnora.mgpda.activities.preferences

/**
 * Bound reference to PreferencesPieceActivity.resetParameters, which takes no arguments.
 */
internal class ResetParametersRef(boundReceiver: Any) : () -> Unit {
    private val receiver = boundReceiver

    override fun invoke() {
        (receiver as melnora.mgpda.activities.preferences.PreferencesPieceActivity).resetParameters()
    }
}
