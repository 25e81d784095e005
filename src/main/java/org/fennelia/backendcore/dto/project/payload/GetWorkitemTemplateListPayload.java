/*
 * Carries the single optional type filter of a template list request as a serializable bean.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Optional type filter of GET_WORKITEM_TEMPLATE_LIST.
 */
public class GetWorkitemTemplateListPayload implements Serializable {

    /**
     * Null when no type is given; any string is accepted.
     */
    private String type;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
}
