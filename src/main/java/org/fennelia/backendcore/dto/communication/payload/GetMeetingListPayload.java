package org.fennelia.backendcore.dto.communication.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Adds no fields; paging comes entirely from the inherited page query payload.
 */
public class GetMeetingListPayload extends PageQueryPayload {
}
