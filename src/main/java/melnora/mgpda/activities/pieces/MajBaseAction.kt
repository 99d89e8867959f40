package melnora.mgpda.activities.pieces

/**
 * Function object that calls majbase() on its receiver, a PieceSelectionActivity.
 */
class MajBaseAction(private val receiver: PieceSelectionActivity) : () -> Unit {
    override fun invoke() {
        invokeMajbase();
    }

    public fun invokeMajbase() {
        receiver.majbase()
    }
}
