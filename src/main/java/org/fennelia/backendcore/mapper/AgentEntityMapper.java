/*
 * Declares the MapStruct contract that turns agent and territory create payloads into new entities
 * and applies update payloads onto existing ones. Its default methods fill the audit columns.
 * Create methods copy an explicit field list, take the tenant as a separate argument and default
 * status to Active. They then pass the new entity to an @AfterMapping hook that calls stampCreate.
 * Update methods copy only non-null payload fields onto the given entity and overwrite updatedAt
 * and updatedBy on each call. Audit values come from Instant.now() and
 * TenantContext.getCurrentUser(), so createdBy and updatedBy hold whatever TenantContext reports
 * for the calling context.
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
import org.fennelia.backendcore.dto.agents.payload.CreateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.CreateTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateTerritoryPayload;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.DimTerritory;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

/**
 * MapStruct mapper for the agents module.
 *
 * Method-level rationale:
 *  - toAgent: IGNORE-by-default + explicit mappings for metadata (tenant/agentCode/firstName/
 *    lastName/email/phone/tier/type/region/territory/manager/joinDate/commissionRate/currency/
 *    notes/status), tenant injected by parameter; audit columns (createdAt/updatedAt/createdBy/
 *    isDeleted) stay IGNORE and are set imperatively in afterAgentCreate.
 *  - updateAgent: null-skip + IGNORE-by-default, updatedAt/updatedBy timestamped in expressions.
 *  - toTerritory / updateTerritory mirror the agent pair for dim_territory columns.
 *  - stampCreate / stampUpdate default audit helpers.
 */
