package melnora.mgpda.activities.pieces

import android.view.View

/**
 * Tient lieu du lecteur code barre par caméra (pas d'appareil ici) : le bouton de scan traite le
 * texte présent dans le champ code barre, comme la touche Entrée de ce champ.
 */
class ScanClickListener(private val activity: PieceActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.traiteScanCode()
        activity.ActivityPiece.pieceBarreCode.requestFocus()
    }
}
