package melnora.mgpda.activities.pieces

import androidx.appcompat.app.AlertDialog
import melnora.mgpda.R

/**
 * Affiche le journal d'erreurs dans une boîte de dialogue, par exemple quand l'enregistrement du
 * prix dans l'article a échoué.
 */
class ErrorDialog(activity: PieceActivity, errorLog: String) {
    init {
        AlertDialog.Builder(activity, R.style.AlertStyle)
            .setTitle(activity.getString(R.string.ERREUR))
            .setMessage(errorLog)
            .setPositiveButton("OK", null)
            .show()
    }
}
