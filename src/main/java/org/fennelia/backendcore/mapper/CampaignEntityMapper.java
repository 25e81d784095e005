/*
 * Declares the MapStruct contract for campaigns. A create method builds a FactCampaign from a
 * payload plus a tenant and an owner user, and an update method writes non-null payload fields
 * onto an existing campaign. New campaigns default status to Draft and actual spend to zero. The
 * after-mapping hook fills isDeleted, createdAt, updatedAt and createdBy, while updates stamp
 * updatedAt and updatedBy from the clock and TenantContext.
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
import org.fennelia.backendcore.dto.campaigns.payload.CreateCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.UpdateCampaignPayload;
import org.fennelia.backendcore.entity.FactCampaign;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.util.TenantContext;

/**
 * MapStruct mapper for the campaigns module.
 *
 * Method-level rationale:
 *  - toCampaign: IGNORE-by-default + explicit mappings for metadata (name/type/status/dates/
 *    budget/actualSpend/targetAudience/notes), tenant/owner injected by parameter; actualSpend
 *    defaults to zero, audit columns are set imperatively in afterCampaignCreate / stampCreate.
 *  - updateCampaign: null-skip + IGNORE-by-default, updatedAt/updatedBy timestamped in expressions.
 *  - stampCreate / stampUpdate default audit helpers.
 */
@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface CampaignEntityMapper {

    /**
     * Only listed targets are written, and tenant and owner come from the arguments, never from
     * the payload. For example, a payload with status and actualSpend both null yields status
     * Draft and actualSpend BigDecimal.ZERO, while a null budget stays null because it has no
     * default.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant",         source = "tenant"),
            @Mapping(target = "owner",          source = "owner"),
            @Mapping(target = "name",           source = "payload.name"),
            @Mapping(target = "type",           source = "payload.type"),
            @Mapping(target = "status",         source = "payload.status", defaultValue = "Draft"),
            @Mapping(target = "startDate",      source = "payload.startDate"),
            @Mapping(target = "endDate",        source = "payload.endDate"),
            @Mapping(target = "budget",         source = "payload.budget"),
            @Mapping(target = "actualSpend",    source = "payload.actualSpend",
                     defaultExpression = "java(java.math.BigDecimal.ZERO)"),
            @Mapping(target = "targetAudience", source = "payload.targetAudience"),
            @Mapping(target = "notes",          source = "payload.notes")
    })
    FactCampaign toCampaign(CreateCampaignPayload payload, Tenant tenant, User owner);

    /**
     * Called at the end of toCampaign, after tenant and owner are set. It ignores payload, which
     * may be null.
     */
    @AfterMapping
    default void afterCampaignCreate(CreateCampaignPayload payload, @MappingTarget FactCampaign entity) {
        stampCreate(entity);
    }

    // ═══════════════════════════════════════════════════════
    // UPDATE
    // ═══════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true,
                 nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // Null payload fields leave the entity unchanged, so no field can be reset to null
            // here, and tenant and owner are never remapped. The two audit expressions run on each
            // call with a non-null payload.
            @Mapping(target = "name",           source = "name"),
            @Mapping(target = "type",           source = "type"),
            @Mapping(target = "status",         source = "status"),
            @Mapping(target = "startDate",      source = "startDate"),
            @Mapping(target = "endDate",        source = "endDate"),
            @Mapping(target = "budget",         source = "budget"),
            @Mapping(target = "actualSpend",    source = "actualSpend"),
            @Mapping(target = "targetAudience", source = "targetAudience"),
            @Mapping(target = "notes",          source = "notes"),
            @Mapping(target = "updatedAt",      expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",      expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateCampaign(UpdateCampaignPayload payload, @MappingTarget FactCampaign entity);

    // ═══════════════════════════════════════════════════════
    // COMMON AUDIT
    // ═══════════════════════════════════════════════════════

    default void stampCreate(FactCampaign entity) {
        // createdAt and updatedAt share one Instant so they match on creation; updatedBy is left
        // unset.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Sets the same updatedAt and updatedBy pair that updateCampaign's expressions write, reading
     * the clock and the current user each time it is called.
     */
    default void stampUpdate(FactCampaign entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