@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AgentEntityMapper {

    /**
     * With ignoreByDefault, any target that is not listed is left untouched, so id and the audit
     * columns are filled only through afterAgentCreate. A field added to the entity stays unset on
     * create until a mapping line is added for it here.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // Tenant comes from the second parameter, not from the payload, so the caller decides
            // ownership. Every other source is prefixed with payload because the method has two
            // sources. The Active default applies only when payload.status is null: a null status
            // gives Active, while status Inactive stays Inactive.
            @Mapping(target = "tenant", source = "tenant"),
            // Metadata
            @Mapping(target = "agentCode",     source = "payload.agentCode"),
            @Mapping(target = "firstName",     source = "payload.firstName"),
            @Mapping(target = "lastName",      source = "payload.lastName"),
            @Mapping(target = "email",         source = "payload.email"),
            @Mapping(target = "phone",         source = "payload.phone"),
            @Mapping(target = "tier",          source = "payload.tier"),
            @Mapping(target = "type",          source = "payload.type"),
            @Mapping(target = "region",        source = "payload.region"),
            @Mapping(target = "territory",     source = "payload.territory"),
            @Mapping(target = "manager",       source = "payload.manager"),
            @Mapping(target = "joinDate",      source = "payload.joinDate"),
            @Mapping(target = "commissionRate",source = "payload.commissionRate"),
            @Mapping(target = "currency",      source = "payload.currency"),
            @Mapping(target = "notes",         source = "payload.notes"),
            @Mapping(target = "status",        source = "payload.status", defaultValue = "Active")
    })
    DimSalesAgent toAgent(CreateAgentPayload payload, Tenant tenant);

    /**
     * MapStruct calls this hook at the end of toAgent, after the listed fields and the tenant are
     * copied. It does not read payload, so a null payload is harmless here.
     */
    @AfterMapping
    default void afterAgentCreate(CreateAgentPayload payload, @MappingTarget DimSalesAgent entity) {
        stampCreate(entity);
    }

    // ═══════════════════════════════════════════════════════
    // UPDATE
    // ═══════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true,
                 nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            // Only non-null payload values overwrite the entity, so this method cannot clear a
            // field to null. agentCode and joinDate are not mapped, so they keep their create-time
            // values. updatedAt and updatedBy are set by expression on each call with a non-null
            // payload, even when every other payload field is null.
            @Mapping(target = "firstName",      source = "firstName"),
            @Mapping(target = "lastName",       source = "lastName"),
            @Mapping(target = "email",          source = "email"),
            @Mapping(target = "phone",          source = "phone"),
            @Mapping(target = "tier",           source = "tier"),
            @Mapping(target = "type",           source = "type"),
            @Mapping(target = "status",         source = "status"),
            @Mapping(target = "region",         source = "region"),
            @Mapping(target = "territory",      source = "territory"),
            @Mapping(target = "manager",        source = "manager"),
            @Mapping(target = "commissionRate", source = "commissionRate"),
            @Mapping(target = "currency",       source = "currency"),
            @Mapping(target = "notes",          source = "notes"),
            @Mapping(target = "updatedAt",      expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",      expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateAgent(UpdateAgentPayload payload, @MappingTarget DimSalesAgent entity);

    // ═══════════════════════════════════════════════════════
    // TERRITORY
    // ═══════════════════════════════════════════════════════

    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            // Builds a territory with the tenant taken from the argument and status defaulting to
            // Active. actualRevenue and accountCount are not mapped on create, so they can only be
            // set later through updateTerritory.
            @Mapping(target = "tenant",         source = "tenant"),
            @Mapping(target = "name",           source = "payload.name"),
            @Mapping(target = "region",         source = "payload.region"),
            @Mapping(target = "country",        source = "payload.country"),
            @Mapping(target = "assignedAgent",  source = "payload.assignedAgent"),
            @Mapping(target = "targetRevenue",  source = "payload.targetRevenue"),
            @Mapping(target = "notes",          source = "payload.notes"),
            @Mapping(target = "status",         source = "payload.status", defaultValue = "Active")
    })
    DimTerritory toTerritory(CreateTerritoryPayload payload, Tenant tenant);

    /**
     * Runs after toTerritory has copied its fields, as afterAgentCreate does for agents. It calls
     * the DimTerritory overload of stampCreate, which Java selects at compile time from the
     * entity's static type.
     */
    @AfterMapping
    default void afterTerritoryCreate(CreateTerritoryPayload payload, @MappingTarget DimTerritory entity) {
        stampCreate(entity);
    }

    /**
     * Follows the same null-skip rule as updateAgent: null payload fields keep the entity's values
     * and tenant is never remapped. The updatedAt and updatedBy expressions run for every non-null
     * payload.
     */
    @BeanMapping(ignoreByDefault = true,
                 nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "name",           source = "name"),
            @Mapping(target = "region",         source = "region"),
            @Mapping(target = "country",        source = "country"),
            @Mapping(target = "assignedAgent",  source = "assignedAgent"),
            @Mapping(target = "targetRevenue",  source = "targetRevenue"),
            @Mapping(target = "actualRevenue",  source = "actualRevenue"),
            @Mapping(target = "accountCount",   source = "accountCount"),
            @Mapping(target = "status",         source = "status"),
            @Mapping(target = "notes",          source = "notes"),
            @Mapping(target = "updatedAt",      expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy",      expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateTerritory(UpdateTerritoryPayload payload, @MappingTarget DimTerritory entity);

    // ═══════════════════════════════════════════════════════
    // COMMON AUDIT — DimSalesAgent
    // ═══════════════════════════════════════════════════════

    default void stampCreate(DimSalesAgent entity) {
        // One Instant feeds both createdAt and updatedAt, so the two are equal on a new row.
        // isDeleted starts false, and only createdBy is set; updatedBy stays unset until an
        // update.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    // ═══════════════════════════════════════════════════════
    // COMMON AUDIT — DimTerritory
    // ═══════════════════════════════════════════════════════

    default void stampCreate(DimTerritory entity) {
        // Mirrors the agent overload field for field on DimTerritory; keep the two in step when
        // the audit columns change.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    // ═══════════════════════════════════════════════════════
    // COMMON AUDIT — UPDATE (shared)
    // ═══════════════════════════════════════════════════════

    default void stampUpdate(Object entity) {
        // Reads the clock and the current user once, so updatedAt and updatedBy on the entity come
        // from a single moment.
        Instant now = Instant.now();
        Integer userId = TenantContext.getCurrentUser();
        // Pattern-matching instanceof selects the entity type. Any object that is neither a
        // DimSalesAgent nor a DimTerritory, including null, passes through unchanged and raises no
        // error.
        if (entity instanceof DimSalesAgent a) {
            a.setUpdatedAt(now);
            a.setUpdatedBy(userId);
        } else if (entity instanceof DimTerritory t) {
            t.setUpdatedAt(now);
            t.setUpdatedBy(userId);
        }
    }
}
