package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_DIGITAL_ASSET_LIST event
 * Query digital assets with pagination
 */
public class GetDigitalAssetListPayload extends PageQueryPayload {

}
