package melnora.mgpda.activities.pieces

import android.text.InputType
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.databinding.PieceSynchronizeBinding

class PieceActivity : AppCompatActivity()  {
    lateinit var ActivityPiece : ActivityPieceBinding
    private lateinit var PieceSynchronize : PieceSynchronizeBinding

    lateinit var _mainViewModel: MainViewModel
    var _me : PieceActivity? = null

    internal fun synchronizeAll() {
        this.PieceSynchronize = PieceSynchronizeBinding.inflate(this.layoutInflater)
        val view = this.PieceSynchronize
        var builder = _mainViewModel.createAlert(this,getString(melnora.mgpda.R.string.synchronisation),
            view.root)

        view.pieceSynchronizeMessage.setText(getString(melnora.mgpda.R.string.Synchronisation_en_cours_veuillez_patientez))
        // The type is read once, before the loop, so every piece of that type is synchronized even
        // if the selected piece changes during the loop.
        var type : String = _mainViewModel.piece.selectedPiece.value!!.type
        GlobalScope.launch(Dispatchers.Main) {
            // The open piece is saved first so that it is stored before the pieces of its type are
            // read back.
            _mainViewModel.piece.savePiece()
            val pieces = _mainViewModel.bdd.pieces().getFromType(type)
            view.pieceSynchronizeProgressbar.max = pieces.size
            var i = 0
            var count = 0
            for (p in pieces) {
                // Only pieces that fail to load are counted; a synchronization error is only
                // logged, and that piece is kept rather than deleted.
                if (_mainViewModel.piece.loadPiece(p.id)) {
                    var err = _mainViewModel.piece.synchronize(this@PieceActivity.applicationContext)
                    if (err != 0) {
                        Log.e(getString(melnora.mgpda.R.string.synchronisation), err.toString())
                    }
                    if (err == 0) {
                        _mainViewModel.piece.deletePiece()
                    }
                }
                else
                    count = count + 1
                // Progress advances for every piece, loaded or not, so the bar ends at max.
                view.pieceSynchronizeProgressbar.setProgress(i+1)
                i = i + 1
            }
            // The activity stays open when pieces are left over, and closes otherwise; _me must be
            // set here.
            if (count > 0)
                _mainViewModel.createAlert(_me!!, getString(melnora.mgpda.R.string.Attention),
                    "$count ${getString(melnora.mgpda.R.string.pièces_non_synchronisées)}","OK")
            else {
                finish()
            }
            // The progress dialog is closed in both cases.
            builder.cancel()
        }
    }

    fun setColoInterface(colorIn : Int) {
        ActivityPiece.pieceCustomer.setBackgroundColor(colorIn)
        ActivityPiece.pieceBarreCode.setBackgroundColor(colorIn)
        ActivityPiece.pieceEmplacement.setBackgroundColor(colorIn)
        ActivityPiece.pieceProductCode.setBackgroundColor(colorIn)
        ActivityPiece.pieceProductDescription.setBackgroundColor(colorIn)
        ActivityPiece.piecePriceHt.setBackgroundColor(colorIn)
        ActivityPiece.piecePriceQuantity.setBackgroundColor(colorIn)
        ActivityPiece.pieceTotalHt.setBackgroundColor(colorIn)
        ActivityPiece.pieceStock.setBackgroundColor(colorIn)
        ActivityPiece.pieceCumulHt.setBackgroundColor(colorIn)
        ActivityPiece.pieceCumulTtc.setBackgroundColor(colorIn)

        ActivityPiece.pieceClickArticle.setBackgroundColor(colorIn)
        ActivityPiece.visualiserPiece.setBackgroundColor(colorIn)
    }

    private fun inhibeleclavier() { //Inhibe le clavier
        ActivityPiece.pieceInfoInventaire.hideKeyboard()
        // TYPE_NULL keeps the soft keyboard from reopening, so input only comes from the scanner.
        ActivityPiece.pieceInfoInventaire.inputType = InputType.TYPE_NULL
        ActivityPiece.pieceBarreCode.hideKeyboard()
        ActivityPiece.pieceBarreCode.inputType = InputType.TYPE_NULL
        // Cleared so that the next scan starts from an empty field.
        ActivityPiece.pieceBarreCode.setText("")
        ActivityPiece.pieceBarreCode.requestFocus()
    }

    internal fun deletePiece() { //Suppression de pièce
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.deletePiece()
        }
    }

    internal fun  piecePrint() {
        //impression de la pièce
        if (_mainViewModel.piece.isLoadedFromMg) {
            inhibeleclavier()

            GlobalScope.launch(Dispatchers.Main) {
                val piece = _mainViewModel.piece.selectedPiece.value!!

                //Extrait de la date de régs
                var dateReg = piece.dateReg
                // Drops the time part, for example "12.03.2024 10:15" becomes "12.03.2024".
                if (dateReg.indexOf(" ") > -1)  //si format comporte l'heure on l'enleve
                    dateReg =
                        dateReg.substring(0, dateReg.indexOf(" ")).trim().toString()
                // Shortens the year, for example "12.03.2024" becomes "12.03." + "24", giving
                // "12.03.24".
                if (dateReg.length == 10) { // on remet le format dd.mm.yy
                    dateReg =
                        dateReg.substring(0, 6) + dateReg.substring(8, dateReg.length)
                }
                _mainViewModel.piece.printPiece(
                    piece.type,
                    piece.id.toString(),
                    dateReg,
                    "",
                    ""
                )
            }
        }
    }

}
