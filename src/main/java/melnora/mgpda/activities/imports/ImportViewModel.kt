package melnora.mgpda.activities.imports

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import melnora.mgpda.activities.ERROR
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.activities.NO_RESULT
import melnora.mgpda.activities.NO_WIFI
import melnora.mgpda.activities.SUCCESS
import melnora.mgpda.activities.majStk
import melnora.mgpda.activities.nbrArticleEnCours
import melnora.mgpda.activities.resetBases
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.SupplierEntity
import melnora.mgpda.entities.TvaEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Import des bases locales depuis le serveur : articles (article.read), prix et stock des articles,
 * clients (client.read) et fournisseurs (fournisseur.read).
 * Chaque import renvoie le nombre de fiches traitées, ou l'opposé d'un code d'erreur (-NO_WIFI ...).
 */
class ImportViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application) {

    /**
     * Champs lus pour ProductEntity.create (32 colonnes, dans son ordre). Sans prix ni stock, ces
     * colonnes restent vides (0), elles sont remplies ensuite par majPrices et majStock.
     */
    fun productFields(withPricesAndStock: Boolean = true): String {
        val p = mainViewModel.parameters.value!!
        val prices = if (withPricesAndStock) PRICE_FIELDS else PRICE_FIELDS.map { "" }
        return (listOf(
            codeField(p),
            edition(if (p.preference_product_designation != 0) p.preference_product_designation else 2),
            "[FOURNISSEUR><]",
            edition(p.codeBarreLocation)
        ) + prices + listOf(
            if (withPricesAndStock) "[QTE STO]" else "",
            "[CODE TVA]",
            if (withPricesAndStock) "[QTE COM]" else "",
            edition(p.lienArticle),
            edition(p.preference_product_custom_1),
            edition(p.preference_product_custom_2),
            edition(p.preference_product_custom_3),
            edition(p.preference_product_custom_4),
            edition(p.preference_product_custom_5),
            edition(p.preference_product_custom_6),
            edition(p.preference_product_custom_7),
            edition(p.preference_product_custom_8),
            edition(p.productVisibleField),
            "[APPRO]"
        )).joinToString(";")
    }

    // Champ du code article : la référence choisie, 1 par défaut
    private fun codeField(p: ParametersEntity): String =
        edition(if (p.preference_product_reference != 0) p.preference_product_reference else 1)

    // Paramètres d'appel de article.read : articles réservés filtrés si demandé
    private fun productParams(p: ParametersEntity): String =
        mainViewModel.locationParams + if (p.filtreArticleReserve) "WSFIL_ART;WSART_LIB;" else ""

    // Filtre de article.read : articles invisibles écartés si demandé
    private fun productFilter(p: ParametersEntity): String =
        if (p.filtreArticleInvisible && p.productVisibleField > 0) "${p.productVisibleField}=1" else "1=*"

    private fun edition(field: Int): String = mainViewModel.getProductEdition(field)

    // Numéro de champ, vide si aucun
    private fun field(n: Int): String = if (n > 0) n.toString() else ""

    /**
     * Remplace la table des articles. Les prix et le stock sont lus à part (majPrices, majStock).
     */
    suspend fun importProducts(): Int = runImport("ImportViewModel.importProducts") { p ->
        val lines = Webservice.getProducts(productParams(p), productFields(false), productFilter(p)).await()
            ?: return@runImport -ERROR
        val products = lines.drop(1).mapNotNull { ProductEntity.create(it.split(";").toTypedArray()) }
        mainViewModel.bdd.products().update(products)
        nbrArticleEnCours = products.size.toLong()
        products.size
    }

