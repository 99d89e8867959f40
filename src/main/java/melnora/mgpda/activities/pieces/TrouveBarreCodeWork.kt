/*
 * Builds a semicolon-separated product record from a scanned barcode and appends it to the stored
 * product list. It then re-reads the product by that barcode and plays the configured sounds. A
 * supplier named by the CREATION string is added only when none with that name exists. Storage
 * failures are swallowed, so callers see only the returned product or null.
 */
package melnora.mgpda.activities.pieces

import melnora.mgpda.R
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity
import melnora.mgpda.entities.SupplierEntity

// Creates a product for an unknown barcode, then the default supplier if it does not exist yet
internal class TrouveBarreCodeWork(private val params: ParametersEntity,
                                  private val viewModel: PieceViewModel,
                                  private val barrecodein: String) {

    suspend fun execute(): ProductEntity? {
        var fullstring =""
        var end = ""
        // With swap enabled, CREATION goes into the later def field, and only when
        // preference_product_custom_2 is 8. Otherwise it goes into the third field, through end.
        val def = if (params.swap_cod_fou_ref)
            if(params.preference_product_custom_2 == 8) viewModel.context.getString(R.string.CREATION)
            else ""
        else{
            end = viewModel.context.getString(R.string.CREATION)
            ""
        }
        fullstring = barrecodein +";"+ barrecodein +
                ";"+end+";"+barrecodein+";;;;;;;;;;;;;;;;;;;;"+def+";;;;;;;;"
        // split keeps empty fields between semicolons, so field positions stay fixed. A null from
        // create skips the save.
        val entity = ProductEntity.create(fullstring.split(";").toTypedArray())
        if(entity!= null)
            try {
                // The whole list is rewritten with the new entity appended. Any exception is
                // ignored, and the lookup below then returns null.
                val products = viewModel.mainViewModel.bdd.products().getAll().toMutableList()
                products.add(entity)
                viewModel.mainViewModel.bdd.products().update(products) } catch (e: Exception) {
            }

        // Re-read by barcode: a null or unsaved entity ends here with a null product.
        val product = viewModel.mainViewModel.bdd.products().get(barrecodein) ?: return null

        // Both sounds may play, one after the other, when their settings are set.
        if(params.playSoundImportSuccess > 0)
            viewModel.mainViewModel.playSound(params.playSoundImportSuccess)

        if(params.piecePlaySoundBarrecodeNoFound != 0)
            viewModel.mainViewModel.playSound(params.piecePlaySoundBarrecodeNoFound)


        val supplier =viewModel.context.getString(R.string.CREATION)
        if (viewModel.mainViewModel.bdd.suppliers().get(supplier) != null)
            return product //only create one

        try {
            fullstring = supplier +";"+supplier+";;;;;;;;;;;;;;;;;;;;;;;;;;"
            val supentity : SupplierEntity? = SupplierEntity.create(fullstring.split(";").toTypedArray())
            val suppliers = viewModel.mainViewModel.bdd.suppliers().getAll().toMutableList()
            // The !! throws when create returns null. The catch then leaves suppliers unchanged,
            // and the product is still returned.
            suppliers.add(supentity!!)
            viewModel.mainViewModel.bdd.suppliers().update(suppliers) //add new
        } catch (e: Exception) {
        }
        return product
       }




}
