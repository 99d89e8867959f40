package melnora.mgpda.activities.pieces

/**
 * Function object that calls synchronizeAll() on its receiver, a PieceSelectionActivity.
 */
class PieceSelectionSynchronizeAllAction(private val receiver: PieceSelectionActivity) : () -> Unit {
    override fun invoke() {
        invokeSynchronizeAll();
    }

    public fun invokeSynchronizeAll() {
        receiver.synchronizeAll()
    }
}
