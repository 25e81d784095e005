package org.fennelia.backendcore.dto.communication.payload;

import lombok.Getter;
import lombok.Setter;
import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * The account's conversations, or with a contactWaId that contact's thread, paged.
 */
@Getter
@Setter
public class GetWhatsAppMessageListPayload extends PageQueryPayload {

    /**
     * Paging comes from PageQueryPayload; this class adds only the account and contact filters.
     */
    private Long whatsappAccountId;

    private String contactWaId;
}
