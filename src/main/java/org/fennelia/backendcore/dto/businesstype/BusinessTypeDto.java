/*
 * Read-only view of a business type: its id, key, name, description, default active processes and
 * whether it is a system type. Here defaultActiveProcesses is one String, whereas BusinessDto
 * keeps activeProcesses as a List of Strings.
 */
package org.fennelia.backendcore.dto.businesstype;

public class BusinessTypeDto {
    private Long id;
    private String typeKey;
    private String name;
    private String description;
    private String defaultActiveProcesses;
    private Boolean isSystem;

    public BusinessTypeDto(Long id, String typeKey, String name, String description, String defaultActiveProcesses, Boolean isSystem) {
        this.id = id;
        this.typeKey = typeKey;
        this.name = name;
        this.description = description;
        this.defaultActiveProcesses = defaultActiveProcesses;
        this.isSystem = isSystem;
    }

    public Long getId() {
        return this.id;
    }

    public String getTypeKey() {
        return this.typeKey;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDefaultActiveProcesses() {
        return this.defaultActiveProcesses;
    }

    /**
     * A boxed Boolean, so this may return null as well as true or false.
     */
    public Boolean getIsSystem() {
        return this.isSystem;
    }
}
