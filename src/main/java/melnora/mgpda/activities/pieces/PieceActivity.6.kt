package melnora.mgpda.activities.pieces

import android.annotation.SuppressLint
import android.view.Menu
import android.view.MenuInflater
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.MenuCompat
import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceBinding

class PieceActivity : AppCompatActivity() {

    private val _mainViewModel: MainViewModel by viewModels(ownerProducer = {this})

    private lateinit var ActivityPiece: ActivityPieceBinding

    @SuppressLint("WrongViewCast", "DefaultLocale")
    private fun refreshPrices(modeHT: Boolean) {
        /*  activité de déclenchement de la couleur du total piece en fonction de son statut réglé
        *   En fonction du titre affiché piecePriceHtLabel sur le mode d'affichage
        *
        */
        val payed = ContextCompat.getColor(this,R.color.payed)
        val error = ContextCompat.getColor(this,R.color.error)
        val majeur = ContextCompat.getColor(this,R.color.mainColor)

        // When modeHT is true, the labels switch between HT and TTC. When it is false, the current
        // mode is kept.
        if(modeHT){
            if(ActivityPiece.piecePriceHtLabel.text == getString(R.string.prix_ht)) {
                ActivityPiece.piecePriceHtLabel.text = getString(R.string.prix_ttc)
                ActivityPiece.pieceTotalHtLabel.text = getString(R.string.Total_ligne_TTC)
            } else{
                ActivityPiece.piecePriceHtLabel.text = getString(R.string.prix_ht)
                ActivityPiece.pieceTotalHtLabel.text = getString(R.string.total_ligne_ht)
            }
        }

        val totalPiece = _mainViewModel.piece.selectedPiece.value
        /*
        *   coloriage du total piece en fonction de la présence dans la pièce de lignes.
        * si la piece contient des ligne la couleur esr active sinon rien
        */
        var colorTotal = majeur
        var ptHt = 0.00
        // Whenever the piece has lines, this index must be set and within its lines, or the reads
        // below throw.
        val prLine = _mainViewModel.piece.selectedProductIndex.value
        var prPtHT: Double?
        if(totalPiece != null && totalPiece.lines.size > 0){
            // Which price is read depends on this label, so the toggle above must run first: the
            // "prix HT" label shows priceHT, any other label shows priceTTC.
            if(ActivityPiece.piecePriceHtLabel.text == getString(R.string.prix_ht)) {
                prPtHT = totalPiece.lines[prLine!!].priceHT
            } else {
                prPtHT = totalPiece.lines[prLine!!].priceTTC
            }

            // For example, a price of 2.50 and a quantity of 3 give 7.50.
            ptHt = (prPtHT * totalPiece.lines[prLine].quantity)
            // The format uses the default locale, which may give "12,50". Replacing the comma
            // gives "12.50", which the "0.00" checks below rely on.
            ActivityPiece.piecePriceHt.setText(String.format("%.2f",prPtHT).replace(",","."))
            ActivityPiece.pieceTotalHt.setText(String.format("%.2f",ptHt).replace(",","."))
            if(ActivityPiece.titreTotalHt.text == "Total HT")
                ActivityPiece.pieceCumulHt.setText(String.format("%.2f",totalPiece!!.totalHT).replace(",","."))
            ActivityPiece.pieceCumulTtc.setText(String.format("%.2f",totalPiece!!.totalTTC).replace(",","."))
            if(ActivityPiece.piecePriceHt.text == "0.00")
                ActivityPiece.piecePriceHt.setTextColor(error)
            else
                ActivityPiece.piecePriceHt.setTextColor(majeur)

            if(ActivityPiece.pieceTotalHt.text == "0.00")
                ActivityPiece.pieceTotalHt.setTextColor(error)
            else
                ActivityPiece.pieceTotalHt.setTextColor(majeur)
            // Règlement
            // la couleur n'est active que si le montant déjà réglé esrt égal au montant de la pièce, sauf pour les BL, devis, mouvements et inventaires.
            if(totalPiece!!.type != "DEVIS"
                && totalPiece.type != "DEVIS" && totalPiece.type !="BL"
                && totalPiece.type != "MOUVEMENT" && totalPiece.type != "INVENTAIRE") {
                // si il y a montant de pièce gt 0
                colorTotal = error
                // Other types start in the error color and turn to the payed color only when the
                // payments add up to exactly totalTTC. For example, 10 by cheque plus 5.50 by card
                // against 15.50 gives the payed color. The excluded types keep the main color.
                if ((totalPiece.totalTTC > 0)){

                    val pcPieceCheques = totalPiece.cheque + totalPiece.carte + totalPiece.espece + totalPiece.autre
                    if ((pcPieceCheques) == totalPiece.totalTTC)
                    // on colorie le total avec la couleur payé
                        colorTotal = payed
                }

            }
            ActivityPiece.pieceCumulTtc.setTextColor(colorTotal)

        } else {
            // With no piece or no lines, the fields are emptied and their colors are left as they
            // were.
            ActivityPiece.piecePriceHt.setText("")
            ActivityPiece.pieceTotalHt.setText("")
            ActivityPiece.pieceCumulHt.setText("")
            ActivityPiece.pieceCumulTtc.setText("")
        }

    }




    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = getMenuInflater()
        inflater.inflate(R.menu.piece_menu, menu)
        MenuCompat.setGroupDividerEnabled(menu, true)
        return super.onCreateOptionsMenu(menu)
    }


}
