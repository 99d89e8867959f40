package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.openPieceListActivity. The receiver must be a
 * PieceActivity.
 */
internal class PieceActivityOnOptionsItemSelected5(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).openPieceListActivity()
    }
}
