/*
 * Carries a partial tenant update, the target id plus each changeable field, as a mutable
 * serializable bean. Every field is a reference type, so each can be null independently. No bean
 * validation constraint is declared.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Fields of a tenant to change (UPDATE_TENANT); null fields stay as they are.
 */
public class UpdateTenantPayload implements Serializable {
    /**
     * Has no constraint, so a request without an id reaches the caller as null.
     */
    private Integer tenantId;
    private String businessName;
    private String email;
    private String phone;
    private String country;
    private String industry;
    /**
     * Like the create payload, the plan is a string and not the Integer plan id.
     */
    private String subscriptionPlan;
    /**
     * A free string; the allowed status values are not listed or checked here.
     */
    private String status;
    private LocalDate trialEnds;
    /**
     * A separate value from the tenant's own email above; either may be given without the other.
     */
    private String adminEmail;

    public Integer getTenantId() { return tenantId; }
    public void setTenantId(Integer tenantId) { this.tenantId = tenantId; }

    public String getBusinessName() { return businessName; }
    public void setBusinessName(String businessName) { this.businessName = businessName; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }

    public String getSubscriptionPlan() { return subscriptionPlan; }
    public void setSubscriptionPlan(String subscriptionPlan) { this.subscriptionPlan = subscriptionPlan; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public LocalDate getTrialEnds() { return trialEnds; }
    public void setTrialEnds(LocalDate trialEnds) { this.trialEnds = trialEnds; }

    public String getAdminEmail() { return adminEmail; }
    public void setAdminEmail(String adminEmail) { this.adminEmail = adminEmail; }
}
