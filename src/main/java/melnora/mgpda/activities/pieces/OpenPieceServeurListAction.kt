package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.openPieceServeurListActivity. The receiver must be a
 * PieceActivity.
 */
internal class OpenPieceServeurListAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.openPieceServeurListActivity()
    }
}
