/*
 * Builds a piece header call from the order date, echeance type and anomaly setting, and returns
 * the webservice result without awaiting it. It throws if echeanceType holds no value.
 */
package melnora.mgpda.activities.orders

import melnora.mgpda.core.Webservice
import melnora.mgpda.entities.OrderEntity
import melnora.mgpda.entities.ParametersEntity

internal fun OrdersViewModel.setPieceEntete(
    wsParams: String,
    model: OrdersViewModel,
    number: String,
    order: OrderEntity,
    params: ParametersEntity,
    data: String
) = Webservice.setPieceEntete(
    wsParams,
    model.echeanceType.value!!,
    number,
    order.date,
    params.orderAnomalies,
    data
)
