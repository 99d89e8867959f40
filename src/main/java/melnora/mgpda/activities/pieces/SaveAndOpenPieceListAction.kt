package melnora.mgpda.activities.pieces

/**
 * Zero-argument reference to PieceActivity.saveAndOpenPieceListActivity. The receiver must be a
 * PieceActivity.
 */
internal class SaveAndOpenPieceListAction(private val receiver: PieceActivity) :
    Function0<Unit> {
    override fun invoke() {
        receiver.saveAndOpenPieceListActivity()
    }
}
