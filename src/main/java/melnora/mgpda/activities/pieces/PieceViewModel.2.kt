package melnora.mgpda.activities.pieces

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.PieceEntity

class PieceViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {
    private var _selectedPiece = MutableLiveData<PieceEntity>()
    private val selectedPiece: LiveData<PieceEntity> = _selectedPiece
    var _piecesList = MutableLiveData<List<PieceEntity>>()
    private lateinit var savedCustomerCode: String
    var savedTotalTTC: Double = 0.0
    var savedCarte: Double = 0.0
    var savedEspece: Double = 0.0
    var savedCheque: Double = 0.0
    var savedAutre: Double = 0.0
    private var savedProductCount = 0
    private var savedProductTotalTTC: Double = 0.0
    private var savedProductTotalQuantity: Double = 0.0
    private lateinit var savedCustomerTarif: String

    var isLoadedFromMg: Boolean = false
    var isLoadedFromDatabase: Boolean = false
    private lateinit var savedCustomerName: String

    suspend fun loadPiece(pieceId: Long): Boolean {
        var rc = false
        try {
            val ml = mainViewModel.parameters.value!!
            val dao = mainViewModel.bdd.pieces()
            val piece = dao.get(pieceId)
            piece.lines = dao.getLines(piece.id)
            isLoadedFromMg = false
            _selectedPiece.value = piece
            savedTotalTTC = piece.totalTTC
            savedCustomerCode = piece.code
            // The customer name may carry the customer tariff after " ¤"
            if (piece.name.indexOf(" ¤") > -1 && (!ml.piece_Use_Tarif_Client || ml.preference_customer_num_tarif == 0)) {
                piece.name = piece.name.substring(0, piece.name.indexOf(" ¤")).trim()
            }
            savedCustomerTarif = ""
            if (ml.piece_Use_Tarif_Client && ml.preference_customer_num_tarif > 0 && piece.name.indexOf(" ¤") > -1) {
                // The +2 skips the two characters " ¤", so "ABC ¤2" gives tariff "2".
                savedCustomerTarif = piece.name.substring(piece.name.indexOf(" ¤") + 2, piece.name.length)
            }
            savedCustomerName = piece.name
            savedCarte = piece.carte
            savedEspece = piece.espece
            savedAutre = piece.autre
            savedCheque = piece.cheque
            savedProductCount = piece.lines.count()
            // Totals are reset before summing so a reload does not add onto the previous piece.
            savedProductTotalTTC = 0.0
            savedProductTotalQuantity = 0.0
            piece.lines.forEach { line ->
                savedProductTotalTTC += line.priceTTC
                savedProductTotalQuantity += line.quantity
            }
            // A space in dateReg marks a piece loaded from MG, otherwise from the database, and
            // the two flags are always set opposite.
            if (piece.dateReg.indexOf(" ") > -1) {
                isLoadedFromMg = true
                isLoadedFromDatabase = false
            } else {
                isLoadedFromMg = false
                isLoadedFromDatabase = true
            }
            // Runs only after every saved value has been set from this piece.
            updatePiece()
            rc = true
        } catch (e: Exception) {
            mainViewModel.parseException(e)
            val ml = mainViewModel.parameters.value!!
            if (ml.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(ml.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
        }
        return rc
    }

    //region Pieces list

    fun clearPieces() {
        _piecesList.value = emptyList()
    }


    suspend fun loadPieces(openedBy: String?) {

        try {

            // The type comes from the main view model's selected piece; if that is null, the throw
            // is caught below.
            var type = mainViewModel.piece.selectedPiece.value!!.type

            if (openedBy != "piece") {

                val simpleDateFormat = SimpleDateFormat("dd/MM/yy")

                //Calcul previous mounth date
                val cal = Calendar.getInstance()

                // The range runs from echeancesPreviousMounthCount months back to
                // order_Nbr_Day_After days ahead, formatted with a two-digit year.
                cal.add(Calendar.MONTH, -mainViewModel.parameters.value!!.echeancesPreviousMounthCount)

                val dateBefore = simpleDateFormat.format(cal.time)

                //Calcul next day date
                val cal2 = Calendar.getInstance()

                cal2.add(Calendar.DATE, mainViewModel.parameters.value!!.order_Nbr_Day_After)
                val dateAfter = simpleDateFormat.format(cal2.time)

                val filter = "6=DU $dateBefore AU $dateAfter;"

                var params = mainViewModel.locationParams

                if (type == "MOUVEMENT") {
                    params += "WSINV_TYP=1;"
                }

                if (type == "INVENTAIRE") {
                    // An inventory is queried as a movement, told apart only by WSINV_TYP=3
                    // instead of 1.
                    type = "MOUVEMENT"
                    params += "WSINV_TYP=3;"
                }


                // A timeout throws a cancellation exception, which the catch below reports like
                // any other failure.
                withTimeout(mainViewModel.parameters.value!!.common_timeout) {

                    _piecesList.value = Webservice.getListePiece(params, type, filter).await()
                }
            } else {
                // Load pieces from the local database
                _piecesList.value = mainViewModel.bdd.pieces().getFromType(type)
            }


        } catch (e: Exception) {
            mainViewModel.parseException(e)
            val ml = mainViewModel.parameters.value!!
            if (ml.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(ml.piecePlaySoundBarrecodeNoFound)
            Toast.makeText(getApplication(), e.message, Toast.LENGTH_LONG).show()
        }

    }

}

//endregion
