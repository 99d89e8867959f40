package melnora.mgpda.activities.pieces

/**
 * Function object that calls majbase() on its receiver; the receiver must be a
 * PieceSelectionActivity or invoke throws ClassCastException.
 */
class PieceSelectionActivityOnCreate4(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        invokeMajbase();
    }

    public fun invokeMajbase() {
        (receiver as PieceSelectionActivity).majbase()
    }
}
