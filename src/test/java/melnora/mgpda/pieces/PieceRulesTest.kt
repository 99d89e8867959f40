/*
 * Robolectric tests that call the piece view model directly, without the piece screen. begin loads
 * parameters, starts the main screen, imports products and prices and opens an empty piece;
 * article adds extra local products. The tests cover barcode decoding and lookup, EAN check
 * digits, labels carrying a quantity or a price, linked articles, tariffs, VAT, merging of lines
 * with their totals, and saving with payment dates. Parameters changed inside a test go through
 * setParams, which waits until the view model holds them.
 */
package melnora.mgpda.pieces

import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.runBlocking
import melnora.mgpda.activities.pieces.PieceActivity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.TvaEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Règles de la pièce en cours (PieceViewModel) sur les articles importés du serveur. */
@RunWith(RobolectricTestRunner::class)
class PieceRulesTest : PieceScreenTest() {
    /**
     * A getter, so each use reads the piece view model of the current MainViewModel instance.
     */
    private val vm get() = model().piece

    private fun begin(params: ParametersEntity = startParameters(), type: String = "FACTURE") {
        runBlocking { db.parameters().createOrUpdateParameters(params) }
        startMain()
        // The import runs on the test thread here, so products and prices exist before the piece
        // is created.
        runBlocking { model().import.importProducts(); model().import.majPrices() }
        vm.createNewPiece(type)
    }

    /** Article local de plus (TVA code 1), comme l'import les crée. */
    private fun article(code: String, barcode: String = "", pv1TTC: Double = 5.0, lien: String = "") {
        // Builds a 32-field row: the code, a designation made from it, the barcode, pv1TTC / 1.2,
        // pv1TTC itself, "1" and the link text; every other field stays "".
        val f = Array(32) { "" }
        f[0] = code; f[1] = "Article $code"; f[3] = barcode; f[6] = "${pv1TTC / 1.2}"; f[12] = "$pv1TTC"
        f[19] = "1"; f[21] = lien
        runBlocking { db.products().insert(ProductEntity.create(f)!!) }
    }

    private fun product(code: String) = runBlocking { db.products().get(code) }
    /**
     * Returns only the found article's code, or null when the lookup finds nothing.
     */
    private fun find(code: String) = runBlocking { vm.TrouveBarreCode(code, true) }?.code
    /**
     * Adds quantity 1 for the code and fails the test at once if the view model refuses it.
     */
    private fun scan(code: String) = assertTrue(runBlocking { vm.addLineFromBarreCode(code, 1.0, true) })
    /**
     * Rounds each TTC price to two decimals, so lines compare by code, quantity and price.
     */
    private fun lines() = piece().lines.map { Triple(it.code, it.quantity, Math.round(it.priceTTC * 100) / 100.0) }

    @Test
    fun ean13CheckDigitAndKeyboardModes() {
        begin()
        // The check digit of 400638133393 is 1; with false, a 13-digit code gets its last digit
        // recomputed, and 12345 is padded to 000000012345 before its key 7 is appended.
        assertEquals("1", vm.ean13CheckDigit("400638133393"))
        assertEquals("4006381333931", vm.ean13CheckDigit("4006381333939", false))
        assertEquals("0000000123457", vm.ean13CheckDigit("12345", false))
        // Each mode maps the shifted digit row of its keyboard layout back to 1234567890, and the
        // surrounding spaces are trimmed.
        mapOf(1 to "&é\"'(-è_çà", 2 to "!@#$%^&*()", 3 to "!\".$%&/()=", 4 to "!\"/$%?&*()").forEach { (mode, keys) ->
            setParams { copy(keyboard_Mode = mode) }
            assertEquals("A1234567890", vm.DecodeBarreCode(" A$keys "))
        }
        setParams { copy(keyboard_Mode = 0) }
        // Mode 0 only trims the spaces and leaves the characters as typed.
        assertEquals("&é", vm.DecodeBarreCode(" &é "))
    }

    @Test
    fun barcodeLookupTriesCodeBarcodeAndEanVariants() {
        begin(startParameters().copy(codeBarreLocation = 3))
        article("U1", "0012345678905")
        article("E12", "200000000001")
        article("12345")
        assertEquals("A001", find("A001"))
        assertEquals("A001", find("3760012000012"))
        assertEquals("A001", find("376001200001"))      // EAN-13 lu sans sa clé
        assertEquals("U1", find("012345678905"))        // UPC-A, enregistré en EAN-13 avec un 0 devant
        assertEquals("E12", find("2000000000011"))      // EAN-13 dont la base garde 12 chiffres
        assertEquals("12345", find("00012345"))         // zéros de tête
        assertNull(find("3760012000099"))
    }

