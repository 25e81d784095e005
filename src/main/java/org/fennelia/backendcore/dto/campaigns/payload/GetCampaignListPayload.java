package org.fennelia.backendcore.dto.campaigns.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Adds no fields and reuses the shared paging query unchanged, so paging rules come from that
 * parent.
 */
public class GetCampaignListPayload extends PageQueryPayload {
}
