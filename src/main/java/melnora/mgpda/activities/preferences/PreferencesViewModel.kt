/*
 * Backs the settings screens by loading the location, label, executant, printer and print-model
 * lists and publishing each one through LiveData. Each list is first requested from Webservice
 * within the common timeout and saved to the local base, and the local base supplies the list when
 * the request or the save throws. The whole parameter set can also be written out as one
 * name=value text, and the same keys can be read back and passed to saveImportedParameters. Both
 * ways share mainViewModel, which holds the parameters and the local base.
 * mainViewModel.parameters must hold a value before loadPreferences, exportConfig or importConfig
 * runs, and LiveData values are assigned directly, so the loaders must run on the main thread.
 */
package melnora.mgpda.activities.preferences

import android.app.Application
import android.media.ToneGenerator
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.NO_RESULT
import melnora.mgpda.activities.SUCCESS
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.ComboBoxItem
import melnora.mgpda.entities.ExecutantEntity
import melnora.mgpda.entities.LabelEntity
import melnora.mgpda.entities.LocationEntity
import melnora.mgpda.entities.PrinterEntity

/**
 * Modèle des écrans de paramètres : listes proposées par les spinners (emplacements, libellés,
 * exécutants, imprimantes, modèles d'impression, sons), export et import de la configuration.
 */
class PreferencesViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {

    // Listes chargées pour les écrans de paramètres ; unloadAllLiveData les remplace par des
    // LiveData vides, pour que l'écran suivant attende le prochain chargement.
    private var _models = MutableLiveData<List<String>?>()
    /**
     * The getter reads the current _models field on every access, so after unloadAllLiveData it
     * returns the new, empty LiveData. An observer that subscribed before the unload keeps the old
     * object and receives no further lists until it reads this property again and subscribes
     * again.
     */
    val models: LiveData<List<String>?> get() = _models

    /**
     * Filled only by loadPreferences, either from Webservice.getPrinters or from the printers
     * stored in the local base. unloadAllLiveData replaces it like _models.
     */
    private var _printers = MutableLiveData<List<PrinterEntity>?>()
    /**
     * Like models, this getter reads the field on every access, so callers must read it again
     * after an unload.
     */
    val printers: LiveData<List<PrinterEntity>?> get() = _printers

    /**
     * Written by both loadLabels and loadPreferences, whichever finishes last, and replaced by
     * unloadAllLiveData. A loadLabels call after an unload fills the new object.
     */
    private var _productLabels = MutableLiveData<List<LabelEntity>?>()
    /**
     * Holds the labels whose section is "product".
     */
    val productLabels: LiveData<List<LabelEntity>?> get() = _productLabels

    /**
     * Entries are built in loadPreferences from the "type;code" lines, with code first and type
     * second in each LocationEntity.
     */
    private var _locations = MutableLiveData<List<LocationEntity>?>()
    /**
     * Replaced on unload like the other lists above, so callers must read this getter again after
     * unloadAllLiveData.
     */
    val locations: LiveData<List<LocationEntity>?> get() = _locations

    /**
     * Filled only by loadPreferences, after the header line of the server answer has been dropped.
     */
    private var _executants = MutableLiveData<List<ExecutantEntity>?>()
    /**
     * Like the other replaceable lists, this getter reads the current field on each access.
     */
    val executants: LiveData<List<ExecutantEntity>?> get() = _executants

    // Libellés clients et fournisseurs : lus aussi par les fiches client et fournisseur, ils
    // restent chargés.
    private val _customerLabels = MutableLiveData<List<LabelEntity>?>()
    /**
     * Initialised once with a plain value, not a getter, and backed by a val. This always exposes
     * the same object as _customerLabels, so a single subscription sees every later reload by
     * loadLabels or loadPreferences.
     */
    val customerLabels: LiveData<List<LabelEntity>?> = _customerLabels

    /**
     * Holds the labels whose section is "supplier". It is never replaced by unloadAllLiveData.
     */
    private val _supplierLabels = MutableLiveData<List<LabelEntity>?>()
    /**
     * Uses the same fixed object as customerLabels, so an observer attached once stays valid for
     * the whole life of this view model.
     */
    val supplierLabels: LiveData<List<LabelEntity>?> = _supplierLabels

    // Sons proposés : codes des tonalités de ToneGenerator jouées par MainViewModel.playSound,
    // "0" = aucun son
    @get:JvmName("soundsComboBoxItemListValue")
    val soundsComboBoxItemList = arrayOf(
        ComboBoxItem("0", "Aucun"),
        ComboBoxItem(ToneGenerator.TONE_PROP_BEEP.toString(), "Bip"),
        ComboBoxItem(ToneGenerator.TONE_PROP_BEEP2.toString(), "Double bip"),
        ComboBoxItem(ToneGenerator.TONE_PROP_ACK.toString(), "Validation"),
        ComboBoxItem(ToneGenerator.TONE_PROP_NACK.toString(), "Refus"),
        ComboBoxItem(ToneGenerator.TONE_PROP_PROMPT.toString(), "Signal"),
        ComboBoxItem(ToneGenerator.TONE_SUP_ERROR.toString(), "Erreur"),
        ComboBoxItem(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD.toString(), "Alerte")
    )

    fun getSoundsComboBoxItemList() = soundsComboBoxItemList

    /**
     * The launch returns at once and loadLabels runs later on the main thread, which
     * LiveData.value assignment requires. Until then the three label lists have no value. The job
     * runs in GlobalScope, so clearing this view model does not cancel it.
     */
    init {
        // Libellés déjà enregistrés dans la base locale, lus après la création de MainViewModel
        GlobalScope.launch(Dispatchers.Main) { loadLabels() }
    }

