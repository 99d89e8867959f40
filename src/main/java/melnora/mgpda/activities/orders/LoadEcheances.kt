/*
 * Fetches echeances for the model's current type and filter from the webservice, drops those
 * already stored locally as pieces, and keeps reliquat entries only when settings allow. Kept
 * reliquats get an "R" code prefix and a cleaned name. The list is then published to the model and
 * sorted with TriOrderList, so the model must already have _echeanceType set, or the !! fails.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.activities.echeanceCommandeSansFiltre
import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.EcheanceEntity
import melnora.mgpda.entities.ParametersEntity

internal suspend fun loadEcheances(wsParams: String, model: OrdersViewModel, filter: String, params: ParametersEntity) {
    val echeances = Webservice.getEcheance(wsParams, model._echeanceType.value!!, filter).await();
    val pieceList = model.mainViewModel.bdd.pieces().getFromType(model._echeanceType.value!!);

    val result = ArrayList<EcheanceEntity>();

    for (entity in echeances) {
        var find = false;

        // an echeance already stored locally as a piece (same code, or its "R" reliquat code, on the same date) is skipped
        for (i in pieceList.indices) {
            // A prefix match on dateReg (indexOf == 0) lets a stored date with extra trailing text
            // still match; e.g. code "123" matches pieces "123" or "R123".
            if ((pieceList[i].code == entity.code || pieceList[i].code == "R" + entity.code) && pieceList[i].dateReg.indexOf(entity.date) == 0) {
                find = true;
            }
        }

        if (!find) {
            if (entity.name.contains("Reliquat") || entity.name.contains("N°Rel")) {
                if (params.orderShowReliquat || echeanceCommandeSansFiltre) {
                    // This "R" prefix produces the same form that the piece check above tests, so
                    // a reliquat stored once is skipped on the next load.
                    entity.code = "R" + entity.code;
                    entity.name = entity.name.replace("Reliquat", "").replace("N°Rel", "").trim();
                    result.add(entity);
                }
            } else {
                result.add(entity);
            }
        }
    }

    // The list is assigned before TriOrderList runs, so the sort applies to the new data.
    model._echeances.value = result.toList();
    model.TriOrderList();
}
