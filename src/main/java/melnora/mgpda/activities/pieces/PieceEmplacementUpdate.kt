/*
 * Shows the location of the piece line at index in pieceEmplacement, joining two custom article
 * fields with " / ".
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.entities.PieceEntity

internal suspend fun PieceActivity.updatePieceEmplacement(piece: PieceEntity, index: Int) {
    val bdd = _mainViewModel.bdd.products()
    val product = bdd.get(piece.lines[index].code)
    // An unknown product code leaves the shown location unchanged.
    if (product == null) return
    var emp2 = " / ${_mainViewModel.piece.TrouveCustomArticle(_params.emplacement2Location, product).trim()}"
    if (emp2 == " / ") emp2 = ""

    var emplacement = _mainViewModel.piece.TrouveCustomArticle(_params.emplacementLocation, product).trim()
    // The second field is added only when both fields are set and the first does not already
    // contain it: "A1" and "B2" give "A1 / B2".
    if (emplacement != "" && emp2 != "" &&
        !emplacement.contains(emp2.removePrefix(" / "))
    ) emplacement += emp2
    emplacement = emplacement.trim()
    // on efface le dernier /
    if (emplacement.isNotEmpty()) {
        // Drops one trailing slash left by the first field.
        val test = emplacement.substring(emplacement.length - 1, emplacement.length)
        if (test == "/") emplacement = emplacement.substring(0, emplacement.length - 1).trim()
    }
    ActivityPiece.pieceEmplacement.setText(emplacement)
}
