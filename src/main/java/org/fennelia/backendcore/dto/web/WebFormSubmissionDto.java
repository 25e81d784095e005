/*
 * Carries one submission to a web form for reading: the submitted values as a map, an
 * opportunityId, the attachments and a creation time. Values go in through the constructor and
 * come back through getters only.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.fennelia.backendcore.dto.attachment.AttachmentDto;

public class WebFormSubmissionDto {

    private Long id;
    private Long formId;
    /**
     * The map and the attachment list are stored and returned by reference, so a change made
     * through any holder is seen by all of them.
     */
    private Map<String, Object> data;
    private Long opportunityId;
    private List<AttachmentDto> attachments;
    private Instant createdAt;

    public WebFormSubmissionDto(Long id, Long formId,
                                Map<String, Object> data,
                                Long opportunityId,
                                List<AttachmentDto> attachments,
                                Instant createdAt) {
        this.id = id;
        this.formId = formId;
        this.data = data;
        this.opportunityId = opportunityId;
        this.attachments = attachments;
        this.createdAt = createdAt;
    }

    public Long getId() { return id; }
    public Long getFormId() { return formId; }
    public Map<String, Object> getData() { return data; }
    public Long getOpportunityId() { return opportunityId; }
    public List<AttachmentDto> getAttachments() { return attachments; }
    public Instant getCreatedAt() { return createdAt; }
}
