/*
 * Builds a response view of one contact from a DimContact entity plus a separately supplied list
 * of linked business ids. The constructor copies eight entity fields once, so later setter calls
 * on the entity do not show here, while the id list is kept as the same reference it was given.
 */
package org.fennelia.backendcore.dto.crm;

import java.time.Instant;
import java.util.List;

import org.fennelia.backendcore.entity.DimContact;

/**
 * A contact with the ids of the businesses it is linked to. The contact's own fields are copied
 * in the constructor; there are no setters.
 */
public class ContactDetailResponse {
    private Integer id;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String role;
    private String status;
    private Instant createdAt;
    private List<Integer> businessIds;

    /**
     * contact must be non-null, since its getters are called directly; businessIds may be null or
     * empty and is stored as passed.
     */
    public ContactDetailResponse(DimContact contact, List<Integer> businessIds) {
        this.id = contact.getId();
        this.firstName = contact.getFirstName();
        this.lastName = contact.getLastName();
        this.email = contact.getEmail();
        this.phone = contact.getPhone();
        this.role = contact.getRole();
        this.status = contact.getStatus();
        this.createdAt = contact.getCreatedAt();
        this.businessIds = businessIds;
    }

    public Integer getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getRole() { return role; }
    public String getStatus() { return status; }
    public Instant getCreatedAt() { return createdAt; }
    public List<Integer> getBusinessIds() { return businessIds; }
}
