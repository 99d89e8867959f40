package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.synchronizeAll. The receiver must be a PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected14(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).synchronizeAll()
    }
}
