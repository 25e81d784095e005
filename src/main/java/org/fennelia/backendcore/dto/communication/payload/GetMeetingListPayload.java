package org.fennelia.backendcore.dto.communication.payload;

import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Paging from the inherited page query payload, plus an optional status filter.
 */
@Getter
@Setter
public class GetMeetingListPayload extends PageQueryPayload {

    private String status;
}