    @Test
    fun weightAndPriceLabelsGiveTheQuantityOrThePrice() {
        // Each label carries article 12345 and the value 01250; the test expects prefix 21 to give
        // quantity 1.25, prefix 22 a price of 12.50, and prefix 23 a price of 12.50 / 2.0 = 6.25.
        begin(startParameters().copy(pieceChangePricePassword = "21P3;22E;23F", PPV_DEC = 2, PPV_CONV = 2.0))
        article("12345", pv1TTC = 5.0)
        scan("2112345012507")    // quantité 01.250
        scan("2212345012507")    // prix 012.50
        scan("2312345012507")    // prix 12.50 / PPV_CONV
        assertEquals(listOf(Triple("12345", 1.25, 5.0), Triple("12345", 1.0, 12.5), Triple("12345", 1.0, 6.25)), lines())
        // The price read from the label, 12.5, is TTC, leaving 12.5 / 1.2 as the HT price.
        assertEquals(12.5 / 1.2, piece().lines[1].priceHT, 1e-9)
        setParams { copy(cumulPpvarVente = true) }
        // With cumulPpvarVente on, the price 12.50 becomes 12.5 / 5.0 = 2.5 units added to the
        // line at tariff: 1.25 + 2.5 = 3.75.
        scan("2212345012507")    // le prix devient une quantité du prix 1 TTC, ajoutée à la ligne au tarif
        assertEquals(Triple("12345", 3.75, 5.0), lines()[0])
        // A label whose article 99999 does not exist finds nothing.
        assertNull(find("2199999012507"))
    }

    @Test
    fun linkFieldGivesTheQuantityOrTheLinkedArticle() {
        // lienArticle 23 selects the field read as the link; PACK's link names A003, and both
        // scans end on one A003 line of quantity 10 at 7.08.
        begin(startParameters().copy(lienArticle = 23))
        article("PACK", lien = "(A003)")
        scan("A003")             // LIEN ARTICLE "Q=5"
        scan("PACK")
        assertEquals(listOf(Triple("A003", 10.0, 7.08)), lines())
    }

    @Test
    fun tariffsPercentagesAndPurchasePrices() {
        begin()
        val a1 = product("A001")
        // "T2" gives price 2, 0.80 HT; "T2%-10" takes 10% off and, with false, returns TTC: 0.72 ×
        // 1.2 = 0.864; "T2%10" adds 10%, giving 0.88 HT.
        assertEquals(0.8, vm.TarifArticle(a1, "T2", true, "1"), 1e-9)
        assertEquals(0.864, vm.TarifArticle(a1, "T2%-10", false, "1"), 1e-9)
        assertEquals(0.88, vm.TarifArticle(a1, "T2%10", true, "1"), 1e-9)
        assertEquals(0.9, vm.TarifArticle(a1, "T9", true, "1"), 1e-9)    // hors 0..6 : tarif 1
        assertEquals(0.9, vm.TarifArticle(a1, "T4", true, "1"), 1e-9)    // prix 4 nul : tarif par défaut
        assertEquals(0.35, vm.TarifArticle(a1, "T0", true, "1"), 1e-9)
        // Commande fournisseur : prix d'achat, le prix saisi est ignoré
        vm.createNewPiece("COM.FOURNISSEUR")
        assertTrue(runBlocking { vm.addLine("A001", 2.0, 1.0) })
        // 0.35 HT is the value T0 gave above, and 0.42 is that price with the 20% rate.
        assertEquals(0.35, piece().lines[0].priceHT, 1e-9)
        assertEquals(0.42, piece().lines[0].priceTTC, 1e-9)
    }

