package org.fennelia.backendcore.dto.communication.payload;

import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Pages the messages of one mailbox, optionally narrowed to one folder.
 */
@Getter
@Setter
public class GetMailMessageListPayload extends PageQueryPayload {

    /**
     * Paging fields come from PageQueryPayload; only the filters live here.
     */
    private Long mailAccountId;

    private String folder;
}
