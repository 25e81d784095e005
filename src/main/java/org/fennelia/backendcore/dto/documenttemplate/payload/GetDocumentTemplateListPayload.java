package org.fennelia.backendcore.dto.documenttemplate.payload;

import java.io.Serializable;

/**
 * Optional type filter of the template list.
 */
public class GetDocumentTemplateListPayload implements Serializable {
    /**
     * The same plain type string as the create payload, unchecked here.
     */
    private String type;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
