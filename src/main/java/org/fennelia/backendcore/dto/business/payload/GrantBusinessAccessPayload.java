/*
 * Serializable pair of boxed Integer ids naming a business and a user; either stays null if
 * omitted, and setters store values unchecked.
 */
package org.fennelia.backendcore.dto.business.payload;

import java.io.Serializable;

/**
 * User to admit to a business (GRANT_BUSINESS_ACCESS).
 */
public class GrantBusinessAccessPayload implements Serializable {
    private Integer businessId;
    private Integer userId;

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public Integer getUserId() { return userId; }
    public void setUserId(Integer userId) { this.userId = userId; }
}
