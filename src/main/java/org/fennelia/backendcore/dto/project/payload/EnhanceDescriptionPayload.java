/*
 * Carries four strings that describe one item for description enhancement. They are set and read
 * through plain accessors with no checks.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Request body for description enhancement: the item's type and title, its draft text (may be empty) and its parent's context.
 */
public class EnhanceDescriptionPayload implements Serializable {
    private String itemType;
    private String title;
    /**
     * Nothing here tells an empty draft from a missing one: null and "" are both stored as given.
     */
    private String existingDescription;
    /**
     * Free text about the parent item, passed as a single String with no structure enforced.
     */
    private String parentContext;

    public String getItemType() {
        return this.itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExistingDescription() {
        return this.existingDescription;
    }

    public void setExistingDescription(String existingDescription) {
        this.existingDescription = existingDescription;
    }

    public String getParentContext() {
        return this.parentContext;
    }

    public void setParentContext(String parentContext) {
        this.parentContext = parentContext;
    }
}
