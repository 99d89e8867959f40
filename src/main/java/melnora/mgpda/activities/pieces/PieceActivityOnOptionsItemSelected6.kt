package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.saveAndOpenPieceListActivity. A receiver of another
 * type fails at the cast.
 */
internal class PieceActivityOnOptionsItemSelected6(private val receiver: Any?) :
    Function0<Unit> {
    override fun invoke() {
        (receiver as PieceActivity).saveAndOpenPieceListActivity()
    }
}
