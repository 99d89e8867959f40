/*
 * Looks up the product behind one line of a piece and refreshes the PieceActivity labels for
 * location, second unit and stock. The location text joins two product custom fields whose indexes
 * come from the parameters. A conversion factor is read from the custom field that COL_LIEN_PIECE
 * selects for the current piece type, and COL_OPEQ_PIECE gives the operator applied to it. Only
 * when the line has non-zero stock and a usable factor are the labels rewritten, and changeAff is
 * set to tell the caller this happened.
 */
package melnora.mgpda.activities.pieces

import android.util.TypedValue
import kotlin.jvm.internal.Ref
import melnora.mgpda.activities.COL_LIEN_PIECE
import melnora.mgpda.activities.COL_OPEQ_PIECE
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductDao
import melnora.mgpda.entities.ProductEntity

internal suspend fun PieceActivity.updateLineDisplay(
    piece: PieceEntity,
    position: Int,
    changeAff: Ref.BooleanRef
) {
    val dao: ProductDao = _mainViewModel.bdd.products()
    val entity: ProductEntity? = dao.get(piece.lines[position].code)

    // If no product matches the line's code, no label is touched and changeAff stays as it was.
    if (entity != null) {

        var EmplacementPiece: String
        // Location is shown only when enabled and at least one location index is positive.
        if (_params.pieceVoirEmplacement && (_params.emplacementLocation > 0 || _params.emplacement2Location > 0)) {
            EmplacementPiece = _mainViewModel.piece.TrouveCustomArticle(
                _params.emplacement2Location,
                entity
            ).trim()
            if (EmplacementPiece != "") {
                // The " / " prefix lets the second location be appended to the first as is.
                EmplacementPiece = " / $EmplacementPiece"
            } else {
                EmplacementPiece = ""
            }
            var MonEmplacement: String = _mainViewModel.piece.TrouveCustomArticle(
                _params.emplacementLocation,
                entity
            ).trim()
            if (MonEmplacement != "" && EmplacementPiece != "") {
                // The second location is appended only if the first does not already contain it,
                // e.g. "A1" and "B2" give "A1 / B2", while "A1 B2" and "B2" stay "A1 B2".
                if (MonEmplacement.indexOf(EmplacementPiece.removePrefix(" / ")) < 0) {
                    MonEmplacement += EmplacementPiece
                }
            }

            MonEmplacement = MonEmplacement.trim()
            if (MonEmplacement.isNotEmpty()) {
                // Drops one trailing slash, e.g. "A1 /" becomes "A1".
                val fin = MonEmplacement.substring(MonEmplacement.length - 1, MonEmplacement.length)
                if (fin == "/") {
                    MonEmplacement = MonEmplacement.substring(0, MonEmplacement.length - 1)
                    MonEmplacement = MonEmplacement.trim()
                }
            }
            ActivityPiece.pieceEmplacement.text = MonEmplacement
        }

        //--Récupére et affiche le stock suivant le colLienstock
        var stock = 0.0
        var QteStock2: String
        try {
            // Values 1 to 8 pick a custom field; any other value gives an empty factor.
            QteStock2 = if (COL_LIEN_PIECE[typePiece] == 1) {
                entity.custom_1
            } else if (COL_LIEN_PIECE[typePiece] == 2) {
                entity.custom_2
            } else if (COL_LIEN_PIECE[typePiece] == 3) {
                entity.custom_3
            } else if (COL_LIEN_PIECE[typePiece] == 4) {
                entity.custom_4
            } else if (COL_LIEN_PIECE[typePiece] == 5) {
                entity.custom_5
            } else if (COL_LIEN_PIECE[typePiece] == 6) {
                entity.custom_6
            } else if (COL_LIEN_PIECE[typePiece] == 7) {
                entity.custom_7
            } else if (COL_LIEN_PIECE[typePiece] == 8) {
                entity.custom_8
            } else {""}
            if (QteStock2 != "" && QteStock2.indexOf(",") >= 0) {
                val entier = QteStock2.substring(0, QteStock2.indexOf(","))
                val decimal = QteStock2.substring(QteStock2.indexOf(",") + 1, QteStock2.length)
                QteStock2 = "$entier.$decimal"
            }
            // A zero or unparsable factor, including an empty one, ends as "" and means no
            // conversion.
            if (QteStock2.toDouble() == 0.0) {
                QteStock2 = ""
            }
        } catch (e: Exception) {
            QteStock2 = ""
        }
        try {
            // Unparsable stock stays 0.0, which skips the display block below.
            stock = piece.lines[position].stock.toDouble()
        } catch (e: Exception) {
        }
        // A factor of exactly 1 is excluded because both units would show the same numbers.
        if (stock != 0.0 && QteStock2 != "" && QteStock2.toDouble() > 0.0
            && (QteStock2.toDouble() < 1.0 || QteStock2.toDouble() > 1.0)
        ) {
            changeAff.element = true
            val aff = "Q.Unit2 : " + COL_OPEQ_PIECE[typePiece] + " " + QteStock2
            if (aff != ActivityPiece.titreTotalHt.text) {
                ActivityPiece.titreTotalHt.text = aff
            }
            var affStock = ""
            // The decimal setting builds the pattern, e.g. 2 gives "%.2f"; commas from the default
            // locale are turned into dots.
            var formStr = "%." + _params.pieceDecimalQuantity + "f"
            var stkPiece2 = 0.0
            var cumQ2 = 0.0
            if (COL_OPEQ_PIECE[typePiece] == "/") {
                // With "/", stock 12 and factor 6 show "12.00" then "2.00" at 2 decimals.
                stkPiece2 = stock / QteStock2.toDouble()
                affStock = java.lang.String.format(formStr, stock).replace(",", ".")
                affStock += "\r\n" + java.lang.String.format(formStr, stkPiece2).replace(",", ".")
                cumQ2 = piece.lines[position].quantity / QteStock2.toDouble()
                ActivityPiece.pieceCumulHt.text = java.lang.String.format(formStr, cumQ2).replace(",", ".")
            } else if (COL_OPEQ_PIECE[typePiece] == "*") {
                stkPiece2 = QteStock2.toDouble() * stock
                affStock = java.lang.String.format(formStr, stock).replace(",", ".")
                affStock += "\r\n" + java.lang.String.format(formStr, stkPiece2).replace(",", ".")
                cumQ2 = piece.lines[position].quantity * QteStock2.toDouble()
                ActivityPiece.pieceCumulHt.text = java.lang.String.format(formStr, cumQ2).replace(",", ".")
            } else {
                // Any other operator clears the cumulative label and leaves the stock text empty.
                ActivityPiece.pieceCumulHt.text = ""
            }
            if (affStock != ActivityPiece.pieceStock.text) {
                // The size is set before the text so the two stacked values show at 17 dip.
                ActivityPiece.pieceStock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                ActivityPiece.pieceStock.text = affStock
            }
            ActivityPiece.pieceStockLabel.text = "Q.Stk/Q.Unit2"
        }
    }

}
