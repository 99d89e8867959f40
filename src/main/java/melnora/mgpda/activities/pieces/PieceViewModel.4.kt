package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.PieceLineEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.ProductOtherPrice

class PieceViewModel (application: Application)
    : AndroidViewModel(application) {
    /**
     * These lateinit fields must be assigned before any method is called, or access throws.
     */
    private lateinit var _selectedPiece: MutableLiveData<PieceEntity>
    lateinit var _selectedProductIndex: MutableLiveData<Int>
    private lateinit var _selectedProductOtherPrices:MutableList<ProductOtherPrice>
    lateinit var mainViewModel: MainViewModel

    suspend fun verifyOtherPrice(productCode: String): Boolean{
        _selectedProductOtherPrices.clear()
        val product = mainViewModel.bdd.products().get(productCode) as ProductEntity
        return _selectedProductOtherPrices.isNotEmpty()
    }

    suspend fun positionLineindice (indice:Int) : Boolean {
        // Assigning value directly must happen on the main thread, and observers are notified
        // immediately.
        _selectedProductIndex.value = indice
        return true

    }

    suspend fun positionLine(productCode: String): Boolean {
        //positionne sur la ligne ou est stocké le produit, sinon renvoie false
        var i = 0
        var bExiste = false
        // Every line is scanned without stopping, so if the code appears more than once, the last
        // match's index is kept. If nothing matches, the previous index stays. This throws if no
        // piece is selected.
        _selectedPiece.value!!.lines.toMutableList().forEach {
            if (it.code == productCode) {
                bExiste = true
                _selectedProductIndex.value = i
            }
            i++
        }
        return bExiste
    }

}
