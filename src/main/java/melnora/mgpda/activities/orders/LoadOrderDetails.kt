/*
 * Loads one order document from the web service and publishes it as an OrderEntity on the view
 * model. The parameters shape a filter string and a column template that go to
 * Webservice.getPiece. The first response row becomes the header, and each later row becomes a
 * product line. For client orders, each line can then be switched to a stocked lot. The lines are
 * sorted by the configured sort type before the result is written to _selectedOrder. The function
 * writes _selectedOrder and _selectedProductOrderIndex only after every earlier step has
 * succeeded.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.OrderEntity
import melnora.mgpda.entities.OrderProductEntity
import melnora.mgpda.entities.ParametersEntity
import melnora.mgpda.entities.ProductEntity

suspend fun OrdersViewModel.loadOrderDetails(params: ParametersEntity, typeDoc: String, numeroDocument: String, dateDocument: String) 
{
	// The filter is built by appending ';'-terminated tokens to mainViewModel.locationParams, and
	// the WSFIL_ART token is added only when reserved-article filtering is enabled.
	var whereCda = mainViewModel.locationParams + "WSCOM_LIV=1;WSART_LIB;"
    if (params.filtreArticleReserve) whereCda += "WSFIL_ART;WSART_LIB;"

    var order_ColSupp_CodeBarre = mainViewModel.getProductEdition(params.codeBarreLocation)
    var order_ColSupp_Emplacement = mainViewModel.getProductEdition(params.emplacementLocation)
    val order_QtySupp = params.order_ColSupp_Emplacement
	// An empty setting becomes "0" so that toInt below does not fail on it, but any other
	// non-numeric value still throws.
	val order_Suppl: String = if(order_QtySupp == "") { "0" } else { order_QtySupp }
	// The extra column goes into the first free location slot
	var doler = false
	// Setting "1" applies to COM.FOULIVR, "2" to COM.CLILIVR and "3" to both. The placeholder goes
	// into the first location slot only when that slot has no edition and the setting is above 0.
	// Otherwise it goes into the second slot and replaces that slot's edition. Example: "3" with
	// COM.CLILIVR and an empty first slot puts it in the first slot.
	if(order_ColSupp_Emplacement == "" && order_Suppl.toInt() > 0) {
		doler = true
		if((order_Suppl == "1" || order_Suppl == "3") && typeDoc == "COM.FOULIVR") order_ColSupp_Emplacement = "|COLSUPPLEMENT><|"
		if((order_Suppl == "2" || order_Suppl == "3") && typeDoc == "COM.CLILIVR") order_ColSupp_Emplacement = "|COLSUPPLEMENT><|"
	}
    var order_ColSupp_Emplacement2 = mainViewModel.getProductEdition(params.emplacement2Location)
	if(!doler)
	{
		if((order_Suppl == "1" || order_Suppl == "3") && typeDoc == "COM.FOULIVR") order_ColSupp_Emplacement2 = "|COLSUPPLEMENT><|"
		if((order_Suppl == "2" || order_Suppl == "3") && typeDoc == "COM.CLILIVR") order_ColSupp_Emplacement2 = "|COLSUPPLEMENT><|"
	}
    // The two slots are joined with " / " only when both are non-empty, and a non-empty second
    // slot is not added when the first is empty.
    if (order_ColSupp_Emplacement != "" && order_ColSupp_Emplacement2 != "") order_ColSupp_Emplacement += " / " + order_ColSupp_Emplacement2

	val order_ColSupp_Code = mainViewModel.getProductEdition(if(typeDoc == "COM.CLILIVR") params.orderProductCodeShow else params.orderProductSupplierCodeShow)
    val order_ColSupp_LienArticle = mainViewModel.getProductEdition(params.lienArticle)
    var order_ColSupp_RefArticle = "|REF ARTICLE......><|"
    // COM.FOULIVR swaps the pipe-delimited ref marker for a bracket-delimited one, and any type
    // other than the two order types gets an empty filter.
    val order_ColSupp_Ref: String = if (typeDoc == "COM.CLILIVR") { params.filtresArticlesCommCli }
    else if (typeDoc == "COM.FOULIVR") {
        order_ColSupp_RefArticle = "[REF ARTICLE......><]"
        params.filtresArticlesCommFou
    } else { "" }
	// The loop below reads fields 0 to 6 of each row by position, so changes to this template or
	// to order_Colonnes must keep the returned field order in step.
	val order_ColSupp = order_ColSupp_RefArticle + ";" + order_ColSupp_CodeBarre + ";2;" + order_ColSupp_Emplacement + ";3;"+ order_ColSupp_Code + ";" + order_ColSupp_LienArticle + ";  " + order_ColSupp_Ref
	val order_Colonnes = "2;4;5;9;10;"
    // A leading "R" is dropped for the request only ("R1234" is sent as "1234"), while the
    // OrderEntity keeps the number as given.
    val docn = if(numeroDocument.startsWith("R")) numeroDocument.substring(1) else numeroDocument
    var response = Webservice.getPiece(whereCda, typeDoc, docn, dateDocument, order_Colonnes, order_ColSupp).await()
	// First line is the document header, the following ones are the product lines
	var lignes = response[0].split(";")
    val listofpieces = mutableListOf<OrderProductEntity>()
	// Starting at 1 skips the header row, and i becomes the line's 1-based id.
	for(i in 1 until response.count())
	{
		val ligne = response[i].split(";")
		// Rows with a blank first field are dropped. Rows with a blank quantity are kept, at 0.0,
		// only when orderShowProductsWithoutQuantity is set. Each kept row must have at least
		// seven fields.
		if(ligne[0].trim() != "" && (params.orderShowProductsWithoutQuantity || ligne[4].trim() != ""))
        {
            val piece = OrderProductEntity(
                i.toLong(), ligne[0], ligne[1], ligne[2], ligne[3], if(ligne[4].trim() == "") 0.0 else ligne[4].toDouble(),
                0.0, ligne[5], ligne[6]
            )
            listofpieces.add(piece)
		}
	}

	if(params.lotAutoComCli && typeDoc=="COM.CLILIVR")
	{
        for(i2 in 0 until listofpieces.size)
        {
            var pieceLot = listofpieces[i2]
            if(TestEnGrille(pieceLot.designation)) continue
            val productDao = mainViewModel.bdd.products()
            // Substitution is tried only when searchByCode returns more than one product.
            val pieceLot2List: List<ProductEntity> = productDao.searchByCode(pieceLot.code)
            if(pieceLot2List.size > 1)
            {
                // Lots are the product code followed by a 4-digit lot number
                val pieceLot3List = mutableListOf<ProductEntity>()
                var idj = 0
                for(j1 in 0 until pieceLot2List.size)
                {
                    val pieceLot2 = pieceLot2List[j1]
                    // A candidate is any code exactly four characters longer than the line's code,
                    // and its last four characters are parsed as the lot number. For example,
                    // "AB12" and "AB120007" give lot 7. A suffix that is not a number throws.
                    if(pieceLot2.code.length - pieceLot.code.length == 4)
                    {
                        val nlot = pieceLot2.code.substring(pieceLot2.code.length-4, pieceLot2.code.length).toInt()
                        if(nlot > 0 && TestEnGrille(pieceLot2.designation) && pieceLot2.stock.toDouble() >= pieceLot.quantity)
                        {
                            // Here idj always equals the list size, so this add appends.
                            pieceLot3List.add(idj, pieceLot2)
                            ++idj
                        }
                    }
                }
                // Pick the eligible lot with the lowest stock
                var idx = -1
                // Ties keep the earliest candidate, so stocks 5, 3, 3 give idx 1.
                if(pieceLot3List.size > 1)
                {
                    var mLot = pieceLot3List[0].stock.toDouble()
                    idx = 0
                    for (idc in 1 until pieceLot3List.size) if(pieceLot3List[idc].stock.toDouble() < mLot)
                    {
                        mLot = pieceLot3List[idc].stock.toDouble()
                        idx = idc
                    }
                }
                else if(pieceLot3List.size == 1) idx = 0

                if(idx >= 0)
                {
                    // A trailing "/" is removed when the second slot is empty: "A1 / " becomes
                    // "A1". If both slots are empty, the result is "".
                    pieceLot.location = TrouveCustomArticle(params.emplacementLocation, pieceLot3List[idx])  + " / " + TrouveCustomArticle(params.emplacement2Location, pieceLot3List[idx])
                    pieceLot.location = pieceLot.location.trim()
                    val tmpF = pieceLot.location.substring(pieceLot.location.length - 1, pieceLot.location.length)
                    if(tmpF == "/") pieceLot.location = pieceLot.location.substring(0, pieceLot.location.length - 1)
                    pieceLot.location = pieceLot.location.trim()
                    // The line takes the lot's identity fields, but its quantity and nligne stay
                    // unchanged.
                    pieceLot.lienArticle = pieceLot3List[idx].lienArticle.trim()
                    pieceLot.designation = pieceLot3List[idx].designation.trim()
                    pieceLot.code = pieceLot3List[idx].code.trim()
                    pieceLot.showedCode = pieceLot3List[idx].code.trim()
                    pieceLot.barreCode = pieceLot3List[idx].barrecode.trim()
                }
            }
        }
	}

    // An 8-character header field 1 is kept as is. Otherwise characters 0–5 and 8–9 are joined, so
    // "abcdefghij" becomes "abcdefij". Field 4 has the "Reliquat" and "N°Rel" text stripped.
    val order =
        OrderEntity(
            numeroDocument,
            if (lignes[1].length == 8) lignes[1] else lignes[1].substring(0, 6) + lignes[1].substring(8, 10),
            lignes[2], lignes[3],
            lignes[4].replace("Reliquat", "").replace("N°Rel", "")
                .trim(),
            when (params.orderProductSortType) {
                "0" -> listofpieces.sortedWith(OrderProductNligneComparator()).toList()
                "1" -> listofpieces.sortedWith(OrderProductCodeComparator()).toList()
                "2" -> listofpieces.sortedWith(OrderProductBarreCodeComparator()).toList()
                "3" -> listofpieces.sortedWith(OrderProductLocationComparator()).toList()
                "4" -> listofpieces.sortedWith(OrderProductQuantityDescComparator()).toList()
                "5" -> listofpieces.sortedWith(OrderProductDesignationComparator()).toList()
                "6" -> listofpieces.sortedWith(OrderProductQuantityComparator()).toList()
                else -> listofpieces.sortedWith(OrderProductNligneOrderComparator()).toList()
            }
        )
    // Observers see only the finished order, and the selected product index is reset to the first
    // line.
    _selectedOrder.value = order
    _selectedProductOrderIndex.value = 0
}
