package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_PRODUCT_LIST event
 * Query products with pagination
 */
public class GetProductListPayload extends PageQueryPayload {

}
