package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity

class PieceViewModel(application: Application) : AndroidViewModel(application) {
    internal lateinit var mainViewModel : MainViewModel

    private lateinit var _selectedPiece : MutableLiveData<PieceEntity>
    internal lateinit var _selectedProductIndex: MutableLiveData<Int>


    fun getModelFromPieceType(pieceType: String): String {
        val parameters = mainViewModel.parameters.value!!

        // Matching ignores case, and any unlisted type uses orderModelFacture.
        val modelToUse = when (pieceType.uppercase()) {
            "COM.CLIENT" -> parameters.pieceModelCustomerOrder
            "COM.CLILIVR" -> parameters.pieceModelCustomerOrder
            "TICKET" -> parameters.pieceModelCaisse
            "COM.FOURNISSEUR" -> parameters.pieceModelSupplierOrder
            "COM.FOULIVR" -> parameters.pieceModelSupplierOrder
            "BL" -> parameters.pieceModelBon
            "AVOIR" -> parameters.pieceModelAvoir
            "MOUVEMENT" -> parameters.pieceModelMouvement
            "INVENTAIRE" -> parameters.pieceModelInventory
            "DEVIS" -> parameters.pieceModelDevis
            else -> parameters.orderModelFacture
        }
        return modelToUse
    }


    // Returns 5 when Wi-Fi is not connected, 0 on success, otherwise the parsed error code.
    suspend fun printPiece(pieceType:String, pieceNumber:String, pieceDate:String, forceModelName:String = "", forcePrinterName:String = ""): Int {
        if (!mainViewModel.checkWifiOnAndConnected()) return 5
        val locationParams = mainViewModel.locationParams
        val parameters = mainViewModel.parameters.value!!

        var nbPrint = parameters.piecePrintCount
        // A forced printer or model, or a count of zero or less, prints a single copy; otherwise
        // piecePrintCount copies.
        if(forcePrinterName!="" || forceModelName!="" || nbPrint<=0) nbPrint = 1

        try{
            // The macro path runs only when neither model nor printer is forced, and it prints
            // once whatever the print count.
            if(parameters.piecePrintWithMacro && forcePrinterName=="" && forceModelName=="") {
                val WSPI = mainViewModel.getPieceTypeIdFromName(pieceType)
                var ret = ""

                // Only this exact type, compared case-sensitively, gets the extra N_Ret token in
                // the macro line.
                if(pieceType=="COM.FOURNISSEUR")
                    ret = "N_Ret"


                // Macro command line selecting the piece type and number to print
                val locationParamsMacro =
                    mainViewModel.locationParamsMacro + "PI=" + WSPI + " WSIMPR_PI=2 IMPR_PIE=2 WSFORC_VI=2 FORC_VISU=2 " +
                            "F2_OFF=123456789 /_AlPI_Ret" +
                            ret + "_Ret_F01" +
                            pieceNumber + "_Ret_Ret_Ret_Ret"

                withTimeout(mainViewModel.parameters.value!!.common_timeout) { printPieceMacro(locationParamsMacro) }
                return 0
            }
            var modelName = forceModelName
            if(modelName=="")
                    modelName = getModelFromPieceType(pieceType)
            // An empty configured model falls back to "AUTO".
            if(modelName=="")
                modelName = "AUTO"
            var printerName  = forcePrinterName
            if(printerName=="")printerName = parameters.piecePrinter
            for (i in 1..nbPrint)
                // Each copy has its own common_timeout limit; a timeout throws, and the catch
                // below turns it into an error code.
                withTimeout(mainViewModel.parameters.value!!.common_timeout) { printPieceLine(locationParams,pieceType,pieceNumber,pieceDate,modelName,printerName) }
            return 0
        }
        catch(e:Exception) {
            return mainViewModel.parseException(e, "OrderViewModel.printPiece")
        }
    }

    fun removeCurrentLine() {
        var pieceLines = _selectedPiece.value!!.lines.toMutableList()
        // An empty list is left as is, and the piece is not updated.
        if(pieceLines.size>0){
            val index=_selectedProductIndex.value!!
            pieceLines.removeAt(index)
            _selectedPiece.value!!.lines = pieceLines
            updatePiece()
            // Keeps the index in range: with 3 lines and index 2 removed, 2 remain and the index
            // becomes 1. With one line left or none, it becomes 0.
            if(pieceLines.size<=1) _selectedProductIndex.value = 0
            else if(index>=pieceLines.size) _selectedProductIndex.value = pieceLines.size-1
        }


    }

    fun setPrice(priceHt:Double,priceTtc:Double) {
            _selectedPiece.value!!.lines[_selectedProductIndex.value!!].priceHT=priceHt;
            _selectedPiece.value!!.lines[_selectedProductIndex.value!!].priceTTC=priceTtc;
            updatePiece()
    }
    fun getCurrentLine() : PieceLineEntity? {
        // Returns null when there is no piece or it has no lines.
        if(_selectedPiece.value==null) return null
        if(_selectedPiece.value!!.lines.size<=0) return null;
        return _selectedPiece.value!!.lines[_selectedProductIndex.value!!];
    }


    fun incrementQuantity() {
        var line = _selectedPiece.value!!.lines[_selectedProductIndex.value!!]
        line.quantity = line.quantity+1
        updatePiece()
    }
    fun decrementQuantity() {
        var line = _selectedPiece.value!!.lines[_selectedProductIndex.value!!]
        line.quantity = line.quantity-1
        updatePiece()
    }
    fun setQuantity(quantity:Double) {
        _selectedPiece.value!!.lines[_selectedProductIndex.value!!].quantity = quantity
        updatePiece()
    }

    suspend fun verifyOtherPriceFomBarreCode(barreCode: String):String {

        // Returns "" for an unknown barcode or when verifyOtherPrice is false.
        var product = TrouveBarreCode(barreCode)?: return ""
        if(verifyOtherPrice(product.code))
            return product.code
        else return ""
    }


}
