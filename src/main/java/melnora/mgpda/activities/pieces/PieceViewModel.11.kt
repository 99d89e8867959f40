package melnora.mgpda.activities.pieces

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import melnora.mgpda.activities.MainViewModel
import melnora.mgpda.entities.PieceEntity
import melnora.mgpda.entities.ProductEntity

class PieceViewModel(application: Application, val mainViewModel: MainViewModel) : AndroidViewModel(application)
{
    // Sauvegarde sous forme de chaines de valeurs
    var savedCustomerCode: String = ""
    var savedCustomerName: String = ""
    var savedTotalTTC: Double = 0.0
    var savedAutre: Double = 0.0
    var savedCarte: Double = 0.0
    var savedCheque: Double = 0.0
    var savedEspece: Double = 0.0
    private var savedProductCount: Int = 0
    private var savedProductTotalTTC: Double = 0.0
    private var savedProductTotalQuantity: Double = 0.0
    private var _selectedProductIndex = MutableLiveData<Int>()
    private var _selectedPiece = MutableLiveData<PieceEntity>()
    var isModified: Boolean = false
    var regIsModified: Boolean = false


    //--------------------------------------------------------------------------------------------------------------------------------
    // TarifArticle
    // Obtenir le tarif et couper infos pourcentage
    //--------------------------------------------------------------------------------------------------------------------------------
    fun TarifArticle(product: ProductEntity, tarifIn: String, ht: Boolean, TarifDef: String): Double
    {

        // Takes the second character as the tariff number, so tarifIn needs at least two
        // characters. Anything outside 0 to 6 falls back to tariff 1.
        var strTarif = tarifIn.substring(1, 2)
        if (strTarif != "0" && strTarif != "1" && strTarif != "2" && strTarif != "3" && strTarif != "4" && strTarif != "5" && strTarif != "6")
        {
            strTarif = "1"
        }
        var PourcentTarif = 0.0
        // Text after the first "%" is a signed percentage. With "%-10", a price of 20.0 becomes
        // 18.0. A suffix that is not a number throws NumberFormatException.
        if (tarifIn.indexOf("%") > -1)
        {
            if (tarifIn.indexOf("%") + 1 < tarifIn.length)
            {
                val strTarif2 = tarifIn.substring(tarifIn.indexOf("%") + 1, tarifIn.length)
                PourcentTarif = java.lang.Double.parseDouble(strTarif2)
            }
        }


        var ValTarif = mainViewModel.getProductPrice(product, Integer.parseInt(strTarif), ht)
        // Falls back to the default tariff only when the requested one gives no price. TarifDef
        // must parse as an integer.
        if (strTarif != TarifDef && ValTarif == 0.0)
        {
            ValTarif = mainViewModel.getProductPrice(product, Integer.parseInt(TarifDef), ht)
        }
        //Appliquer code de percentage
        if (ValTarif != 0.0)
        {
            if (PourcentTarif < 0)
            {
                ValTarif -= Math.abs(PourcentTarif) * ValTarif / 100
            } else if (PourcentTarif > 0)
            {
                ValTarif += Math.abs(PourcentTarif) * ValTarif / 100
            }// end if pourcentage
        }// end if ==0


        return ValTarif
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // updatePiecerefresh
    // Permet de mettre à jour la pièce en jouant uniquement avec le tarif
    //--------------------------------------------------------------------------------------------------------------------------------
    fun updatePiecerefresh(TarifAv: String = "", TarifAp: String = "")
    {
        // Runs on the main thread because LiveData values are set directly below. The work is
        // launched without waiting, so callers return before the totals change.
        GlobalScope.launch(Dispatchers.Main) {
            val piece = _selectedPiece.value


            isModified = false
            var totTTC = 0.0
            // Requires the parameters to be loaded, or the coroutine throws.
            val parameters = mainViewModel.parameters.value!!
            var totHT = 0.0
            if (piece != null)
            {
                for (line in piece.lines)
                {
                    if (TarifAv != "")
                    {
                        val product =
                            mainViewModel.bdd.products().get(line.code)
                        if (product != null)
                        {
                            // A line is repriced only when its current HT price still equals the
                            // old tariff's price. The comparison is exact, so lines priced by hand
                            // keep their price.
                            if (TarifArticle(
                                    product,
                                    TarifAv,
                                    true,
                                    parameters.pieceDefaultPrice
                                ) == line.priceHT
                            )
                            {
                                val totalht = TarifArticle(
                                    product,
                                    TarifAp,
                                    true,
                                    parameters.pieceDefaultPrice
                                )
                                val totalttc = TarifArticle(
                                    product,
                                    TarifAp,
                                    false,
                                    parameters.pieceDefaultPrice
                                )
                                line.priceHT = totalht
                                line.priceTTC = totalttc
                                isModified = true
                            }
                        }
                    }
                    // Totals weight each price by quantity. Lines of 10.0 x 3 and 5.0 x 2 give
                    // 40.0.
                    totTTC += line.priceTTC * line.quantity
                    totHT += line.priceHT * line.quantity
                }
                piece.totalTTC = totTTC
                piece.totalHT = totHT
                if (!isModified) isModified = (savedCustomerCode != piece.code)
                if (!isModified) isModified = (savedCustomerName != piece.name)
                if (!isModified) isModified = (savedTotalTTC != piece.totalTTC)
                // Payment changes are tracked in regIsModified, which is always recomputed, even
                // when isModified is already true.
                regIsModified = (savedAutre != piece.autre) || (savedCarte != piece.carte) || (savedCheque != piece.cheque) || (savedEspece != piece.espece)
                if (!isModified) isModified = regIsModified
                if (!isModified) isModified = (savedProductCount != piece.lines.size)
                var nbTTC = 0.0
                var nbQty = 0.0
                for (line in piece.lines)
                {
                    // Unit prices are summed without quantity. This is only a fingerprint compared
                    // with savedProductTotalTTC, not a piece total.
                    nbTTC += line.priceTTC
                    nbQty += line.quantity
                }
                if (!isModified) isModified = (savedProductTotalTTC != nbTTC)
                if (!isModified) isModified = (savedProductTotalQuantity != nbQty)


                // Requires the index to be set. Reassigning the same value makes MutableLiveData
                // notify its observers again.
                if (_selectedProductIndex.value!! == 0)
                {
                    _selectedProductIndex.value = 0
                } else if (_selectedProductIndex.value!! == piece.lines.size)
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                {
                    _selectedProductIndex.value = _selectedProductIndex.value
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // UpdatePiece
    // Permet de mettre à jour la pièce
    //--------------------------------------------------------------------------------------------------------------------------------
    fun updatePiece(end: Boolean = false)
    {
        val piece = _selectedPiece.value
        isModified = false
        if (piece != null)
        {

            var totTTC = 0.0
            var totHT = 0.0
            // Recomputes the totals from the lines, then compares the piece with the saved
            // snapshot. The first difference found sets isModified.
            for (l in piece.lines)
            {
                totHT += l.priceHT * l.quantity
                totTTC += l.priceTTC * l.quantity

            }
            piece.totalTTC = totTTC
            piece.totalHT = totHT
            if (!isModified) isModified = (savedCustomerCode != piece.code)
            if (!isModified) isModified = (savedCustomerName != piece.name)
            if (!isModified) isModified = (savedTotalTTC != piece.totalTTC)

            regIsModified = (savedAutre != piece.autre) || (savedCarte != piece.carte) || (savedCheque != piece.cheque) || (savedEspece != piece.espece)
            if (!isModified) isModified = regIsModified

            if (!isModified) isModified = (savedProductCount != piece.lines.size)

            var nbTTC = 0.0
            var nbQty = 0.0
            for (l in piece.lines)
            {
                nbTTC += l.priceTTC
                nbQty += l.quantity
            }
            if (!isModified) isModified = (savedProductTotalTTC != nbTTC)
            if (!isModified) isModified = (savedProductTotalQuantity != nbQty)

            // When end is true, the last line is selected. An empty piece selects index 0.
            if (end) // si on force a dernier element, sinon on garde la valeur pour enlever une ligne
            {
                if (piece.lines.size > 0)
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                {
                    _selectedProductIndex.value = 0
                }
            } else
            {
                // Clamps the index into the line range. With no lines, a non-negative index
                // becomes -1.
                if (_selectedProductIndex.value!! < 0)
                {
                    _selectedProductIndex.value = 0
                } else if (_selectedProductIndex.value!! >= piece.lines.size) // si l'index est plus grand que le nombre de lignes alors on prend la derniere
                {
                    _selectedProductIndex.value = piece.lines.size - 1
                } else
                    _selectedProductIndex.value = _selectedProductIndex.value
            }
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectNextProduct
    // Sélectionner le prochain produit
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectNextProduct()
    {
        // Requires a selected piece and index. Stays on the last line instead of moving past it.
        if (_selectedProductIndex.value!! < _selectedPiece.value!!.lines.size - 1)
        {
            _selectedProductIndex.value = _selectedProductIndex.value!! + 1 // On parcours les index, et on detecte si on est en bas de liste
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectLastProduct
    // Sélectionner le produit précédent
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectLastProduct()
    {
        // Stays on the first line instead of going below 0.
        if (_selectedProductIndex.value!! > 0)
        {
            _selectedProductIndex.value = _selectedProductIndex.value!! - 1 // On parcours les index, et on detecte si on est en haut de liste
        }
    }

    //--------------------------------------------------------------------------------------------------------------------------------
    // selectFirstProduct
    // Sélectionner le premier produit
    //--------------------------------------------------------------------------------------------------------------------------------
    fun selectFirstProduct()
    {
        _selectedProductIndex.value = 0
    }


}
