/*
 * Serializable request bean of four strings for a tenant-defined business type, stored as given
 * with no checks.
 */
package org.fennelia.backendcore.dto.businesstype.payload;

import java.io.Serializable;

/**
 * A tenant's own business type (CREATE_BUSINESS_TYPE).
 */
public class CreateBusinessTypePayload implements Serializable {
    private String typeKey;
    private String name;
    private String description;
    /**
     * A single String here, unlike the List<String> activeProcesses of the business payloads, so
     * any format inside it is left to the reader of the field.
     */
    private String defaultActiveProcesses;

    public String getTypeKey() { return typeKey; }
    public void setTypeKey(String typeKey) { this.typeKey = typeKey; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDefaultActiveProcesses() { return defaultActiveProcesses; }
    public void setDefaultActiveProcesses(String defaultActiveProcesses) { this.defaultActiveProcesses = defaultActiveProcesses; }
}
