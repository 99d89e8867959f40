/*
 * Keeps a cached supplier list loaded through the database's supplier DAO and a separate displayed
 * list that search, sorting and reset replace. The sort key and direction come from shared
 * top-level variables, so they persist outside this object. load fills both lists, and release
 * clears them so the next load queries again.
 */
package melnora.mgpda.activities.suppliers

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.supplierListTriEnCours
import melnora.mgpda.activities._reverseSupplierList
import melnora.mgpda.entities.SupplierEntity

class SupplierViewModel(application: Application, private val mainViewModel: MainViewModel) :
    AndroidViewModel(application) {

    /**
     * Running search coroutine, cancelled on each new search so an older query cannot overwrite a
     * newer result.
     */
    private var _job: Job? = null

    /**
     * Full list from the last load, used as the source for resetSearch and for an empty keyword.
     */
    private val _suppliers = MutableLiveData<List<SupplierEntity>?>()
    val suppliers: LiveData<List<SupplierEntity>?> = _suppliers

    /**
     * Displayed list, replaced by search results, sorted copies or the full list.
     */
    private val _suppliersList = MutableLiveData<List<SupplierEntity>?>()
    val supplierssList: LiveData<List<SupplierEntity>?> = _suppliersList

    private val _selectedSupplier = MutableLiveData<SupplierEntity?>()
    val selectedSupplier: LiveData<SupplierEntity?> = _selectedSupplier

    fun load() {
        // Queries only when the cache is null or empty, so repeated calls keep loaded data. An
        // empty table is queried again on every call.
        if (suppliers.value.isNullOrEmpty()) {
            viewModelScope.launch {
                // Both lists are cleared first, so observers see null while loading.
                _suppliers.value = null
                _suppliersList.value = null
                val dao = mainViewModel.bdd.suppliers()
                val list = dao.getAll()
                _suppliers.value = list
                _suppliersList.value = list
            }
        }
    }

    fun TriSupplierList() {
        // Sorts only the current displayed list, so a search result stays filtered. Keys outside 0
        // to 3 leave it unchanged.
        when (supplierListTriEnCours) {
            //on tri par le code
            0 ->

                if (!_reverseSupplierList) _suppliersList.value =
                    _suppliersList.value?.sortedBy { s -> s.code }
                else _suppliersList.value = _suppliersList.value?.sortedByDescending { s -> s.code }

            //on tri par le nom
            1 ->
                if (!_reverseSupplierList) _suppliersList.value =
                    _suppliersList.value?.sortedBy { s -> s.name }
                else _suppliersList.value =
                    _suppliersList.value?.sortedByDescending { s -> s.name }

            //on tri par la ville
            2 ->
                if (!_reverseSupplierList) _suppliersList.value =
                    _suppliersList.value?.sortedBy { s -> s.city }
                else _suppliersList.value =
                    _suppliersList.value?.sortedByDescending { s -> s.city }

            //on tri par le code postal
            3 ->
                if (!_reverseSupplierList) _suppliersList.value =
                    _suppliersList.value?.sortedBy { s -> s.postalCode }
                else _suppliersList.value =
                    _suppliersList.value?.sortedByDescending { s -> s.postalCode }
        }
    }

    fun inverseSupplierList() {
        // With key 0, ascending code order becomes descending.
        _reverseSupplierList = !_reverseSupplierList
        TriSupplierList()
    }

    fun resetSearch() {
        _suppliersList.value = _suppliers.value
    }

    fun search(keyword: String = "") {
        _job?.cancel()
        _job = viewModelScope.launch {
            _suppliersList.value =
                if (keyword == "") _suppliers.value
                else mainViewModel.bdd.suppliers().search(keyword)
        }
    }

    fun select(code: String) {
        viewModelScope.launch {
            _selectedSupplier.value = mainViewModel.bdd.suppliers().get(code)
        }
    }

    fun release() {
        // An empty cache makes the next load query the database again.
        _suppliers.value = null
        _suppliersList.value = null
    }
}
