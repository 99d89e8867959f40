package melnora.mgpda.activities.pieces

import android.content.DialogInterface
import android.text.InputType
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.databinding.PieceQuantitySelectorBinding
import melnora.mgpda.entities.ParametersEntity

class PieceActivity : AppCompatActivity()
{
    lateinit var ActivityPiece: ActivityPieceBinding
    var _me: PieceActivity? = null

    val _mainViewModel : MainViewModel by viewModels()

    val _params = ParametersEntity(
        -1,
        "",
        "",
        false,
        0,
        0,
        "",
        "",
        false,
        false,
        0,
        true,
        true,
        10,
        true,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        true,
        false,
        ""
    )


    override fun onResume() {
        super.onResume()

        inhibeleclavier()
    }


    /**
     * Change la quantité de l'article en cours
     */
    private fun setQtyFromDialog(d: Double?, view: PieceQuantitySelectorBinding,
                                 p1: DialogInterface, p2: Int ) {
        _mainViewModel.piece.quantity = d.toString().trim().toDouble()
        view.pieceQuantity.hideKeyboard()
        view.pieceQuantity.inputType = InputType.TYPE_NULL
    }

    private fun changePieceInfo() {
        ActivityPiece.pieceBarreCode.isCursorVisible = false
        var infoPiece = ActivityPiece.pieceInfoInventaire.text.toString()

        // On limite le nombre de caractères à 20
        if(infoPiece.length > 20) {
            // Keeps the first 20 characters, e.g. a 25-character entry loses its last 5. The field
            // is rewritten so it matches what is saved.
            infoPiece = infoPiece.substring(0, 20)
            ActivityPiece.pieceInfoInventaire.setText(infoPiece)
        }

        // Met à jour la pièce
        val piece = _mainViewModel.piece.selectedPiece.value!!
        // The piece and the customer field get the trimmed text, while the info field keeps it
        // untrimmed.
        piece.name = infoPiece.trim()
        ActivityPiece.pieceCustomer.setText(infoPiece.trim())
        _mainViewModel.piece.updatePiece()

        // Inhibe la saisie du champ
        ActivityPiece.pieceInfoInventaire.inputType = InputType.TYPE_NULL

        ActivityPiece.pieceInfoInventaire.hideKeyboard()

        inhibeleclavier()

        ActivityPiece.pieceBarreCode.requestFocus()
    }

    fun traiteScanCode() {

        // A blank or whitespace-only scan is ignored, but the untrimmed text is what gets looked
        // up.
        if(ActivityPiece.pieceBarreCode.text.toString().trim() != "") {

            val barrecode = ActivityPiece.pieceBarreCode.text.toString()

            GlobalScope.launch(Dispatchers.Main) {
                val lineFound = _mainViewModel.piece.addLineFromBarreCode(
                    barrecode.toString(), 1.0, true
                )

                when (lineFound) {

                    false -> {

                        // A sound id of 0 or less means no sound is played.
                        if(_params.piecePlaySoundBarrecodeNoFound > 0)
                            _mainViewModel.playSound(_params.piecePlaySoundBarrecodeNoFound)

                        val barcodeNoFound = _mainViewModel.piece.DecodeBarreCode(barrecode)

                        Toast
                            .makeText(
                                applicationContext,
                                getString(R.string.code_barre_inexistant) + " : " + barcodeNoFound,
                                Toast.LENGTH_LONG
                            )
                            .show()

                        if (_params.pieceShowMsgBarreCodeNoFound ) {
                            _mainViewModel.createAlert(
                                _me!!,
                                getString(R.string.code_barre_inexistant) + " : " + barcodeNoFound,
                                getString(R.string.aucun_article_trouve),
                                "OK")
                        }

                        ActivityPiece.pieceBarreCode.requestFocus()
                    }

                    else -> {

                        // As above, a non-positive id plays nothing.
                        if(_params.playSoundImportSuccess > 0)
                            _mainViewModel.playSound(_params.playSoundImportSuccess)

                        ActivityPiece.pieceBarreCode.requestFocus()

                    }
                }
            }
            inhibeleclavier()
        }
    }
}
