package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_PURCHASE_LIST event
 * Query purchases with pagination
 */
public class GetPurchaseListPayload extends PageQueryPayload {

}
