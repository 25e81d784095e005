/*
 * Carries one nullable collection field id for a single-field lookup, with no validation
 * constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebCollectionFieldPayload implements Serializable {

    private Long fieldId;

    public Long getFieldId() { return fieldId; }
    public void setFieldId(Long v) { this.fieldId = v; }
}