    /**
     * Met à jour le prix d'achat et les 6 prix de vente des articles (updatePrice0 à 6), et la
     * table des taux de TVA, déduits pour chaque code TVA des prix 1 HT et TTC.
     */
    suspend fun majPrices(): Int = runImport("ImportViewModel.majPrices") { p ->
        val fields = (listOf(codeField(p), "[CODE TVA]") + PRICE_FIELDS).joinToString(";")
        val lines = Webservice.getProducts(productParams(p), fields, productFilter(p)).await()
            ?: return@runImport -ERROR
        val dao = mainViewModel.bdd.products()
        val tvas = mutableMapOf<Int, TvaEntity>()
        var count = 0
        lines.drop(1).forEach { line ->
            val f = line.split(";").map { it.trim() }
            if (f.size < 16 || f[0] == "") return@forEach
            val v = f.map { it.toDoubleOrNull() ?: 0.0 }
            dao.updatePrice0(v[2], v[3], f[0])
            dao.updatePrice1(v[4], v[10], f[0])
            dao.updatePrice2(v[5], v[11], f[0])
            dao.updatePrice3(v[6], v[12], f[0])
            dao.updatePrice4(v[7], v[13], f[0])
            dao.updatePrice5(v[8], v[14], f[0])
            dao.updatePrice6(v[9], v[15], f[0])
            val tva = f[1].toIntOrNull()
            if (tva != null && !tvas.containsKey(tva) && v[4] > 0.0)
                tvas[tva] = TvaEntity(tva, Math.round((v[10] / v[4] - 1) * 1000) / 10.0)
            count++
        }
        if (tvas.isNotEmpty()) mainViewModel.bdd.tvas().update(tvas.values.toList())
        count
    }

    /**
     * Met à jour le stock et les quantités commandées des articles. Appelé seul (auto = true) à
     * l'ouverture des pièces et commandes et après chaque envoi, sauf si maj_stk_auto_off.
     */
    suspend fun majStock(auto: Boolean = true): Int {
        val p = mainViewModel.parameters.value ?: return SUCCESS
        if (auto && (p.maj_stk_auto_off || !mainViewModel.checkWifiOnAndConnected())) return SUCCESS
        return runImport("ImportViewModel.majStock") {
            val fields = codeField(p) + ";[QTE STO];[QTE COM]"
            val lines = Webservice.getProducts(productParams(p), fields, productFilter(p)).await()
                ?: return@runImport -ERROR
            val dao = mainViewModel.bdd.products()
            var count = 0
            lines.drop(1).forEach { line ->
                val f = line.split(";").map { it.trim() }
                if (f.size < 3 || f[0] == "") return@forEach
                dao.updateStock(if (f[1] == "") "0" else f[1], f[0])
                dao.updateStockOrdered(if (f[2] == "") "0" else f[2], f[0])
                count++
            }
            // La liste des articles sera rechargée avec le nouveau stock
            majStk = true
            count
        }
    }

    /** Champs lus pour CustomerEntity.create (17 colonnes, le tarif en custom_1). */
    fun customerFields(): String {
        val p = mainViewModel.parameters.value!!
        return listOf("1", "2", "3", "4", "5", "6", field(p.customerPhoneField), field(p.customerMobileField),
            field(p.customerMailField), field(p.preference_customer_num_tarif), field(p.preference_customer_custom_2),
            field(p.preference_customer_custom_3), field(p.preference_customer_custom_4), field(p.preference_customer_custom_5),
            field(p.preference_customer_custom_6), field(p.preference_customer_custom_7), field(p.preference_customer_custom_8)
        ).joinToString(";")
    }

    /** Remplace la table des clients. */
    suspend fun importCustomers(): Int = runImport("ImportViewModel.importCustomers") { p ->
        val fields = customerFields()
        val filter = if (p.filtresClientsImport.trim() != "") p.filtresClientsImport.trim() else "1=*"
        val lines = Webservice.getCustomers(filter, fields, mainViewModel.locationParams).await()
            ?: return@runImport -ERROR
        val customers = lines.drop(1).mapNotNull { CustomerEntity.create(it.split(";").toTypedArray()) }
        mainViewModel.bdd.customers().update(customers)
        customers.size
    }

