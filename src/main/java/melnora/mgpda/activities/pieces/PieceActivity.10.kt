package melnora.mgpda.activities.pieces

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import melnora.mgpda.R
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.activities.traiteCommandeEncours
import melnora.mgpda.core.Webservice
import melnora.mgpda.databinding.ActivityPieceBinding
import melnora.mgpda.entities.ParametersEntity

class PieceActivity : AppCompatActivity() {

    private lateinit var _mainViewModel: MainViewModel
    private lateinit var _params: ParametersEntity
    fun MiseAJourBouton() {
    }
    internal fun deletePieceServeur() {
        // Only pieces loaded from the server are printed as deleted; otherwise this method does
        // nothing.
        if (_mainViewModel.piece.isLoadedFromMg) {
            inhibeleclavier()
            GlobalScope.launch(Dispatchers.Main) {
                val currentPiece = _mainViewModel.piece.selectedPiece.value!!
                var dateReg = currentPiece.dateReg

                // Keep only the date part, then drop the century digits from a dd/mm/yyyy date
                if (dateReg.indexOf(
                        " "
                    ) > -1
                ) dateReg = dateReg.substring(0, dateReg.indexOf(" ")).trim()

                if (dateReg.length == 10) {
                    // A 10-character dd/mm/yyyy date keeps indices 0-5 and 8-9, giving the
                    // 8-character dd/mm/yy form; any other length is passed on unchanged.
                    dateReg = dateReg.substring(0, 6) + dateReg.substring(8, dateReg.length)
                }
                _mainViewModel.piece.printPiece(
                    currentPiece.type,
                    currentPiece.id.toString(),
                    dateReg,
                    "AUTO",
                    "SUPPRIME"
                )
                // Runs after printPiece inside the same coroutine, so the new piece replaces the
                // deleted one only once the print call has returned.
                createNewPiece()
            }
        }
    }

    internal fun removeLine() {
        inhibeleclavier()
        _mainViewModel.piece.removeCurrentLine()
    }



    internal fun saveAndCreateNewPiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            // Called only after savePiece returns, because createNewPiece reads the type from the
            // selected piece.
            createNewPiece()
        }
    }

    internal fun savePiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) { _mainViewModel.piece.savePiece() }
    }

    internal fun createNewPiece() {
        inhibeleclavier()
        // Throws if no piece is selected; the new piece reuses the current piece's type.
        _mainViewModel.piece.createNewPiece(_mainViewModel.piece.selectedPiece.value!!.type)
    }

    internal fun saveAndOpenPieceListActivity() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            openPieceListActivity()
        }
    }

    internal fun saveAndOpenPieceServeurListActivity() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) {
            _mainViewModel.piece.savePiece()
            openPieceServeurListActivity()
        }
    }

    internal fun openPieceServeurListActivity() {
        inhibeleclavier()
        val pieceIntent = Intent(this, PieceListActivity::class.java)
        pieceIntent.putExtra("openedBy", "piece_serveur")
        startActivity(pieceIntent)
    }

    internal fun openPieceListActivity() {
        inhibeleclavier()
        val pieceIntent = Intent(this, PieceListActivity::class.java)
        pieceIntent.putExtra("openedBy", "piece")
        startActivity(pieceIntent)
    }

    internal fun exitAndSavePiece() {
        inhibeleclavier()
        GlobalScope.launch(Dispatchers.Main) { _mainViewModel.piece.savePiece() }
        // The position is sent once and then reset to 0, so a later exit does not write it again.
        if (positionCommande > 0) {
            var echeanceType: String = _mainViewModel.order.echeanceType.value!!
            Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
            positionCommande = 0
            }
        traiteCommandeEncours = 2
        // Calls the superclass directly so the modification prompt in this class's onBackPressed
        // is not shown a second time.
        super.onBackPressed()
        MiseAJourBouton()
    }

    internal fun exitWithoutSave() {
        inhibeleclavier()
        if (positionCommande > 0) {
            var echeanceType: String = _mainViewModel.order.echeanceType.value!!
            Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
            positionCommande = 0
        }
        traiteCommandeEncours = 2

        super.onBackPressed()
        MiseAJourBouton()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through onBackPressed so unsaved changes still trigger the prompt.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        inhibeleclavier()
        ActivityPiece.pieceEmplacement.setText("")

        // "Non" leaves without saving and "Oui" saves then leaves.
        if (_mainViewModel.piece.isModified) {
            _mainViewModel.createAlert(
                this,
                getString(R.string.modification_de_la_pièce),
                getString(R.string.voulez_vous_enregistrer_les_modifications_apportées),
                getString(R.string.Non),
                getString(R.string.Oui),
                { exitWithoutSave() },
                { exitAndSavePiece() },
                getString(R.string.Annuler)
            )
        } else {
            if (positionCommande > 0) {
                var echeanceType: String = _mainViewModel.order.echeanceType.value!!
                Webservice.MajFichAlm(echeanceType, _params.numPda.toString(), "Ecriture" , positionCommande,"")
                positionCommande = 0
            }
            traiteCommandeEncours = 2
            super.onBackPressed()
            MiseAJourBouton()
        }
    }

    internal lateinit var ActivityPiece: ActivityPieceBinding
}