    @Test
    fun vatIsAddedOrRemovedWithTheRateOfTheCode() {
        begin()
        // Rate codes 3, 4 and 7 are added; code 12 has no rate, so its price passes through
        // unchanged.
        runBlocking { db.tvas().insertAll(listOf(TvaEntity(3, 5.5), TvaEntity(4, 20.0), TvaEntity(7, 20.0))) }
        // calculTva belongs to the activity, so an activity is built and set up in order to call
        // it.
        val screen = Robolectric.buildActivity(PieceActivity::class.java).setup().get()
        val a1 = product("A001")
        runBlocking {
            assertEquals(12.0, screen.calculTva(10.0, true, a1), 1e-9)
            assertEquals(10.0, screen.calculTva(12.0, false, a1), 1e-9)
            assertEquals(10.0, screen.calculTva(10.55, false, a1.copy(tva = 3)), 1e-9)   // 5,5 %
            assertEquals(10.0, screen.calculTva(10.0, true, a1.copy(tva = 12)), 1e-9)
        }
        setParams { copy(useTvaOccasion = true) }
        // A second activity is built after useTvaOccasion is set, for the calls made under that
        // parameter.
        val used = Robolectric.buildActivity(PieceActivity::class.java).setup().get()
        runBlocking {
            assertEquals(0.0, used.calculTva(220.0, true, a1.copy(tva = 4)), 1e-9)
            assertEquals(200.0, used.calculTva(220.0, false, a1.copy(tva = 4)), 1e-9)
            // The expected 141.6667 equals 150 − (150 − 100) × 20 / 120, the VAT being taken only
            // on the part above paTTC.
            assertEquals(141.6667, used.calculTva(150.0, false, a1.copy(tva = 7, paTTC = 100.0)), 1e-4)
        }
    }

    @Test
    fun linesMergeOnlyAtTheTariffPriceAndTotalsFollowThem() {
        begin()
        runBlocking {
            vm.addLine("A001", 2.0, 1.0)     // prix saisi HT, TTC ajouté
            vm.addLine("A002", 0.0, 1.0)
            vm.addLine("A001", 0.0, 2.0)     // au tarif : la ligne à 2.00 ne le reçoit pas
            vm.addLine("A001", 0.0, 1.0)     // au tarif : ajouté à la ligne au tarif
        }
        // The lines are A001 at the typed 2.00 HT (2.40 TTC), A002 at 3.00, and A001 at tariff
        // with 2 + 1 = 3; HT totals 2.0 + 2.5 + 3 × 0.9.
        assertEquals(listOf(Triple("A001", 1.0, 2.4), Triple("A002", 1.0, 3.0), Triple("A001", 3.0, 1.08)), lines())
        assertEquals(2.0 + 2.5 + 2.7, piece().totalHT, 1e-9)
        assertEquals(2.4 + 3.0 + 3.24, piece().totalTTC, 1e-9)
        assertTrue(vm.isModified)
        // Removing the last line makes the line before it current, index 1 of the two that remain.
        vm.selectLastProduct()
        vm.removeCurrentLine()
        assertEquals(listOf("A001", "A001"), piece().lines.map { it.code })
        assertEquals(1, vm.selectedProductIndex.value)
    }

    @Test
    fun savingSkipsEmptyPiecesAndDatesFullyPaidOnes() {
        begin(type = "COM.CLILIVR")
        // Saving an empty piece succeeds without writing a row, while a piece with a customer but
        // no line is refused.
        assertTrue(runBlocking { vm.savePiece() })
        vm.setCustomer("C0001", "DUPONT SARL", "")
        assertFalse(runBlocking { vm.savePiece() })
        runBlocking { vm.addLine("A002", 0.0, 1.0) }
        // Paying the full 3.00 TTC by card dates the payment on save, and the COM.CLILIVR piece is
        // stored as COM.CLIENT.
        vm.setReglement("Carte", 3.0)
        assertTrue(runBlocking { vm.savePiece() })
        val saved = runBlocking { db.pieces().getAll() }.single()
        assertEquals("COM.CLIENT", saved.type)
        assertEquals(SimpleDateFormat("dd/MM/yy").format(Date()), saved.dateReg)
        assertFalse(vm.isModified)

        // Changing the card amount marks the payment as modified, and resetReglement puts back the
        // saved 3.00.
        vm.setReglement("Carte", 1.0)
        assertTrue(vm.regIsModified)
        vm.resetReglement()
        assertEquals(3.0, piece().carte, 0.0)
        // Adding 1.00 in cash makes the payments 4.00 against 3.00 due, so the saved row loses its
        // payment date.
        vm.setReglement("Espèces", 1.0)
        runBlocking { vm.savePiece() }
        assertEquals("", runBlocking { db.pieces().get(saved.id) }.dateReg)
    }
}
