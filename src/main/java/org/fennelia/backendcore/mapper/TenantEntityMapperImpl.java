/*
 * Spring bean that implements the tenant mapper by hand. toTenant builds a new Tenant from a
 * create payload and then calls the interface's afterTenantCreate hook. That hook sets the
 * soft-delete flag and the creation and update audit fields. updateTenant copies the non-null
 * fields of an update payload onto an existing Tenant and stamps the update time and current user.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.tenant.payload.CreateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.UpdateTenantPayload;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class TenantEntityMapperImpl implements TenantEntityMapper {
    /**
     * A null payload yields null, and no entity or audit fields are created.
     */
    public Tenant toTenant(CreateTenantPayload createTenantPayload) {
        if (createTenantPayload == null) {
            return null;
        }
        Tenant tenant = new Tenant();
        tenant.setPhone(this.resolveSubscriptionPlan(createTenantPayload.getPhone()));
        tenant.setCountry(this.resolveSubscriptionPlan(createTenantPayload.getCountry()));
        tenant.setIndustry(this.resolveSubscriptionPlan(createTenantPayload.getIndustry()));
        tenant.setTrialEnds(createTenantPayload.getTrialEnds());

        tenant.setBusinessName(createTenantPayload.getBusinessName().trim());
        tenant.setEmail(createTenantPayload.getEmail().trim().toLowerCase());
        tenant.setSubscriptionPlan(this.resolveSubscriptionPlan(createTenantPayload.getSubscriptionPlan()));
        tenant.setStatus(this.resolveSubscriptionPlan("Active"));
        tenant.setAdminEmail(createTenantPayload.getAdmin().getEmail().trim().toLowerCase());

        // The hook runs after all fields are set, then adds isDeleted=false, equal
        // createdAt/updatedAt and createdBy.
        this.afterTenantCreate(createTenantPayload, tenant);

        return tenant;
    }

    /**
     * A null payload returns at once without touching the entity or its audit fields.
     */
    public void updateTenant(UpdateTenantPayload updateTenantPayload, Tenant tenant) {
        if (updateTenantPayload == null) {
            return;
        }
        if (updateTenantPayload.getBusinessName() != null) {
            tenant.setBusinessName(this.resolveSubscriptionPlan(updateTenantPayload.getBusinessName()));
        }
        if (updateTenantPayload.getEmail() != null) {
            tenant.setEmail(this.resolveSubscriptionPlan(updateTenantPayload.getEmail()));
        }
        if (updateTenantPayload.getPhone() != null) {
            tenant.setPhone(this.resolveSubscriptionPlan(updateTenantPayload.getPhone()));
        }
        if (updateTenantPayload.getCountry() != null) {
            tenant.setCountry(this.resolveSubscriptionPlan(updateTenantPayload.getCountry()));
        }
        if (updateTenantPayload.getIndustry() != null) {
            tenant.setIndustry(this.resolveSubscriptionPlan(updateTenantPayload.getIndustry()));
        }
        if (updateTenantPayload.getSubscriptionPlan() != null) {
            tenant.setSubscriptionPlan(this.resolveSubscriptionPlan(updateTenantPayload.getSubscriptionPlan()));
        }
        if (updateTenantPayload.getStatus() != null) {
            tenant.setStatus(this.resolveSubscriptionPlan(updateTenantPayload.getStatus()));
        }
        // trialEnds is copied as is whenever it is present.
        if (updateTenantPayload.getTrialEnds() != null) {
            tenant.setTrialEnds(updateTenantPayload.getTrialEnds());
        }
        if (updateTenantPayload.getAdminEmail() != null) {
            tenant.setAdminEmail(this.resolveSubscriptionPlan(updateTenantPayload.getAdminEmail()));
        }
        // The update time and user are stamped for any non-null payload, even one whose fields are
        // all null.
        tenant.setUpdatedAt(Instant.now());
        tenant.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
