/*
 * Declares the MapStruct mapping between tenant payloads and the Tenant entity as a Spring
 * component with constructor injection. Target properties that are not mapped are ignored without
 * warnings. Creation normalises text and fills defaults, an after-mapping hook adds the
 * soft-delete flag and audit fields, and updates copy only non-null payload values.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.mapstruct.AfterMapping;
import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
import org.fennelia.backendcore.dto.tenant.payload.CreateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.UpdateTenantPayload;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Mapper(
        componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface TenantEntityMapper {

    /**
     * With ignoreByDefault, only the properties listed below are written; every other Tenant
     * property is left for the hook or stays unset.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // These expressions call trim directly, so the payload must carry a non-null business
            // name and email and a non-null admin with an email. Status is always the constant
            // "Active", and the plan falls back through resolveSubscriptionPlan.
            @Mapping(target = "businessName", expression = "java(payload.getBusinessName().trim())"),
            @Mapping(target = "email", expression = "java(payload.getEmail().trim().toLowerCase())"),
            @Mapping(target = "phone", source = "payload.phone"),
            @Mapping(target = "country", source = "payload.country"),
            @Mapping(target = "industry", source = "payload.industry"),
            @Mapping(
                    target = "subscriptionPlan", expression = "java(resolveSubscriptionPlan(payload.getSubscriptionPlan()))"
            ),
            @Mapping(target = "status", constant = "Active"),
            @Mapping(target = "trialEnds", source = "payload.trialEnds"),
            @Mapping(
                    target = "adminEmail",
                    expression = "java(payload.getAdmin().getEmail().trim().toLowerCase())"
            )
    })
    Tenant toTenant(CreateTenantPayload payload);

    /**
     * This runs after the toTenant mappings and completes the new entity with soft-delete and
     * audit fields.
     */
    @AfterMapping
    default void afterTenantCreate(CreateTenantPayload payload, @MappingTarget Tenant entity) {
        // One Instant is used for both fields, so a new tenant's createdAt equals its updatedAt.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * The IGNORE strategy leaves a target property unchanged when its payload value is null, so
     * only fields that were sent get overwritten.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // updatedAt and updatedBy come from expressions rather than the payload, so they are
            // set on every call even if every other field is null.
            @Mapping(target = "businessName", source = "businessName"),
            @Mapping(target = "email", source = "email"),
            @Mapping(target = "phone", source = "phone"),
            @Mapping(target = "country", source = "country"),
            @Mapping(target = "industry", source = "industry"),
            @Mapping(target = "subscriptionPlan", source = "subscriptionPlan"),
            @Mapping(target = "status", source = "status"),
            @Mapping(target = "trialEnds", source = "trialEnds"),
            @Mapping(target = "adminEmail", source = "adminEmail"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(
                    target = "updatedBy",
                    expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())"
            )
    })
    void updateTenant(UpdateTenantPayload payload, @MappingTarget Tenant entity);

    /**
     * For example, null, "" and "   " all yield "Basic", while "Pro" is returned unchanged.
     */
    default String resolveSubscriptionPlan(String subscriptionPlan) {
        return (subscriptionPlan == null || subscriptionPlan.isBlank()) ? "Basic" : subscriptionPlan;
    }
}
