/*
 * Carries the id of the form to soft-delete; the id is nullable and unconstrained.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class SoftDeleteWebFormPayload implements Serializable {

    private Long formId;

    public Long getFormId() { return formId; }
    public void setFormId(Long v) { this.formId = v; }
}
