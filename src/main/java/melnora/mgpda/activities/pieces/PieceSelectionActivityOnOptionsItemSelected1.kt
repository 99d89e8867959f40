package melnora.mgpda.activities.pieces

/**
 * Function object that calls synchronizeAll() on its receiver; the receiver must be a
 * PieceSelectionActivity or invoke throws ClassCastException.
 */
class PieceSelectionActivityOnOptionsItemSelected1(private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        invokeSynchronizeAll();
    }

    public fun invokeSynchronizeAll() {
        (receiver as PieceSelectionActivity).synchronizeAll()
    }
}
