/*
 * Identifies one form submission by a form id and a submission id. Both are nullable Longs with no
 * validation rules, so either may be absent.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebFormSubmissionPayload implements Serializable {

    private Long formId;
    private Long submissionId;

    public Long getFormId()               { return formId; }
    public void setFormId(Long v)         { this.formId = v; }
    public Long getSubmissionId()         { return submissionId; }
    public void setSubmissionId(Long v)   { this.submissionId = v; }
}
