/*
 * Adds a nullable formId filter to the shared paging query for listing form submissions.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebFormSubmissionListPayload extends PageQueryPayload {

    private Long formId;

    public Long getFormId() { return formId; }
    public void setFormId(Long v) { this.formId = v; }
}
