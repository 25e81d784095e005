package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Adds no fields; paging fields come entirely from PageQueryPayload.
 */
public class GetPhysicalAssetListPayload extends PageQueryPayload {}
