/*
 * Carries everything needed to create a tenant as one mutable serializable bean: business details,
 * a plan reference, a trial end date, a nested admin and a list of department names. No bean
 * validation constraints are declared, so any field may arrive null. The nested admin is a
 * separate bean, so its own fields can be null even when the admin object is present.
 */
package org.fennelia.backendcore.dto.tenant.payload;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * A new tenant with its admin and departments (CREATE_TENANT).
 */
public class CreateTenantPayload implements Serializable {
    private String businessName;
    private String email;
    private String phone;
    private String country;
    private String industry;
    /**
     * The plan as a string, not the Integer id that the plan payloads use; this class does not
     * check that it exists.
     */
    private String subscriptionPlan;
    /**
     * A date without time or zone; nothing here requires it to lie in the future.
     */
    private LocalDate trialEnds;
    /**
     * Nested bean for the first admin; null when the request omits it.
     */
    private TenantAdminPayload admin;
    /**
     * Department names as given; a null list, an empty list or duplicate names all pass this
     * class.
     */
    private List<String> departments;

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

    public LocalDate getTrialEnds() { return trialEnds; }
    public void setTrialEnds(LocalDate trialEnds) { this.trialEnds = trialEnds; }

    public TenantAdminPayload getAdmin() { return admin; }
    public void setAdmin(TenantAdminPayload admin) { this.admin = admin; }

    public List<String> getDepartments() { return departments; }
    public void setDepartments(List<String> departments) { this.departments = departments; }
}
