/*
 * Calls Webservice directly against the replacement server started by AppTest, with no activity
 * involved. It checks how answers become entities, how writes read back, how files round-trip, and
 * when a failure is a fault or a null. Webservice settings are shared state, so each test
 * reconnects in setUpWebservice before any call; the failure test later switches the password and
 * relies on the next @Before to restore it. Every request goes through call, which blocks on the
 * returned deferred so assertions see the finished result.
 */
package melnora.mgpda.core

import de.timroes.axmlrpc.XMLRPCServerException
import kotlinx.coroutines.runBlocking
import melnora.mgpda.AppTest
import melnora.mgpda.entities.CustomerEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.SupplierEntity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Les appels de Webservice contre le serveur de remplacement, sans écran. */
@RunWith(RobolectricTestRunner::class)
class WebserviceTest : AppTest() {

    // 17 colonnes de CustomerEntity / SupplierEntity : code … e-mail, puis les champs choisis
    private val thirdPartyFields = "1;2;3;4;5;6;7;8;9;10;11;;;;;;"

    @Before
    fun setUpWebservice() {
        // Host, port, user and password are kept by Webservice for every later call, so they must
        // be set before the first request of each test.
        Webservice.setSettings("127.0.0.1", server.port.toString(), "mgpda", "mgpda")
    }

    /**
     * runBlocking lets a plain JUnit method await the suspend block; the test thread waits until
     * the deferred completes or throws.
     */
    private fun <T> call(block: suspend () -> T): T = runBlocking { block() }

    @Test
    fun readsAreParsedIntoEntities() {
        // Row 0 of each read is the line of column titles and data rows follow, which is why later
        // reads drop(1) before parsing.
        val customers = call { Webservice.getCustomers("1=*", thirdPartyFields).await() }!!
        assertEquals("CODE CLIENT", customers[0].split(";")[0])
        val martin = CustomerEntity.create(customers.first { it.startsWith("C0002;") }.split(";").toTypedArray())!!
        // Réponse lue en ISO-8859-1
        assertEquals(CustomerEntity("C0002", "MARTIN Jean", "3 place de l'Église", "Bât. B", "69002", "LYON", "",
            "0622000002", "jean.martin@example.org", "1", "PART"), martin)

        // The lowercase filter value still matches the uppercase stored name: two rows come back,
        // the title line and F003.
        val suppliers = call { Webservice.getSuppliers("2=torréfaction du sud", thirdPartyFields).await() }!!
        assertEquals(2, suppliers.size)
        val f003 = SupplierEntity.create(suppliers[1].split(";").toTypedArray())!!
        assertEquals("F003", f003.code)
        assertEquals("TORRÉFACTION DU SUD", f003.name)

        val fields = "1;2;4;3;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23;24;25;26;;;;;;27;28"
        // start = 2 and count = 2 return one page of the matches: after the title line come A003
        // and A004 only.
        val products = call { Webservice.getProducts(fields = fields, filter = "1=A00*", start = 2, count = 2).await() }!!
        val parsed = products.drop(1).map { ProductEntity.create(it.split(";").toTypedArray())!! }
        assertEquals(listOf("A003", "A004"), parsed.map { it.code })
        val a003 = parsed[0]
        assertEquals("F002", a003.supplierCode)
        assertEquals("3760012000036", a003.barrecode)
        assertEquals(5.9, a003.pv1HT, 0.001)
        assertEquals(7.08, a003.pv1TTC, 0.001)
        assertEquals("60", a003.stock)
        assertEquals(1, a003.tva)
        assertEquals("Q=5", a003.lienArticle)
        assertEquals("B-01", a003.custom_1)
    }

    @Test
    fun writesAreReadBackFromTheServer() {
        // No code is sent, so the server assigns the next one, F004; the answer row lists fields
        // 1, 2 and 6, and a fresh read with other fields shows the record was stored.
        val created = call { Webservice.setSupplier(fields = "1;2;6", formatProduct = "2;6", dataProduct = "NOUVEAU FOURNISSEUR;ROUEN").await() }!!
        assertEquals("F004;NOUVEAU FOURNISSEUR;ROUEN", created[1])
        assertEquals(listOf("F004;ROUEN"), call { Webservice.getSuppliers("2=NOUVEAU FOURNISSEUR", "1;6").await() }!!.drop(1))

        val customer = call { Webservice.setCustomer(fields = "1;2", formatProduct = "2;5", dataProduct = "CLIENT NEUF;76000").await() }!!
        assertEquals("C0004;CLIENT NEUF", customer[1])
        assertEquals(listOf("C0004;76000"), call { Webservice.getCustomers("1=C0004", "1;5").await() }!!.drop(1))

        // The code in the data selects the existing A001 for update; field 14 comes back as 1.8
        // although only 1.5 was sent, for field 8.
        val product = call { Webservice.setProducts(fields = "1;8;14", formatProduct = "1;8", dataProduct = "A001;1.5").await() }!!
        assertEquals("A001;1.5;1.8", product[1])
        assertEquals(listOf("A001;1.5;1.8"), call { Webservice.getProducts(fields = "1;8;14", filter = "1=A001").await() }!!.drop(1))
    }

    @Test
    fun fileRoundTrip() {
        val name = "MGPDA/TEST_ROUND_TRIP.TXT"
        // setFile answers with the number of bytes written: 7 for the replacement, then 4
        // appended, leaving the 11 bytes that getFile returns.
        assertEquals(7, call { Webservice.setFile(name, "bonjour".toByteArray(), Webservice.FILE_REPLACE).await() })
        assertEquals(4, call { Webservice.setFile(name, " toi".toByteArray(), Webservice.FILE_APPEND).await() })
        val files = call { Webservice.fileExist("MGPDA/TEST_*").await() }!!
        assertEquals(listOf(name), files.map { it.path })
        assertArrayEquals("bonjour toi".toByteArray(), call { Webservice.getFile(name).await() })

        assertEquals("OK", call { Webservice.deleteFile(name).await() })
        assertEquals(listOf<Any>(), call { Webservice.fileExist(name).await() })
        assertNull(call { Webservice.getFile(name).await() })
    }

    @Test
    fun failuresAreFaultsOrNullAccordingToTheCall() {
        // Aucune fiche : ligne de titre seule, sauf pour les fournisseurs (faute)
        assertEquals(1, call { Webservice.getCustomers("2=PERSONNE").await() }!!.size)
        // A supplier search with no match throws XMLRPCServerException, while the customer search
        // above only returns its title row; fail() catches a call that returns normally.
        try {
            call { Webservice.getSuppliers("2=PERSONNE").await() }
            fail()
        } catch (e: XMLRPCServerException) {
            assertTrue(e.message!!.contains("AUCUN FOURNISSEUR"))
        }
        // Création sans nom refusée : null
        assertNull(call { Webservice.setSupplier(formatProduct = "6", dataProduct = "ROUEN").await() })

        // A wrong password makes getCustomers throw with fault number 1, while the product read,
        // product write and file listing below turn the same refusal into null.
        Webservice.setSettings("127.0.0.1", server.port.toString(), "mgpda", "faux")
        try {
            call { Webservice.getCustomers().await() }
            fail()
        } catch (e: XMLRPCServerException) {
            assertEquals(1, e.errorNr)
        }
        assertNull(call { Webservice.getProducts().await() })
        assertNull(call { Webservice.setProducts(formatProduct = "1;8", dataProduct = "A001;2").await() })
        assertNull(call { Webservice.fileExist("*").await() })
    }
}
