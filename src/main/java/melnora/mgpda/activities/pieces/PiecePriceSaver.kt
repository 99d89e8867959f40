/*
 * Applies a price typed in the piece price dialog to the selected line of the current piece, and
 * can also write it back to one of the product's stored price slots. A negative entry is read as a
 * percentage taken off a base tariff, which is chosen from the piece type and the parameters. A
 * positive entry is a price that calculTva splits into a sale value and a purchase value. The
 * product and usepa values arrive as Ref holders, so their element is read only when save runs. A
 * zero result stops with an alert before anything is stored.
 */
package melnora.mgpda.activities.pieces

import kotlin.jvm.internal.Ref
import melnora.mgpda.R
import melnora.mgpda.activities.coefAc
import melnora.mgpda.activities.coefVe
import melnora.mgpda.activities.posCoefAcVe
import melnora.mgpda.databinding.PiecePriceChangeBinding
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity

class PiecePriceSaver(
    private val activity: PieceActivity,
    private val price: String,
    private val product: Ref.ObjectRef<ProductEntity>,
    private val view: PiecePriceChangeBinding,
    private val usepa: Ref.BooleanRef
) {
    suspend fun save() {
        var tempVentPiece = 0.0
        var tempAchatPiece = 0.0
        var tempVent = 0.0

        // The line is fetched before any branch runs so that every branch can reset its
        // designation.
        val line: PieceLineEntity =
            activity._mainViewModel.piece.selectedPiece.value!!.lines[activity._mainViewModel.piece.selectedProductIndex.value!!.toInt()]

        var price1d: Double = price.trim().toDouble()

        if (price1d < 0) { //application d'un %
            val parametersEntity = activity._mainViewModel.parameters.value!!

            //Cas d'une ligne sur mouvement, mais le paramètre n'est pas en vente, ou si c'est un doc.
            // d'achat/inv.: il faut prendre les prix même en tarif client
            val TarifMEtdoc: Boolean =
                (activity._mainViewModel.piece.selectedPiece.value!!.type == "MOUVEMENT" && !parametersEntity.pieceMouvementSellPrice)
            val pieceType = activity._mainViewModel.piece.selectedPiece.value!!.type

            // Supplier orders, supplier deliveries, inventories and movements priced without sale
            // prices take the product's price 0, once with the default third argument and once
            // with false.
            if ((pieceType == "COM.FOURNISSEUR") ||
                (pieceType == "COM.FOULIVR") ||
                (pieceType == "INVENTAIRE") || TarifMEtdoc
            ) {
                tempVentPiece = activity._mainViewModel.getProductPrice(product.element!!, 0)
                tempAchatPiece = activity._mainViewModel.getProductPrice(product.element!!, 0, false)
                // affectePosCoefAcVe runs before coefAc is read. Both values are divided only when
                // posCoefAcVe isn't -1.
                if (((pieceType == "INVENTAIRE") || TarifMEtdoc) && (posCoefAcVe != -1)) {
                    activity._mainViewModel.piece.affectePosCoefAcVe(product.element!!)
                    tempVentPiece /= coefAc
                    tempAchatPiece /= coefAc
                }
            } else {
                // Check for general "tarif client" (Piece_Use_Tarif_Client) and "conservation des tarifs particuliers" (Preference_Customer_Num_Tarif)
                if (parametersEntity.piece_Use_Tarif_Client && (parametersEntity.preference_customer_num_tarif > 0) && (activity._mainViewModel.piece.selectedPiece.value!!.name.indexOf(" ¤") > -1)
                ) {
                    // Takes the text after " ¤", where the +2 skips the space and the sign, so a
                    // name "Commande ¤ABC" gives "ABC".
                    val customerName: String = activity._mainViewModel.piece.selectedPiece.value!!.name
                        .substring(
                            activity._mainViewModel.piece.selectedPiece.value!!.name.indexOf(" ¤") + 2,
                            activity._mainViewModel.piece.selectedPiece.value!!.name.length
                        )
                    tempVentPiece = activity._mainViewModel.piece.TarifArticle(
                        product.element!!, customerName, true, parametersEntity.pieceDefaultPrice
                    )
                    tempAchatPiece = activity._mainViewModel.piece.TarifArticle(
                        product.element!!, customerName, false, parametersEntity.pieceDefaultPrice
                    )
                    // For movements, the divisor is coefVe unless the default tariff is "0", in
                    // which case it is coefAc.
                    if (pieceType == "MOUVEMENT" && posCoefAcVe != -1) {
                        activity._mainViewModel.piece.affectePosCoefAcVe(product.element!!)
                        if (parametersEntity.pieceDefaultPrice != "0"
                        ) {
                            tempVentPiece /= coefVe
                            tempAchatPiece /= coefVe
                        } else {
                            tempVentPiece /= coefAc
                            tempAchatPiece /= coefAc
                        }
                    }
                } else {
                    val tarif = parametersEntity.pieceDefaultPrice
                    // Without a customer name, the tariff key is T followed by the default price
                    // number, so "2" looks up "T2".
                    tempVentPiece = activity._mainViewModel.piece.TarifArticle(
                        product.element!!, "T$tarif", true, tarif
                    )
                    tempAchatPiece = activity._mainViewModel.piece.TarifArticle(
                        product.element!!, "T$tarif", false, tarif
                    )
                    if (pieceType == "MOUVEMENT" && posCoefAcVe != -1) {
                        activity._mainViewModel.piece.affectePosCoefAcVe(product.element!!)
                        if (tarif != "0"
                        ) {
                            tempVentPiece /= coefVe
                            tempAchatPiece /= coefVe
                        } else {
                            tempVentPiece /= coefAc
                            tempAchatPiece /= coefAc
                        }
                    }
                }
            }
            // Every branch resets the designation to the product's own, so a suffix left by an
            // earlier discount doesn't pile up.
            line.designation =
                product.element!!.designation
            // The entry is kept with its sign, giving for example "Widget ¤-10%".
            line.designation = line.designation + " ¤" + price + "%"
            var prod = 100.0
            // substring(1) drops the leading minus, so "-10" gives 10 and a base of 50 becomes 45,
            // for purchase and sale alike.
            var value = price.trim().substring(1).toDouble()
            tempAchatPiece = tempAchatPiece - value * tempAchatPiece / prod
            price1d = tempVentPiece - tempVentPiece * value / prod
        } else { //application d'un prix de vente
            // if the entered price is of TTC type
            if (view.piecePrice1Label.text != activity.getString(R.string.prix_1_ht)) {
                line.designation =
                    product.element!!.designation
                tempAchatPiece = price1d // Achat = TTC
                price1d = activity.calculTva(price1d, false, product.element!!) // Vente = HT
            } else { // on le rend de type TTC
                line.designation =
                    product.element!!.designation
                tempVent = activity.calculTva(price1d, true, product.element!!)
                tempAchatPiece = tempVent
            }
        }

        // An entry of 0 or a -100% discount also ends here, before the product or the line is
        // changed.
        if (price1d == 0.0 || tempAchatPiece == 0.0) {
            activity._mainViewModel.createAlert(
                activity._me!!, activity.getString(R.string.erreur_de_calcul),
                activity.getString(R.string.impossible_de_calculer_la_tva), "OK"
            )
            return
        }
        // Only positive entries reach the stored product prices, so a percentage is applied to the
        // line alone. Spinner position 0 means nothing is stored, and positions above 6 match no
        // branch.
        if (view.pieceSavePrice.selectedItemPosition > 0 && price.trim()
                .toString() != "" && price.trim().toString().toDouble() > 0
        ) {
            when (view.pieceSavePrice.selectedItemPosition) {
                1 -> {
                    activity._mainViewModel.bdd.products().updatePrice1(price1d, tempAchatPiece, product.element!!.code)
                }
                2 -> {
                    activity._mainViewModel.bdd.products().updatePrice2(price1d, tempAchatPiece, product.element!!.code)
                }
                3 -> {
                    activity._mainViewModel.bdd.products().updatePrice3(price1d, tempAchatPiece, product.element!!.code)
                }
                4 -> {
                    activity._mainViewModel.bdd.products().updatePrice4(price1d, tempAchatPiece, product.element!!.code)
                }
                5 -> {
                    activity._mainViewModel.bdd.products().updatePrice5(price1d, tempAchatPiece, product.element!!.code)
                }
                // Position 6 writes price 0 when usepa is set, and price 6 otherwise.
                6 -> {
                    if (usepa.element) {
                        activity._mainViewModel.bdd.products().updatePrice0(price1d, tempAchatPiece, product.element!!.code)
                    } else {
                        activity._mainViewModel.bdd.products().updatePrice6(price1d, tempAchatPiece, product.element!!.code)
                    }
                }
            }
        }
        // Reached whenever the zero check passes, whether or not a product slot was updated.
        activity._mainViewModel.piece.setPrice(price1d, tempAchatPiece)
    }
}
