package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_SUPPLIER_LIST event
 * Query suppliers with pagination
 */
public class GetSupplierListPayload extends PageQueryPayload {

}
