/*
 * Holds the product catalogue read from the database through mainViewModel.bdd and exposes two
 * LiveData lists: the full cached set in products and the filtered, sorted set shown in
 * productsList. load fills both once, and search, resetSearch and affectePproductsList replace
 * productsList with query results. TriProductList re-sorts productsList according to the shared
 * productListTriEnCours, productEmplacement and _reverseProductList values. Search queries run in
 * viewModelScope coroutines held in _job, and each new one cancels the previous one so that only
 * the latest search writes its result. mainViewModel.parameters must already hold a value before
 * sorting or searching, because it is read with !!.
 */
package melnora.mgpda.activities.products

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.productEmplacement
import melnora.mgpda.activities.productListTriEnCours
import melnora.mgpda.activities.majStk
import melnora.mgpda.activities._reverseProductList
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductDao
import melnora.mgpda.entities.ProductEntity

/**
 * mainViewModel supplies both the database used by every query and the ParametersEntity that
 * decides which supplier column is searched.
 */
class ProductViewModel (application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {
    /**
     * Trie la liste affichée selon le critère de tri en cours.
     */
    fun TriProductList() {
        // Throws NullPointerException if parameters has not been loaded yet. showSupplierCode is
        // true only when swap_cod_fou_ref is set and preference_product_custom_2 equals 8, the
        // same test the search methods use to choose supplier-code queries.
        mainViewModel.parameters.value!!.let{ entity->
        val showSupplierCode =
            entity.swap_cod_fou_ref && entity.preference_product_custom_2 == 8
        // Un emplacment est disponible
        val barcodeLoc: Boolean = (entity.codeBarreLocation>0)

        // Each branch assigns a new sorted copy, which notifies observers of productsList. A null
        // list stays null through ?., and a criterion outside 0..4 leaves the list as it is.
        when (productListTriEnCours) {
            0 -> // Code article
                if (!_reverseProductList)
                    _productsList.value = _productsList.value?.sortedBy { it.code }
                else
                    _productsList.value = _productsList.value?.sortedByDescending { it.code }
            // When the supplier code is not shown, criterion 1 falls back to barrecode, provided
            // codeBarreLocation is above 0. If neither condition holds, no sort is applied.
            1 -> // Réf fourn si elle est visible
                if (showSupplierCode) {
                    if (!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.supplierCode }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.supplierCode }
                } else if (barcodeLoc) {
                    if (!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.barrecode }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.barrecode }
                }
            2 ->    // Designation article
                if(!_reverseProductList)
                    _productsList.value = _productsList.value?.sortedBy { it.designation }
                else
                    _productsList.value = _productsList.value?.sortedByDescending { it.designation }
            // productEmplacement 1 to 8 selects custom_1 to custom_8. Any other value leaves the
            // order unchanged.
            3 ->    // Emplacement
                when(productEmplacement){
                    1 -> if(!_reverseProductList)
                            _productsList.value = _productsList.value?.sortedBy { it.custom_1 }
                        else
                            _productsList.value = _productsList.value?.sortedByDescending { it.custom_1 }
                    2 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_2 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_2 }
                    3 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_3 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_3 }
                    4 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_4 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_4 }
                    5 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_5 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_5 }
                    6 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_6 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_6 }
                    7 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_7 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_7 }
                    8 -> if(!_reverseProductList)
                        _productsList.value = _productsList.value?.sortedBy { it.custom_8 }
                    else
                        _productsList.value = _productsList.value?.sortedByDescending { it.custom_8 }
                }
            4 ->    // Stock
                if(!_reverseProductList)
                // Stock is compared as Double, so 9 sorts before 10 in numeric order.
                _productsList.value = _productsList.value?.sortedBy { it.stock.toDouble() }
                else
                    _productsList.value = _productsList.value?.sortedByDescending { it.stock.toDouble() }
        }
        }
    }

    /**
     * Inverse le sens de la liste
     */
    fun inverseProductList() {
        // The current criterion is re-applied in the new direction, so two calls in a row give
        // back the original direction.
        _reverseProductList=!_reverseProductList
        TriProductList()
    }

    /**
     * Remet toute la liste statiques d'article affichée
     *
     * @param SupplierCode
     * le code constructeur à utiliser lors de la recherche.
     * @param RefCode
     * le code article lu.
     */
    fun resetSearch(SupplierCode:String = "",RefCode: String = "") {
        // Precedence is RefCode first, then SupplierCode, then the majStk reload, and finally a
        // plain restore from the cache.
        if(RefCode != "") {
            _job?.cancel()
            _job = viewModelScope.launch {
                val dao: ProductDao = mainViewModel.bdd.products()

                // Recherche exacte
                var result = dao.searchByCode(RefCode)
                // The retry applies only when the exact code gave 0 or 1 hits. For example,
                // "ABC12345" yields none, so the search is repeated with "ABC1", which has its
                // last four characters removed.
                if (result.size < 2 && RefCode.length >= 4) {
                    // On enlève le numéro de série éventuellement ajouté
                    val tmp = RefCode.substring(0, RefCode.length - 4)
                    result = dao.searchByCode(tmp)
                }

                // The retry result replaces the first result even when it holds fewer entries.
                _productsList.value = result
            }
        }
        else if ( SupplierCode != "" ){
            // Parameters are read when the call is made, before the coroutine starts.
            val parameters: ParametersEntity = mainViewModel.parameters.value!!
            // Mise à jour du constructeur
            _job?.cancel()
            _job = viewModelScope.launch {
                val dao: ProductDao = mainViewModel.bdd.products()
                // Pas de move récupérée : produits du constructeur
                if (parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8)
                     _productsList.value = dao.getAllBySuppliercustom_2(SupplierCode)
                else
                    _productsList.value = dao.getAllBySupplierCode(SupplierCode)

            }
        }
        else if (majStk) {
            // The flag is cleared before the reload starts, so the next call without codes only
            // restores the cache instead of querying again.
            majStk = false
            _job?.cancel()
            _job = viewModelScope.launch {
                val dao: ProductDao = mainViewModel.bdd.products()
                _products.value = dao.getAll()
                _productsList.value = _products.value
                // Re-applies the current sort, because getAll returns rows in database order.
                TriProductList()
            }
        } else {
            // Runs synchronously and does not re-sort, so the list shows the order the cache was
            // stored in.
            _productsList.value = _products.value
        }
    }

    /**
     * Méthode d'affectation de la liste des articles
     *
     * @param keywords
     * La recherche d'articles
     * @param BySupplier
     * Recherche sur la référence fournisseur
     */
    fun affectePproductsList(keywords: String, BySupplier: Boolean){
        // Cancelling first stops an earlier query from overwriting this one's result when it
        // finishes later.
        _job?.cancel()
        _job = viewModelScope.launch {
            val dao: ProductDao = mainViewModel.bdd.products()
            // BySupplier chooses the supplier-code query family. productEmplacement then picks the
            // variant tied to custom_1 to custom_8, and any other value uses the plain query.
            if(BySupplier)
                when(productEmplacement){
                    1 -> _productsList.value = dao.searchBySupplierCodeWithCustom1(keywords)
                    2 -> _productsList.value = dao.searchBySupplierCodeWithCustom2(keywords)
                    3 -> _productsList.value = dao.searchBySupplierCodeWithCustom3(keywords)
                    4 -> _productsList.value = dao.searchBySupplierCodeWithCustom4(keywords)
                    5 -> _productsList.value = dao.searchBySupplierCodeWithCustom5(keywords)
                    6 -> _productsList.value = dao.searchBySupplierCodeWithCustom6(keywords)
                    7 -> _productsList.value = dao.searchBySupplierCodeWithCustom7(keywords)
                    8 -> _productsList.value = dao.searchBySupplierCodeWithCustom8(keywords)
                    else -> _productsList.value = dao.searchBySupplierCode(keywords)
                }
            else
                when(productEmplacement){
                    1 -> _productsList.value = dao.searchWithCustom1(keywords)
                    2 -> _productsList.value = dao.searchWithCustom2(keywords)
                    3 -> _productsList.value = dao.searchWithCustom3(keywords)
                    4 -> _productsList.value = dao.searchWithCustom4(keywords)
                    5 -> _productsList.value = dao.searchWithCustom5(keywords)
                    6 -> _productsList.value = dao.searchWithCustom6(keywords)
                    7 -> _productsList.value = dao.searchWithCustom7(keywords)
                    8 -> _productsList.value = dao.searchWithCustom8(keywords)
                    else -> _productsList.value = dao.search(keywords)
                }
        }
    }

    /**
     * Recherche d'articles via les paramètres indiqués.
     *
     * @param keywords
     * La recherche d'articles
     * @param SupplierCode
     * Le constructeur
     * @param Reference
     * La référence de l'article
     */
    fun search(keywords: String = "", SupplierCode: String = "", Reference: String = "") {

        // Lancement de la recherche
        _job?.cancel()
        // parameters is read inside the coroutine, so it reflects its value at the moment the
        // coroutine runs.
        _job = viewModelScope.launch {
            val parameters: ParametersEntity = mainViewModel.parameters.value!!
            val dao: ProductDao = mainViewModel.bdd.products()


            // Si aucune réf fourn lue
            if (Reference == "") {
                if (SupplierCode != "")
                    if (keywords == "")
                        // These repeated parameters reads give the same values as the local
                        // parameters read above.
                        if (mainViewModel.parameters.value!!.swap_cod_fou_ref && mainViewModel.parameters.value!!.preference_product_custom_2 == 8)
                            _productsList.value = dao.getAllBySuppliercustom_2(SupplierCode)
                        else
                            _productsList.value = dao.getAllBySupplierCode(SupplierCode)

                    else if (parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8) {
                        // affectePproductsList replaces _job, so it cancels this search coroutine
                        // and tracks its own. The call is the last step, so nothing after it is
                        // skipped.
                        affectePproductsList(keywords,true)
                    } else {
                        affectePproductsList(keywords,false)
                    }

                else if (keywords == "")
                    // With no code and no keywords, the full cached list is shown again.
                    _productsList.value = _products.value
                else if (parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8) {
                    affectePproductsList(keywords, BySupplier = true)
                } else {
                    affectePproductsList(keywords, false)
                }

            } else { // Cas d'une réf fourn. lue
                // Keywords take priority over the reference that was read. The reference is looked
                // up by exact code only when the search field is empty.
                if (keywords != "") // On fait une recherche par mots-clés si le champ de recherche n'est pas vide
                    if (parameters.swap_cod_fou_ref && parameters.preference_product_custom_2 == 8) {
                        affectePproductsList(keywords,BySupplier = true)
                    } else {
                        affectePproductsList(keywords,false)
                    }

                else
                    _productsList.value = dao.searchByCode(Reference)
            }
        }
    }


    /**
     * Recupère la liste des produits.
     */
    fun load() {
        // An empty cached list counts as not loaded and triggers a new query.
        if (products.value != null && products.value!!.size != 0)
            return

        // This coroutine is not stored in _job, so search calls do not cancel it.
        viewModelScope.launch {
            // Observers see null while the query runs, before both lists receive the same result.
            _products.value = null
            _productsList.value = null
            val result: List<ProductEntity> = mainViewModel.bdd.products().getAll()
            _products.value = result
            _productsList.value = result
        }
    }


    /**
     * Récupère les caractéristique de l'article.
     *
     * @param code
     * Le code de l'article.
     */
    fun select(code: String) {
        viewModelScope.launch {
            // The lookup runs asynchronously, so selectedProduct changes only after the query
            // returns.
            _selectedProduct.value = mainViewModel.bdd.products().get(code)
        }
    }

    /**
     * Libération de la mémoire.
     */
    fun release() {
        // Because products becomes null, the next load call queries the database again.
        _products.value = null
        _productsList.value = null
    }

    /**
     * Indique si les données ont été chargées.
     */
    var loaded = false
        private set
    /**
     * Le job de recherche
     */
    private var _job: Job? = null
    /**
     * Récupère toutes les article de la base de donnée.
     */
    private val _products = MutableLiveData<List<ProductEntity>?>()
    /**
     * A read-only view of the full cache that load, the majStk reload in resetSearch and release
     * update.
     */
    val products: LiveData<List<ProductEntity>?> =_products

    /**
     * Récupère tous les article en fonction des recherches.
     */
    private val _productsList = MutableLiveData<List<ProductEntity>?>()
    /**
     * A read-only view of the list to display, which every search and sort replaces.
     */
    val productsList: LiveData<List<ProductEntity>?> =_productsList

    /**
     * Récupère l'article sélectionné.
     */
    private val _selectedProduct = MutableLiveData<ProductEntity>()
    /**
     * Stays empty until select has completed a lookup.
     */
    val selectedProduct: LiveData<ProductEntity> = _selectedProduct
}