    /** Relit les libellés de la base locale (aussi après leur enregistrement à la première ouverture). */
    suspend fun loadLabels() {
        // The labels DAO is fetched once and queried once per section. Each query is a separate
        // read, so the three lists come from three reads rather than one snapshot.
        val labels = mainViewModel.bdd.labels()
        // Each value is set directly, so this method must be called from the main thread, as the
        // init block and the loaders do.
        _productLabels.value = labels.getLabelsList("product")
        // The section keys "product", "customer" and "supplier" must match the section values that
        // loadPreferences filters on. Otherwise the two paths fill the lists differently.
        _customerLabels.value = labels.getLabelsList("customer")
        // A section with no stored labels yields whatever getLabelsList returns for it, and that
        // value is published unchanged.
        _supplierLabels.value = labels.getLabelsList("supplier")
    }

    /**
     * Recharge les listes depuis le serveur et les enregistre dans la base locale. Une liste que le
     * serveur ne donne pas est reprise de la base locale ; chaque liste est émise dans tous les cas.
     */
    suspend fun loadPreferences() {
        // The local base is captured once and used both to store fresh server lists and to read
        // fallbacks.
        val bdd = mainViewModel.bdd
        // This throws a NullPointerException if the parameters have not been loaded yet.
        // common_timeout is a Long, which withTimeout reads as milliseconds. Each of the four
        // server calls below gets its own full timeout, so in the worst case the wait is four
        // times this value.
        val timeout = mainViewModel.parameters.value!!.common_timeout

        // Sites, dépôts et sociétés : lignes "type;code"
        _locations.value = try {
            // If the time runs out, withTimeout throws TimeoutCancellationException, which is an
            // Exception and so lands in the catch below and falls back to the stored locations. A
            // null answer becomes an empty list. Lines with no ";" are dropped, and fields past
            // the second are ignored. For example, " SITE ; 01 " splits into " SITE " and " 01 "
            // and gives LocationEntity("01", "SITE"). The save in also is inside the try, so if
            // the save throws, the fallback is used too.
            withTimeout(timeout) {
                (Webservice.getLocations().await() ?: emptyList())
                    .map { it.split(";") }
                    .filter { it.size > 1 }
                    .map { LocationEntity(it[1].trim(), it[0].trim()) }
            }.also { bdd.locations().update(it) }
        } catch (e: Exception) {
            // The exception is passed to mainViewModel.parseException with this method's tag, and
            // then the stored list is published instead.
            mainViewModel.parseException(e, "PreferencesViewModel.loadPreferences")
            // The list read here is whatever the last successful update stored. This may be older
            // than the server's list.
            bdd.locations().getAll()
        }

        // Libellés des champs (articles, clients, fournisseurs...)
        val labels = try {
            // The server answer is saved to the local base before it is split into sections. If
            // the call, the timeout or the save throws, labels becomes null.
            withTimeout(timeout) { Webservice.getLabels().await() }.also { bdd.labels().update(it) }
        } catch (e: Exception) {
            // Failures are reported the same way as for locations, but here the fallback is
            // decided per section after the try.
            mainViewModel.parseException(e, "PreferencesViewModel.loadPreferences")
            // A null here makes each of the next three lines read its section from the local base.
            null
        }
        // The elvis operator reacts only to null. An answer with no "product" labels gives an
        // empty list, and the local base is not consulted. The same holds for the next two lines.
        _productLabels.value = labels?.filter { it.section == "product" } ?: bdd.labels().getLabelsList("product")
        // Filtering the same answer keeps the customer list consistent with the product list that
        // was just set.
        _customerLabels.value = labels?.filter { it.section == "customer" } ?: bdd.labels().getLabelsList("customer")
        // Supplier labels come from the same answer or the same fallback, so all three sections
        // come from a single source on each call.
        _supplierLabels.value = labels?.filter { it.section == "supplier" } ?: bdd.labels().getLabelsList("supplier")

        // Exécutants : ligne de titre, puis "code;nom"
        _executants.value = try {
            // The first element of the answer is a header and is removed by drop(1). An answer
            // holding only the header, or a null answer turned into an empty list, gives no
            // executants. For example, "E01;Atelier" becomes ExecutantEntity("E01", "Atelier").
            // Lines with fewer than two fields are skipped.
            withTimeout(timeout) {
                (Webservice.getExecutants("1=*", "1;2").await() ?: emptyList())
                    .drop(1)
                    .map { it.split(";") }
                    .filter { it.size > 1 }
                    .map { ExecutantEntity(it[0].trim(), it[1].trim()) }
            }.also { bdd.executants().update(it) }
        } catch (e: Exception) {
            // A timeout, a request failure or a failure while saving all end here.
            mainViewModel.parseException(e, "PreferencesViewModel.loadPreferences")
            // The stored executants are published instead, so the screen always receives a list,
            // possibly an older one.
            bdd.executants().getList()
        }

        // Imprimantes, avec le choix "Aucune"
        _printers.value = try {
            // The list is saved as received from getPrinters(true), with no parsing. If the call
            // or the save throws, the stored printers are used.
            withTimeout(timeout) { Webservice.getPrinters(true).await() }.also { bdd.printers().update(it) }
        } catch (e: Exception) {
            // Reported with the same tag as the other lists, so the log does not show which list
            // failed.
            mainViewModel.parseException(e, "PreferencesViewModel.loadPreferences")
            // Falls back to every printer in the local base.
            bdd.printers().getAll()
        }

        // Modèles d'impression : le serveur n'en donne pas la liste, ils viennent de la base locale
        _models.value = bdd.models().getList().map { it.name }
    }

    /**
     * Libère les listes des écrans de paramètres (les libellés clients et fournisseurs restent).
     */
    fun unloadAllLiveData() {
        // Each list gets a new, empty LiveData instead of having its value cleared. Observers of
        // the old objects therefore get no null update, and the old lists can be freed once
        // nothing else holds them. Screens must read the public properties again and subscribe
        // again before the next loadPreferences.
        _models = MutableLiveData()
        // The printer list is dropped like the others, and the next loadPreferences fills the new
        // object.
        _printers = MutableLiveData()
        // Only the product labels are replaced. The customer and supplier labels are vals and
        // cannot be reassigned.
        _productLabels = MutableLiveData()
        // Locations are cleared the same way, and nothing reloads them until loadPreferences runs
        // again.
        _locations = MutableLiveData()
        // The executant list is reset last, and the call leaves no LiveData in this group with a
        // value.
        _executants = MutableLiveData()
    }

