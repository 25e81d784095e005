package org.fennelia.backendcore.dto.communication.payload;

import java.io.Serializable;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * A mail to send from one account; inReplyToMessageId joins the original's thread, and a linked
 * entity ties the sent row to a CRM record.
 */
@Getter
@Setter
public class SendMailPayload implements Serializable {

    private Long mailAccountId;

    /**
     * Either list may arrive null or empty; nothing here checks them.
     */
    private List<String> to;

    private List<String> cc;

    private String subject;

    /**
     * Text and HTML bodies are separate fields, and either may be null.
     */
    private String bodyText;

    private String bodyHtml;

    private Long inReplyToMessageId;

    private String linkedEntityType;

    private Long linkedEntityId;
}
