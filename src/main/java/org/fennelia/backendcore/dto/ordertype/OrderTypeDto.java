/*
 * Carries one order type as seven values, set once through the constructor and read back through
 * getters. It has no setters, so an instance never changes after it is built.
 */
package org.fennelia.backendcore.dto.ordertype;

public class OrderTypeDto {

    private Long id;
    private String typeKey;
    private String name;
    private String description;
    private Boolean requiresLineItems;
    private String fulfillmentType;
    private Boolean isSystem;

    public OrderTypeDto(Long id, String typeKey, String name, String description,
                        Boolean requiresLineItems, String fulfillmentType, Boolean isSystem) {
        this.id = id;
        this.typeKey = typeKey;
        this.name = name;
        this.description = description;
        this.requiresLineItems = requiresLineItems;
        this.fulfillmentType = fulfillmentType;
        this.isSystem = isSystem;
    }

    public Long getId() { return id; }
    public String getTypeKey() { return typeKey; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public Boolean getRequiresLineItems() { return requiresLineItems; }
    public String getFulfillmentType() { return fulfillmentType; }
    /**
     * Because the field is a Boolean wrapper, this getter may return null as well as true or
     * false, and JavaBeans reads the property name as isSystem.
     */
    public Boolean getIsSystem() { return isSystem; }
}