    /**
     * Exporte les paramètres sur le serveur : une ligne "nom=valeur" par paramètre repris par
     * saveImportedParameters.
     */
    suspend fun exportConfig(): Int {
        // This throws if the parameters are not loaded yet. The values are read once, so changes
        // made during the export are not included.
        val params = mainViewModel.parameters.value!!
        // One line per parameter is appended here, each ended by "\r\n" to match the split in
        // importConfig.
        val builder = StringBuilder()
        // Each value is appended through StringBuilder.append(Any), which writes its toString().
        // Booleans become "true" or "false", exactly what toBooleanStrictOrNull accepts on import,
        // and numbers become plain decimal text, such as 1.5 for a Double. Some keys differ from
        // their property name, such as "NumPda" for numPda, and importConfig must use the same key
        // strings. A value that itself contains "\r\n" would be cut into two lines when read back.
        listOf<Pair<String, Any>>(
            "preferencesSecurityCode" to params.preferencesSecurityCode,
            "codeSite" to params.codeSite,
            "codeDepot" to params.codeDepot,
            "codeSociety" to params.codeSociety,
            "wifiSSID" to params.wifiSSID,
            "echeancesPreviousMounthCount" to params.echeancesPreviousMounthCount,
            "codeBarreLocation" to params.codeBarreLocation,
            "emplacementLocation" to params.emplacementLocation,
            "lastImportDate" to params.lastImportDate,
            "lastSelectedPieceType" to params.lastSelectedPieceType,
            "pieceEnabled" to params.pieceEnabled,
            "canCreatePieceWithoutSession" to params.canCreatePieceWithoutSession,
            "playSoundImportSuccess" to params.playSoundImportSuccess,
            "orderEnabled" to params.orderEnabled,
            "orderListType" to params.orderListType,
            "orderAnomalies" to params.orderAnomalies,
            "orderForceAnomalie" to params.orderForceAnomalie,
            "orderTransform" to params.orderTransform,
            "orderAutoloadDelay" to params.orderAutoloadDelay,
            "playSoundNewOrderList" to params.playSoundNewOrderList,
            "playSoundNewReliquatList" to params.playSoundNewReliquatList,
            "orderShowProductsWithoutQuantity" to params.orderShowProductsWithoutQuantity,
            "orderUseScanOnly" to params.orderUseScanOnly,
            "playSoundInvalidBarrecode" to params.playSoundInvalidBarrecode,
            "orderInvalidBarreCodeShowMessage" to params.orderInvalidBarreCodeShowMessage,
            "orderProductSortType" to params.orderProductSortType,
            "orderPrintWithMacro" to params.orderPrintWithMacro,
            "orderPrintCount" to params.orderPrintCount,
            "orderPrinter" to params.orderPrinter,
            "orderSupplierFilter" to params.orderSupplierFilter,
            "orderCustomerFilter" to params.orderCustomerFilter,
            "orderAddValue" to params.orderAddValue,
            "orderAddValueHeader" to params.orderAddValueHeader,
            "orderProductCodeShow" to params.orderProductCodeShow,
            "orderProductSupplierCodeShow" to params.orderProductSupplierCodeShow,
            "orderShowReliquat" to params.orderShowReliquat,
            "orderPrintPiece" to params.orderPrintPiece,
            "orderModelFacture" to params.orderModelFacture,
            "orderModelBon" to params.orderModelBon,
            "orderModelCaisse" to params.orderModelCaisse,
            "orderModelMouvement" to params.orderModelMouvement,
            "pieceDefaultType" to params.pieceDefaultType,
            "pieceLockedTypes" to params.pieceLockedTypes,
            "pieceDefaultPrice" to params.pieceDefaultPrice,
            "pieceUsePriceHT" to params.pieceUsePriceHT,
            "pieceChangePricePassword" to params.pieceChangePricePassword,
            "pieceCanEditPrice" to params.pieceCanEditPrice,
            "pieceHideStockQuantity" to params.pieceHideStockQuantity,
            "pieceUsePvMg" to params.pieceUsePvMg,
            "pieceUsePaMg" to params.pieceUsePaMg,
            "pieceShowLocationInventory" to params.pieceShowLocationInventory,
            "pieceMouvementSellPrice" to params.pieceMouvementSellPrice,
            "pieceLabelSupp" to params.pieceLabelSupp,
            "pieceDataSupp" to params.pieceDataSupp,
            "pieceSendAfterSave" to params.pieceSendAfterSave,
            "piecePriceSendPiece" to params.piecePriceSendPiece,
            "pieceShowDeliveryDatesupplierOrder" to params.pieceShowDeliveryDatesupplierOrder,
            "piecePrint" to params.piecePrint,
            "piecePrintWithMacro" to params.piecePrintWithMacro,
            "piecePrintCount" to params.piecePrintCount,
            "piecePrinter" to params.piecePrinter,
            "pieceModelFacture" to params.pieceModelFacture,
            "pieceModelDevis" to params.pieceModelDevis,
            "pieceModelSupplierOrder" to params.pieceModelSupplierOrder,
            "pieceModelBon" to params.pieceModelBon,
            "pieceModelAvoir" to params.pieceModelAvoir,
            "pieceModelCaisse" to params.pieceModelCaisse,
            "pieceModelMouvement" to params.pieceModelMouvement,
            "pieceModelCustomerOrder" to params.pieceModelCustomerOrder,
            "pieceModelInventory" to params.pieceModelInventory,
            "forceExecutant" to params.forceExecutant,
            "defaultExecutantCode" to params.defaultExecutantCode,
            "clearLogsAfterExport" to params.clearLogsAfterExport,
            "useTvaOccasion" to params.useTvaOccasion,
            "NFRS_PPV" to params.NFRS_PPV,
            "PPV_CONV" to params.PPV_CONV,
            "PPV_DEC" to params.PPV_DEC,
            "PRE_PPV" to params.PRE_PPV,
            "useTransCCL" to params.useTransCCL,
            "piecePlaySoundBarrecodeNoFound" to params.piecePlaySoundBarrecodeNoFound,
            "pieceShowMsgBarreCodeNoFound" to params.pieceShowMsgBarreCodeNoFound,
            "emplacementLabel" to params.emplacementLabel,
            "customerPhoneField" to params.customerPhoneField,
            "customerMobileField" to params.customerMobileField,
            "customerMailField" to params.customerMailField,
            "preference_customer_num_tarif" to params.preference_customer_num_tarif,
            "preference_customer_custom_2" to params.preference_customer_custom_2,
            "preference_customer_custom_3" to params.preference_customer_custom_3,
            "preference_customer_custom_4" to params.preference_customer_custom_4,
            "preference_customer_custom_5" to params.preference_customer_custom_5,
            "preference_customer_custom_6" to params.preference_customer_custom_6,
            "preference_customer_custom_7" to params.preference_customer_custom_7,
            "preference_customer_custom_8" to params.preference_customer_custom_8,
            "debug" to params.debug,
            "common_timeout" to params.common_timeout,
            "import_timeout" to params.import_timeout,
            "log_max_line" to params.log_max_line,
            "supplierPhoneField" to params.supplierPhoneField,
            "supplierMobileField" to params.supplierMobileField,
            "supplierMailField" to params.supplierMailField,
            "preference_supplier_custom_1" to params.preference_supplier_custom_1,
            "preference_supplier_custom_2" to params.preference_supplier_custom_2,
            "preference_supplier_custom_3" to params.preference_supplier_custom_3,
            "preference_supplier_custom_4" to params.preference_supplier_custom_4,
            "preference_supplier_custom_5" to params.preference_supplier_custom_5,
            "preference_supplier_custom_6" to params.preference_supplier_custom_6,
            "preference_supplier_custom_7" to params.preference_supplier_custom_7,
            "preference_supplier_custom_8" to params.preference_supplier_custom_8,
            "orderVerifyInfo" to params.orderVerifyInfo,
            "orderDecimalQuantity" to params.orderDecimalQuantity,
            "pieceDecimalQuantity" to params.pieceDecimalQuantity,
            "lienArticle" to params.lienArticle,
            "inventoryCode" to params.inventoryCode,
            "preference_product_reference" to params.preference_product_reference,
            "preference_product_designation" to params.preference_product_designation,
            "preference_product_custom_1" to params.preference_product_custom_1,
            "preference_product_custom_2" to params.preference_product_custom_2,
            "preference_product_custom_3" to params.preference_product_custom_3,
            "preference_product_custom_4" to params.preference_product_custom_4,
            "preference_product_custom_5" to params.preference_product_custom_5,
            "preference_product_custom_6" to params.preference_product_custom_6,
            "preference_product_custom_7" to params.preference_product_custom_7,
            "preference_product_custom_8" to params.preference_product_custom_8,
            "productVisibleField" to params.productVisibleField,
            "orderReliNeg" to params.orderReliNeg,
            "orderCanAddProduct" to params.orderCanAddProduct,
            "pieceSupplierAppro" to params.pieceSupplierAppro,
            "pieceAutoSortSupplier" to params.pieceAutoSortSupplier,
            "orderModelCdeCustomer" to params.orderModelCdeCustomer,
            "orderModelCdeSupplier" to params.orderModelCdeSupplier,
            "orderSortOrder" to params.orderSortOrder,
            "pieceVerifyShowTTCPrice" to params.pieceVerifyShowTTCPrice,
            "pieceVerifyShowProduct" to params.pieceVerifyShowProduct,
            "APV_HT" to params.APV_HT,
            "NbMoisAcVeArticle" to params.nbMoisAcVeArticle,
            "FiltresArticlesCommFou" to params.filtresArticlesCommFou,
            "FiltresArticlesCommCli" to params.filtresArticlesCommCli,
            "NbMoisVenteClient" to params.nbMoisVenteClient,
            "Estimate_Filter" to params.estimate_Filter,
            "orderListTri" to params.orderListTri,
            "FiltresClientsImport" to params.filtresClientsImport,
            "Order_ColSupp_Emplacement" to params.order_ColSupp_Emplacement,
            "param_export_csv_sep" to params.param_export_csv_sep,
            "param_export_csv_sep_champ" to params.param_export_csv_sep_champ,
            "param_export_csv_sep_ligne" to params.param_export_csv_sep_ligne,
            "param_export_csv_end_file_ligne" to params.param_export_csv_end_file_ligne,
            "param_export_csv_perso_ligne" to params.param_export_csv_perso_ligne,
            "param_export_csv_start_file" to params.param_export_csv_start_file,
            "param_export_csv_start_line" to params.param_export_csv_start_line,
            "param_export_csv_application_open" to params.param_export_csv_application_open,
            "param_export_csv_sep_clipboard" to params.param_export_csv_sep_clipboard,
            "NumPda" to params.numPda,
            "emplacement2Location" to params.emplacement2Location,
            "keyboard_code_barre" to params.keyboard_code_barre,
            "keyboard_Mode" to params.keyboard_Mode,
            "Order_Nbr_Day_After" to params.order_Nbr_Day_After,
            "delai_inter_car" to params.delai_inter_car,
            "customProductSearch" to params.customProductSearch,
            "OrderReliComFou" to params.orderReliComFou,
            "OrderReliComCli" to params.orderReliComCli,
            "OrderFouEffaceArtSansQte" to params.orderFouEffaceArtSansQte,
            "OrderCliEffaceArtSansQte" to params.orderCliEffaceArtSansQte,
            "OrderFouEffacePiece" to params.orderFouEffacePiece,
            "OrderCliEffacePiece" to params.orderCliEffacePiece,
            "DesactiveParamAuto" to params.desactiveParamAuto,
            "FiltreArticleReserve" to params.filtreArticleReserve,
            "FiltreArticleInvisible" to params.filtreArticleInvisible,
            "DoubleQteReaAchat" to params.doubleQteReaAchat,
            "PieceVoirEmplacement" to params.pieceVoirEmplacement,
            "CumulPpvarVente" to params.cumulPpvarVente,
            "InventSansQteTheorique" to params.inventSansQteTheorique,
            "Product_Sort_By_Supplier" to params.product_Sort_By_Supplier,
            "Piece_Use_Tarif_Client" to params.piece_Use_Tarif_Client,
            "ArticleEnGrille" to params.articleEnGrille,
            "GrilleVide" to params.grilleVide,
            "LotAutoComCli" to params.lotAutoComCli,
            "ALM_DEVIS" to params.ALM_DEVIS,
            "creation_article" to params.creation_article,
            "FiltreGrille" to params.filtreGrille,
            "ModifOrder" to params.modifOrder,
            "Piece_modif_tarif" to params.piece_modif_tarif,
            "Ajout_Article_Invent" to params.ajout_Article_Invent,
            "Order_reliquat_remplace_off" to params.order_reliquat_remplace_off,
            "Swap_cod_fou_ref" to params.swap_cod_fou_ref,
            "Order_qte_reassort" to params.order_qte_reassort,
            "customer_order_price_remplace" to params.customer_order_price_remplace,
            "supplier_order_price_remplace" to params.supplier_order_price_remplace,
            "orderEnabledInterdit" to params.orderEnabledInterdit,
            "usecoefacve" to params.usecoefacve,
            "ajout_article_inconnu" to params.ajout_article_inconnu,
            "mode_monochrome" to params.mode_monochrome,
            "version_mgpda_serveur" to params.version_mgpda_serveur,
            "visuel_export_csv" to params.visuel_export_csv,
            "visuel_export_pdf" to params.visuel_export_pdf,
            "maj_stk_auto_off" to params.maj_stk_auto_off,
            "codBarCameraLockedParam" to params.codBarCameraLockedParam,
        ).forEach { (name, value) -> builder.append(name).append('=').append(value).append("\r\n") }
        // The finished text and the parameters go to the exportConfig overload that takes them,
        // and its Int result is returned unchanged.
        return exportConfig(params, builder)
    }

