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
import melnora.mgpda.activities.positionCommDetruit
import melnora.mgpda.activities.positionCommande
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductOtherPrice

class PieceViewModel(application: Application) : AndroidViewModel(application) {

    var isModified = false
    lateinit var mainViewModel: MainViewModel

    // Used to check if the  piece has been modified on save
    private var savedProductCount = 0
    private var savedProductTotalQuantity = 0.0
    private var savedProductTotalTTC = 0.0

    private var savedCustomerTarif: String? = null
    private var savedCustomerName: String? = null
    private var savedCustomerCode: String? = null

    private var savedEspece: Double = 0.0
    private var savedCheque: Double = 0.0
    private var savedAutre: Double = 0.0
    private var savedCarte: Double = 0.0

    var isLoadedFromMg = false

    private lateinit var _selectedPiece: MutableLiveData<PieceEntity>
    lateinit var selectedPiece: LiveData<PieceEntity>

    suspend fun savePiece(): Boolean {


        try {
            val piece = selectedPiece.value!!
            val parameters = mainViewModel.parameters.value!!

            // A piece with no customer code and no lines holds nothing to save, so it counts as
            // success.
            if (piece.code.equals("") && piece.lines.size == 0)
                return true

            // A piece with a customer code but no lines is refused.
            if (piece.lines.size == 0)
                return false


            // Delivery types are turned back into their order types before storing; DEVIS keeps
            // its type.
            when (piece.type) {
                "COM.FOULIVR" -> {
                    piece.type = "COM.FOURNISSEUR"
                }
                "COM.CLILIVR" -> {
                    piece.type = "COM.CLIENT"
                }
                "DEVIS" -> {
                    piece.type = "DEVIS"
                }
            }
            if (!isLoadedFromMg) {
                // Only when the four payments add up exactly to totalTTC does the piece get
                // today's date as settlement date; otherwise the date is cleared.
                if (piece.cheque + piece.carte + piece.autre + piece.espece == piece.totalTTC)
                    piece.dateReg = SimpleDateFormat("dd/MM/yy").format(Calendar.getInstance().time).trim()
                else
                    piece.dateReg = ""
            } else if (piece.dateReg.indexOf(" ") == -1)
                piece.dateReg = piece.dateReg + " "

            try
            {
                mainViewModel.bdd.pieces().insertWithLines(piece, piece.lines)
            }
            catch(e: Exception)
            {
                // Renumber the lines before retrying the insert
                var numligne: Long  = 0
                for (line in piece.lines)
                {
                    numligne += 1
                    line.numligne = numligne
                }
                mainViewModel.bdd.pieces().insertWithLines(piece, piece.lines)
            }
            savedCustomerTarif = ""
            if (parameters.piece_Use_Tarif_Client
                && parameters.preference_customer_num_tarif > 0
                && piece.name.indexOf(" ¤") > -1
            ) {
                // The tariff is the text after the " ¤" marker, so a name of "ABC ¤3" gives "3".
                savedCustomerTarif = piece.name.substring(piece.name.indexOf(" ¤") + 2, piece.name.length)
            }
            savedCustomerName = piece.name
            savedCustomerCode = piece.code

            savedTotalTTC = piece.totalTTC

            savedEspece = piece.espece
            savedCheque = piece.cheque
            savedAutre = piece.autre
            savedCarte = piece.carte


            // These totals feed the modification check on the next save.
            savedProductCount = piece.lines.size
            savedProductTotalTTC = 0.0
            savedProductTotalQuantity = 0.0
            for (line in piece.lines) {
                savedProductTotalTTC += (line.priceTTC)
                savedProductTotalQuantity += (line.quantity)
            }

            updatePiece()
            // Assigning the same piece again notifies observers of the saved state.
            _selectedPiece.value = selectedPiece.value

            return true


        }
        catch (exception: Exception)
        {
            (mainViewModel.parseException(exception))
            if (mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(
                    mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound
                )
            Toast.makeText(
                getApplication(), exception.message, Toast.LENGTH_LONG
            ).show()
            return false

        }
    }

    suspend fun deletePiece() {

        mainViewModel.bdd.pieces().delete(mainViewModel.piece.selectedPiece.value!!.id)
        // The type is read after the delete, so the new piece gets the deleted piece's type.
        createNewPiece(
            selectedPiece.value!!.type
        )

    }

    private lateinit var _selectedProductOtherPrices: MutableList<ProductOtherPrice>
    val otherPrices: List<ProductOtherPrice>
        get() = _selectedProductOtherPrices.toList()


    private var savedTotalTTC: Double = 0.0

    suspend fun loadPiece_WebService(
        number: String,
        date: String,
        type: String,
        pos_alm: String,
        idexist: Long = 0,
        client_tarif: String
    ): Int {

        try {

            // Only these three types may be edited and take a write position in the shared file.
            var allowChange = type.equals("COM.FOULIVR") || type.equals("COM.CLILIVR") || type.equals("DEVIS")

            // [5.1] We check on the network
            if (!mainViewModel.checkWifiOnAndConnected())
                // 5 means there is no usable Wi-Fi connection.
                return 5

            mainViewModel.testCreationLocal()
            createNewPiece(type)

            // we get central preferences
            val parameters = mainViewModel.parameters.value!!
            val thisPiece = selectedPiece.value!!

            if (!allowChange) {
                positionCommande = 0L
                positionCommDetruit = 0L
            } else {
                // A pos_alm that is not a number throws, and the catch turns it into an error
                // code.
                if (pos_alm.toLong() > 0) {
                    var ret: String? = null
                    ret =
                        Webservice.MajFichAlm(
                            type,
                            parameters.numPda.toString(),
                            "Test_Ecriture",
                            pos_alm.toLong(),
                            parameters.numPda.toString(),
                            1
                        ).await()
                    // Another terminal is already writing this order
                    if (ret != null && (ret!!.toInt() > 0 && ret != parameters.numPda.toString())) {
                        return 19
                    }
                }
                positionCommande = pos_alm.toLong()
                positionCommDetruit = 0L
            }
            isModified = false


            // we launch the web service call
            withTimeout(parameters.common_timeout)
            {
                loadPieceWebServiceBlock(
                    this,
                    parameters, allowChange, type, number, date, thisPiece
                )
            }

        }
        catch (exception : Exception)
        {
            if (mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound != 0)
                mainViewModel.playSound(
                    mainViewModel.parameters.value!!.piecePlaySoundBarrecodeNoFound
                )
            Toast.makeText(
                getApplication(), exception.message, Toast.LENGTH_LONG
            ).show()
            return mainViewModel.parseException(
                exception,
                "PieceViewModel.loadOrder"
            )
        }

        // 0 means the piece loaded.
        return 0
    }


}