    /** Remplace la table des fournisseurs (17 colonnes). */
    suspend fun importSuppliers(): Int = runImport("ImportViewModel.importSuppliers") { p ->
        val fields = listOf("1", "2", "3", "4", "5", "6", field(p.supplierPhoneField), field(p.supplierMobileField),
            field(p.supplierMailField), field(p.preference_supplier_custom_1), field(p.preference_supplier_custom_2),
            field(p.preference_supplier_custom_3), field(p.preference_supplier_custom_4), field(p.preference_supplier_custom_5),
            field(p.preference_supplier_custom_6), field(p.preference_supplier_custom_7), field(p.preference_supplier_custom_8)
        ).joinToString(";")
        val lines = Webservice.getSuppliers("1=*", fields, mainViewModel.locationParams).await()
            ?: return@runImport -ERROR
        val suppliers = lines.drop(1).mapNotNull { SupplierEntity.create(it.split(";").toTypedArray()) }
        mainViewModel.bdd.suppliers().update(suppliers)
        suppliers.size
    }

    /** Note la date du dernier import ("dd/MM/yy") et joue le son de fin d'import. */
    suspend fun setImportDone() {
        // Les listes seront relues de la base au prochain chargement
        mainViewModel.product.release()
        mainViewModel.customer.release()
        mainViewModel.suppliers.release()
        val p = mainViewModel.parameters.value!!
        mainViewModel.bdd.parameters().createOrUpdateParameters(
            p.copy(lastImportDate = SimpleDateFormat("dd/MM/yy", Locale.FRENCH).format(Date()))
        )
        mainViewModel.playSound(p.playSoundImportSuccess)
    }

    /**
     * Réimporte les articles après un changement des paramètres qui touchent leurs colonnes
     * (emplacement, quantité de réassort).
     */
    suspend fun importParams(): Int {
        if (!mainViewModel.checkWifiOnAndConnected()) return -NO_WIFI
        var result = importProducts()
        if (result >= 0) result = majPrices()
        if (result >= 0) result = majStock(false)
        mainViewModel.product.release()
        return result
    }

    /**
     * Le champ article n (emplacement, code affiché en commande) n'est lu en local que s'il occupe
     * une des 8 données utilisateur : sinon il prend la première libre, et la mise à jour des
     * bases est conseillée. Renvoie l'index (1 à 8) de la donnée, 0 si aucune n'est libre.
     */
    suspend fun TestImportReferenceCommandes(n: Int): Int {
        if (n <= 0) return 0
        val p = mainViewModel.parameters.value!!
        val customs = listOf(p.preference_product_custom_1, p.preference_product_custom_2, p.preference_product_custom_3,
            p.preference_product_custom_4, p.preference_product_custom_5, p.preference_product_custom_6,
            p.preference_product_custom_7, p.preference_product_custom_8)
        if (customs.contains(n)) return customs.indexOf(n) + 1
        val free = customs.indexOf(0)
        if (free < 0) return 0
        val updated = when (free) {
            0 -> p.copy(preference_product_custom_1 = n)
            1 -> p.copy(preference_product_custom_2 = n)
            2 -> p.copy(preference_product_custom_3 = n)
            3 -> p.copy(preference_product_custom_4 = n)
            4 -> p.copy(preference_product_custom_5 = n)
            5 -> p.copy(preference_product_custom_6 = n)
            6 -> p.copy(preference_product_custom_7 = n)
            else -> p.copy(preference_product_custom_8 = n)
        }
        mainViewModel.bdd.parameters().createOrUpdateParameters(updated)
        // La valeur de la base est relue par les écrans suivants avant l'observateur
        mainViewModel.parameters.value = updated
        resetBases = true
        return free + 1
    }

    // Lance un import avec le délai d'import ; une erreur est notée dans les logs et renvoyée en négatif.
    private suspend fun runImport(source: String, block: suspend (ParametersEntity) -> Int): Int {
        val p = mainViewModel.parameters.value ?: return -NO_RESULT
        if (!mainViewModel.checkWifiOnAndConnected()) return -NO_WIFI
        return try {
            withTimeout(p.import_timeout) {
                withContext(Dispatchers.IO) { block(p) }
            }
        } catch (e: Exception) {
            -mainViewModel.parseException(e, source)
        }
    }

    companion object {
        // Prix d'achat HT/TTC, prix de vente 1 à 6 HT puis 1 à 6 TTC (colonnes 4 à 17 des articles)
        private val PRICE_FIELDS = listOf("[PA.U HT.6]", "[PA.UTTC.6]") +
                (1..6).map { "[PV$it HT.6]" } + (1..6).map { "[PV$it TTC.6]" }
    }
}