    /**
     * Relit le fichier écrit par exportConfig et enregistre ses valeurs. Un paramètre absent du
     * fichier, ou dont la valeur ne se lit pas, garde sa valeur actuelle. NO_RESULT si le fichier
     * n'a pas pu être lu.
     */
    suspend fun importConfig(): Int {
        // As in exportConfig, this needs loaded parameters. Every value not found in the file
        // falls back to the value read here.
        val params = mainViewModel.parameters.value!!
        // Locale.ROOT keeps the uppercase result the same on every device language. For example,
        // applicationUUID "ab12-cd" gives "MGPDA/AB12-CD_PARAMS.TXT".
        val fileName = "MGPDA/" + params.applicationUUID.uppercase(Locale.ROOT) + "_PARAMS.TXT"
        // A null file ends the import with NO_RESULT before anything is passed on. An exception
        // thrown by getFile or await is not caught here and reaches the caller. No timeout is
        // applied to this request.
        val file = Webservice.getFile(fileName).await() ?: return NO_RESULT

        // Le nom va jusqu'au premier "=", la valeur peut en contenir
        val values = HashMap<String, String>()
        // ISO-8859-1 maps each byte to one character, so decoding never fails. Lines are split
        // only on "\r\n", as written by exportConfig. The empty piece after the final line end has
        // no "=" and is skipped.
        String(file, Charsets.ISO_8859_1).split("\r\n").forEach { line ->
            val i = line.indexOf('=')
            // A line with no "=" (i = -1) or with an empty name (i = 0) is ignored. Names and
            // values are not trimmed, so "codeSite =X" stores the key "codeSite " and matches
            // nothing. When a name appears twice, the later line wins. For example,
            // "pieceDataSupp=a=b" gives the value "a=b".
            if (i > 0) values[line.substring(0, i)] = line.substring(i + 1)
        }
        // Text values are taken as they are, so an empty value after "=" replaces the current text
        // with an empty string.
        fun text(name: String, current: String) = values[name] ?: current
        // A value that is not a whole number, including an empty one, keeps the current Int. For
        // example, "3" gives 3, while "3.0" keeps the current value.
        fun int(name: String, current: Int) = values[name]?.toIntOrNull() ?: current
        // Used only for the two timeouts. A value out of Long range or not numeric keeps the
        // current one.
        fun long(name: String, current: Long) = values[name]?.toLongOrNull() ?: current
        // The strict parse accepts only "true" and "false" in that exact case. "True", "1" or
        // "yes" keep the current value.
        fun bool(name: String, current: Boolean) = values[name]?.toBooleanStrictOrNull() ?: current
        // Used for PPV_CONV. The text must use a dot as decimal separator, so "1,5" keeps the
        // current value.
        fun double(name: String, current: Double) = values[name]?.toDoubleOrNull() ?: current

        // Each argument is either the file's value for that key or the current parameter. The
        // whole set is passed together with this view model to saveImportedParameters, so fields
        // missing from the file are passed unchanged.
        saveImportedParameters(
            model = this,
            preferencesSecurityCode = text("preferencesSecurityCode", params.preferencesSecurityCode),
            codeSite = text("codeSite", params.codeSite),
            codeDepot = text("codeDepot", params.codeDepot),
            codeSociety = text("codeSociety", params.codeSociety),
            wifiSSID = text("wifiSSID", params.wifiSSID),
            echeancesPreviousMounthCount = int("echeancesPreviousMounthCount", params.echeancesPreviousMounthCount),
            codeBarreLocation = int("codeBarreLocation", params.codeBarreLocation),
            emplacementLocation = int("emplacementLocation", params.emplacementLocation),
            lastImportDate = text("lastImportDate", params.lastImportDate),
            lastSelectedPieceType = text("lastSelectedPieceType", params.lastSelectedPieceType),
            pieceEnabled = bool("pieceEnabled", params.pieceEnabled),
            canCreatePieceWithoutSession = bool("canCreatePieceWithoutSession", params.canCreatePieceWithoutSession),
            playSoundImportSuccess = int("playSoundImportSuccess", params.playSoundImportSuccess),
            orderEnabled = bool("orderEnabled", params.orderEnabled),
            orderListType = text("orderListType", params.orderListType),
            orderAnomalies = text("orderAnomalies", params.orderAnomalies),
            orderForceAnomalie = bool("orderForceAnomalie", params.orderForceAnomalie),
            orderTransform = text("orderTransform", params.orderTransform),
            orderAutoloadDelay = int("orderAutoloadDelay", params.orderAutoloadDelay),
            playSoundNewOrderList = int("playSoundNewOrderList", params.playSoundNewOrderList),
            playSoundNewReliquatList = int("playSoundNewReliquatList", params.playSoundNewReliquatList),
            orderShowProductsWithoutQuantity = bool("orderShowProductsWithoutQuantity", params.orderShowProductsWithoutQuantity),
            orderUseScanOnly = bool("orderUseScanOnly", params.orderUseScanOnly),
            playSoundInvalidBarrecode = int("playSoundInvalidBarrecode", params.playSoundInvalidBarrecode),
            orderInvalidBarreCodeShowMessage = bool("orderInvalidBarreCodeShowMessage", params.orderInvalidBarreCodeShowMessage),
            orderProductSortType = text("orderProductSortType", params.orderProductSortType),
            orderPrintWithMacro = bool("orderPrintWithMacro", params.orderPrintWithMacro),
            orderPrintCount = int("orderPrintCount", params.orderPrintCount),
            orderPrinter = text("orderPrinter", params.orderPrinter),
            orderSupplierFilter = text("orderSupplierFilter", params.orderSupplierFilter),
            orderCustomerFilter = text("orderCustomerFilter", params.orderCustomerFilter),
            orderAddValue = text("orderAddValue", params.orderAddValue),
            orderAddValueHeader = text("orderAddValueHeader", params.orderAddValueHeader),
            orderProductCodeShow = int("orderProductCodeShow", params.orderProductCodeShow),
            orderProductSupplierCodeShow = int("orderProductSupplierCodeShow", params.orderProductSupplierCodeShow),
            orderShowReliquat = bool("orderShowReliquat", params.orderShowReliquat),
            orderPrintPiece = bool("orderPrintPiece", params.orderPrintPiece),
            orderModelFacture = text("orderModelFacture", params.orderModelFacture),
            orderModelBon = text("orderModelBon", params.orderModelBon),
            orderModelCaisse = text("orderModelCaisse", params.orderModelCaisse),
            orderModelMouvement = text("orderModelMouvement", params.orderModelMouvement),
            pieceDefaultType = text("pieceDefaultType", params.pieceDefaultType),
            pieceLockedTypes = text("pieceLockedTypes", params.pieceLockedTypes),
            pieceDefaultPrice = text("pieceDefaultPrice", params.pieceDefaultPrice),
            pieceUsePriceHT = bool("pieceUsePriceHT", params.pieceUsePriceHT),
            pieceChangePricePassword = text("pieceChangePricePassword", params.pieceChangePricePassword),
            pieceCanEditPrice = bool("pieceCanEditPrice", params.pieceCanEditPrice),
            pieceHideStockQuantity = bool("pieceHideStockQuantity", params.pieceHideStockQuantity),
            pieceUsePvMg = bool("pieceUsePvMg", params.pieceUsePvMg),
            pieceUsePaMg = bool("pieceUsePaMg", params.pieceUsePaMg),
            pieceShowLocationInventory = bool("pieceShowLocationInventory", params.pieceShowLocationInventory),
            pieceMouvementSellPrice = bool("pieceMouvementSellPrice", params.pieceMouvementSellPrice),
            pieceLabelSupp = text("pieceLabelSupp", params.pieceLabelSupp),
            pieceDataSupp = text("pieceDataSupp", params.pieceDataSupp),
            pieceSendAfterSave = bool("pieceSendAfterSave", params.pieceSendAfterSave),
            piecePriceSendPiece = text("piecePriceSendPiece", params.piecePriceSendPiece),
            pieceShowDeliveryDatesupplierOrder = bool("pieceShowDeliveryDatesupplierOrder", params.pieceShowDeliveryDatesupplierOrder),
            piecePrint = bool("piecePrint", params.piecePrint),
            piecePrintWithMacro = bool("piecePrintWithMacro", params.piecePrintWithMacro),
            piecePrintCount = int("piecePrintCount", params.piecePrintCount),
            piecePrinter = text("piecePrinter", params.piecePrinter),
            pieceModelFacture = text("pieceModelFacture", params.pieceModelFacture),
            pieceModelDevis = text("pieceModelDevis", params.pieceModelDevis),
            pieceModelSupplierOrder = text("pieceModelSupplierOrder", params.pieceModelSupplierOrder),
            pieceModelBon = text("pieceModelBon", params.pieceModelBon),
            pieceModelAvoir = text("pieceModelAvoir", params.pieceModelAvoir),
            pieceModelCaisse = text("pieceModelCaisse", params.pieceModelCaisse),
            pieceModelMouvement = text("pieceModelMouvement", params.pieceModelMouvement),
            pieceModelCustomerOrder = text("pieceModelCustomerOrder", params.pieceModelCustomerOrder),
            pieceModelInventory = text("pieceModelInventory", params.pieceModelInventory),
            forceExecutant = bool("forceExecutant", params.forceExecutant),
            defaultExecutantCode = text("defaultExecutantCode", params.defaultExecutantCode),
            clearLogsAfterExport = bool("clearLogsAfterExport", params.clearLogsAfterExport),
            useTvaOccasion = bool("useTvaOccasion", params.useTvaOccasion),
            NFRS_PPV = bool("NFRS_PPV", params.NFRS_PPV),
            PPV_CONV = double("PPV_CONV", params.PPV_CONV),
            PPV_DEC = int("PPV_DEC", params.PPV_DEC),
            PRE_PPV = bool("PRE_PPV", params.PRE_PPV),
            useTransCCL = text("useTransCCL", params.useTransCCL),
            piecePlaySoundBarrecodeNoFound = int("piecePlaySoundBarrecodeNoFound", params.piecePlaySoundBarrecodeNoFound),
            pieceShowMsgBarreCodeNoFound = bool("pieceShowMsgBarreCodeNoFound", params.pieceShowMsgBarreCodeNoFound),
            emplacementLabel = text("emplacementLabel", params.emplacementLabel),
            customerPhoneField = int("customerPhoneField", params.customerPhoneField),
            customerMobileField = int("customerMobileField", params.customerMobileField),
            customerMailField = int("customerMailField", params.customerMailField),
            preference_customer_num_tarif = int("preference_customer_num_tarif", params.preference_customer_num_tarif),
            preference_customer_custom_2 = int("preference_customer_custom_2", params.preference_customer_custom_2),
            preference_customer_custom_3 = int("preference_customer_custom_3", params.preference_customer_custom_3),
            preference_customer_custom_4 = int("preference_customer_custom_4", params.preference_customer_custom_4),
            preference_customer_custom_5 = int("preference_customer_custom_5", params.preference_customer_custom_5),
            preference_customer_custom_6 = int("preference_customer_custom_6", params.preference_customer_custom_6),
            preference_customer_custom_7 = int("preference_customer_custom_7", params.preference_customer_custom_7),
            preference_customer_custom_8 = int("preference_customer_custom_8", params.preference_customer_custom_8),
            debug = bool("debug", params.debug),
            common_timeout = long("common_timeout", params.common_timeout),
            import_timeout = long("import_timeout", params.import_timeout),
            log_max_line = int("log_max_line", params.log_max_line),
            supplierPhoneField = int("supplierPhoneField", params.supplierPhoneField),
            supplierMobileField = int("supplierMobileField", params.supplierMobileField),
            supplierMailField = int("supplierMailField", params.supplierMailField),
            preference_supplier_custom_1 = int("preference_supplier_custom_1", params.preference_supplier_custom_1),
            preference_supplier_custom_2 = int("preference_supplier_custom_2", params.preference_supplier_custom_2),
            preference_supplier_custom_3 = int("preference_supplier_custom_3", params.preference_supplier_custom_3),
            preference_supplier_custom_4 = int("preference_supplier_custom_4", params.preference_supplier_custom_4),
            preference_supplier_custom_5 = int("preference_supplier_custom_5", params.preference_supplier_custom_5),
            preference_supplier_custom_6 = int("preference_supplier_custom_6", params.preference_supplier_custom_6),
            preference_supplier_custom_7 = int("preference_supplier_custom_7", params.preference_supplier_custom_7),
            preference_supplier_custom_8 = int("preference_supplier_custom_8", params.preference_supplier_custom_8),
            orderVerifyInfo = text("orderVerifyInfo", params.orderVerifyInfo),
            orderDecimalQuantity = int("orderDecimalQuantity", params.orderDecimalQuantity),
            pieceDecimalQuantity = int("pieceDecimalQuantity", params.pieceDecimalQuantity),
            lienArticle = int("lienArticle", params.lienArticle),
            inventoryCode = text("inventoryCode", params.inventoryCode),
            preference_product_reference = int("preference_product_reference", params.preference_product_reference),
            preference_product_designation = int("preference_product_designation", params.preference_product_designation),
            preference_product_custom_1 = int("preference_product_custom_1", params.preference_product_custom_1),
            preference_product_custom_2 = int("preference_product_custom_2", params.preference_product_custom_2),
            preference_product_custom_3 = int("preference_product_custom_3", params.preference_product_custom_3),
            preference_product_custom_4 = int("preference_product_custom_4", params.preference_product_custom_4),
            preference_product_custom_5 = int("preference_product_custom_5", params.preference_product_custom_5),
            preference_product_custom_6 = int("preference_product_custom_6", params.preference_product_custom_6),
            preference_product_custom_7 = int("preference_product_custom_7", params.preference_product_custom_7),
            preference_product_custom_8 = int("preference_product_custom_8", params.preference_product_custom_8),
            productVisibleField = int("productVisibleField", params.productVisibleField),
            orderReliNeg = bool("orderReliNeg", params.orderReliNeg),
            orderCanAddProduct = bool("orderCanAddProduct", params.orderCanAddProduct),
            pieceSupplierAppro = bool("pieceSupplierAppro", params.pieceSupplierAppro),
            pieceAutoSortSupplier = bool("pieceAutoSortSupplier", params.pieceAutoSortSupplier),
            orderModelCdeCustomer = text("orderModelCdeCustomer", params.orderModelCdeCustomer),
            orderModelCdeSupplier = text("orderModelCdeSupplier", params.orderModelCdeSupplier),
            orderSortOrder = text("orderSortOrder", params.orderSortOrder),
            pieceVerifyShowTTCPrice = text("pieceVerifyShowTTCPrice", params.pieceVerifyShowTTCPrice),
            pieceVerifyShowProduct = text("pieceVerifyShowProduct", params.pieceVerifyShowProduct),
            APV_HT = bool("APV_HT", params.APV_HT),
            NbMoisAcVeArticle = text("NbMoisAcVeArticle", params.nbMoisAcVeArticle),
            FiltresArticlesCommFou = text("FiltresArticlesCommFou", params.filtresArticlesCommFou),
            FiltresArticlesCommCli = text("FiltresArticlesCommCli", params.filtresArticlesCommCli),
            NbMoisVenteClient = text("NbMoisVenteClient", params.nbMoisVenteClient),
            Estimate_Filter = text("Estimate_Filter", params.estimate_Filter),
            orderListTri = text("orderListTri", params.orderListTri),
            FiltresClientsImport = text("FiltresClientsImport", params.filtresClientsImport),
            Order_ColSupp_Emplacement = text("Order_ColSupp_Emplacement", params.order_ColSupp_Emplacement),
            param_export_csv_sep = text("param_export_csv_sep", params.param_export_csv_sep),
            param_export_csv_sep_champ = text("param_export_csv_sep_champ", params.param_export_csv_sep_champ),
            param_export_csv_sep_ligne = text("param_export_csv_sep_ligne", params.param_export_csv_sep_ligne),
            param_export_csv_end_file_ligne = text("param_export_csv_end_file_ligne", params.param_export_csv_end_file_ligne),
            param_export_csv_perso_ligne = text("param_export_csv_perso_ligne", params.param_export_csv_perso_ligne),
            param_export_csv_start_file = text("param_export_csv_start_file", params.param_export_csv_start_file),
            param_export_csv_start_line = text("param_export_csv_start_line", params.param_export_csv_start_line),
            param_export_csv_application_open = text("param_export_csv_application_open", params.param_export_csv_application_open),
            param_export_csv_sep_clipboard = text("param_export_csv_sep_clipboard", params.param_export_csv_sep_clipboard),
            NumPda = int("NumPda", params.numPda),
            emplacement2Location = int("emplacement2Location", params.emplacement2Location),
            keyboard_code_barre = int("keyboard_code_barre", params.keyboard_code_barre),
            keyboard_Mode = int("keyboard_Mode", params.keyboard_Mode),
            Order_Nbr_Day_After = int("Order_Nbr_Day_After", params.order_Nbr_Day_After),
            delai_inter_car = int("delai_inter_car", params.delai_inter_car),
            customProductSearch = int("customProductSearch", params.customProductSearch),
            OrderReliComFou = bool("OrderReliComFou", params.orderReliComFou),
            OrderReliComCli = bool("OrderReliComCli", params.orderReliComCli),
            OrderFouEffaceArtSansQte = bool("OrderFouEffaceArtSansQte", params.orderFouEffaceArtSansQte),
            OrderCliEffaceArtSansQte = bool("OrderCliEffaceArtSansQte", params.orderCliEffaceArtSansQte),
            OrderFouEffacePiece = bool("OrderFouEffacePiece", params.orderFouEffacePiece),
            OrderCliEffacePiece = bool("OrderCliEffacePiece", params.orderCliEffacePiece),
            DesactiveParamAuto = bool("DesactiveParamAuto", params.desactiveParamAuto),
            FiltreArticleReserve = bool("FiltreArticleReserve", params.filtreArticleReserve),
            FiltreArticleInvisible = bool("FiltreArticleInvisible", params.filtreArticleInvisible),
            DoubleQteReaAchat = bool("DoubleQteReaAchat", params.doubleQteReaAchat),
            PieceVoirEmplacement = bool("PieceVoirEmplacement", params.pieceVoirEmplacement),
            CumulPpvarVente = bool("CumulPpvarVente", params.cumulPpvarVente),
            InventSansQteTheorique = bool("InventSansQteTheorique", params.inventSansQteTheorique),
            Product_Sort_By_Supplier = bool("Product_Sort_By_Supplier", params.product_Sort_By_Supplier),
            Piece_Use_Tarif_Client = bool("Piece_Use_Tarif_Client", params.piece_Use_Tarif_Client),
            ArticleEnGrille = bool("ArticleEnGrille", params.articleEnGrille),
            GrilleVide = bool("GrilleVide", params.grilleVide),
            LotAutoComCli = bool("LotAutoComCli", params.lotAutoComCli),
            ALM_DEVIS = bool("ALM_DEVIS", params.ALM_DEVIS),
            creation_article = bool("creation_article", params.creation_article),
            FiltreGrille = bool("FiltreGrille", params.filtreGrille),
            ModifOrder = bool("ModifOrder", params.modifOrder),
            Piece_modif_tarif = bool("Piece_modif_tarif", params.piece_modif_tarif),
            Ajout_Article_Invent = bool("Ajout_Article_Invent", params.ajout_Article_Invent),
            Order_reliquat_remplace_off = bool("Order_reliquat_remplace_off", params.order_reliquat_remplace_off),
            Swap_cod_fou_ref = bool("Swap_cod_fou_ref", params.swap_cod_fou_ref),
            Order_qte_reassort = bool("Order_qte_reassort", params.order_qte_reassort),
            customer_order_price_remplace = bool("customer_order_price_remplace", params.customer_order_price_remplace),
            supplier_order_price_remplace = bool("supplier_order_price_remplace", params.supplier_order_price_remplace),
            orderEnabledInterdit = bool("orderEnabledInterdit", params.orderEnabledInterdit),
            usecoefacve = bool("usecoefacve", params.usecoefacve),
            ajout_article_inconnu = bool("ajout_article_inconnu", params.ajout_article_inconnu),
            mode_monochrome = bool("mode_monochrome", params.mode_monochrome),
            version_mgpda_serveur = bool("version_mgpda_serveur", params.version_mgpda_serveur),
            visuel_export_csv = bool("visuel_export_csv", params.visuel_export_csv),
            visuel_export_pdf = bool("visuel_export_pdf", params.visuel_export_pdf),
            maj_stk_auto_off = bool("maj_stk_auto_off", params.maj_stk_auto_off),
            codBarCameraLockedParam = bool("codBarCameraLockedParam", params.codBarCameraLockedParam)
        )
        // SUCCESS only means the file was read and the values were passed on. A file with no
        // recognised line returns it too, having passed every current value back unchanged.
        return SUCCESS
    }
}
