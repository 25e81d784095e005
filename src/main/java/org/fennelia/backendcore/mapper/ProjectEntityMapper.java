/*
 * Turns project and work item payloads into DimProject and FactProjectTask entities and fills
 * their audit fields. toProject copies the payload fields plus the given tenant, sets progress to
 * the constant "0", and falls back to "USD" when no currency is given. toWorkitem copies the
 * payload fields plus the given tenant and project. An @AfterMapping hook on each create method
 * calls the matching stampCreate overload to set the creation time, the creator and a false
 * deletion flag. The update methods patch existing entities, keep the current value wherever a
 * payload field is null, and refresh updatedAt and updatedBy from the clock and TenantContext.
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
import org.fennelia.backendcore.dto.project.payload.CreateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.CreateWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemPayload;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.Tenant;

/**
 * Because EntityMappingHelper is listed in uses, MapStruct may call its methods to convert between
 * payload and entity property types. Unmapped targets are not reported, and the bean uses
 * constructor injection.
 */
@Mapper(
        componentModel = "spring",
        uses = EntityMappingHelper.class,
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface ProjectEntityMapper {


    /**
     * Only the listed targets are written. The currency expression reads the payload directly: a
     * null currency becomes "USD", and a given currency is copied as it is. progress always starts
     * at the constant "0", whatever the payload holds.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant", source = "tenant"),
            @Mapping(target = "name", source = "payload.name"),
            @Mapping(target = "type", source = "payload.type"),
            @Mapping(target = "status", source = "payload.status"),
            @Mapping(target = "priority", source = "payload.priority"),
            @Mapping(target = "startDate", source = "payload.startDate"),
            @Mapping(target = "endDate", source = "payload.endDate"),
            @Mapping(target = "budget", source = "payload.budget"),
            @Mapping(target = "currency", expression = "java(payload.getCurrency() != null ? payload.getCurrency() : \"USD\")"),
            @Mapping(target = "owner", source = "payload.owner"),
            @Mapping(target = "description", source = "payload.description"),
            @Mapping(target = "teamJson", source = "payload.teamJson"),
            @Mapping(target = "progress", constant = "0")
    })
    DimProject toProject(CreateProjectPayload payload, Tenant tenant);

    /**
     * Chosen for toProject by its CreateProjectPayload and DimProject parameters, this hook stamps
     * the audit columns after the mapped fields are set.
     */
    @AfterMapping
    default void afterProjectCreate(CreateProjectPayload payload, @MappingTarget DimProject entity) {
        stampCreate(entity);
    }

    /**
     * Unlike creation, this update maps progress from the payload, and it gives currency no "USD"
     * fallback. A null currency or any other null field keeps the current value, so no listed
     * column can be cleared here.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "name", source = "name"),
            @Mapping(target = "type", source = "type"),
            @Mapping(target = "status", source = "status"),
            @Mapping(target = "priority", source = "priority"),
            @Mapping(target = "startDate", source = "startDate"),
            @Mapping(target = "endDate", source = "endDate"),
            @Mapping(target = "budget", source = "budget"),
            @Mapping(target = "currency", source = "currency"),
            @Mapping(target = "owner", source = "owner"),
            @Mapping(target = "progress", source = "progress"),
            @Mapping(target = "description", source = "description"),
            @Mapping(target = "teamJson", source = "teamJson"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateProject(UpdateProjectPayload payload, @MappingTarget DimProject entity);


    /**
     * Only the listed targets are written. The tenant and project links come from the arguments,
     * and unlike toProject there is no default for status or any other field, so nulls in the
     * payload stay null.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant", source = "tenant"),
            @Mapping(target = "project", source = "project"),
            @Mapping(target = "title", source = "payload.title"),
            @Mapping(target = "type", source = "payload.type"),
            @Mapping(target = "status", source = "payload.status"),
            @Mapping(target = "priority", source = "payload.priority"),
            @Mapping(target = "assignedTo", source = "payload.assignedTo"),
            @Mapping(target = "dueDate", source = "payload.dueDate"),
            @Mapping(target = "estimateHours", source = "payload.estimateHours"),
            @Mapping(target = "description", source = "payload.description")
    })
    FactProjectTask toWorkitem(CreateWorkitemPayload payload, Tenant tenant, DimProject project);

    /**
     * Chosen for toWorkitem by its CreateWorkitemPayload and FactProjectTask parameters, this hook
     * stamps the audit columns once the mapped fields are in place.
     */
    @AfterMapping
    default void afterWorkitemCreate(CreateWorkitemPayload payload, @MappingTarget FactProjectTask entity) {
        stampCreate(entity);
    }

    /**
     * Null payload fields keep the task's existing values, and the tenant and project links are
     * not among the writable targets, so a task cannot be moved to another project here.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "title", source = "title"),
            @Mapping(target = "type", source = "type"),
            @Mapping(target = "status", source = "status"),
            @Mapping(target = "priority", source = "priority"),
            @Mapping(target = "assignedTo", source = "assignedTo"),
            @Mapping(target = "dueDate", source = "dueDate"),
            @Mapping(target = "estimateHours", source = "estimateHours"),
            @Mapping(target = "description", source = "description"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateWorkitem(UpdateWorkitemPayload payload, @MappingTarget FactProjectTask entity);


    /**
     * Java picks the overload from the static type, so afterProjectCreate gets this version. A
     * single Instant makes createdAt equal updatedAt.
     */
    default void stampCreate(DimProject entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }

    /**
     * This is the FactProjectTask version used by afterWorkitemCreate, and it sets the same four
     * fields with one shared timestamp.
     */
    default void stampCreate(FactProjectTask entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }

    /**
     * Acts on the runtime type. Any other object, or null, matches neither instanceof check and is
     * left as it is. The time and the user id are read once before the type checks.
     */
    default void stampUpdate(Object entity) {
        Instant now = Instant.now();
        Integer userId = org.fennelia.backendcore.util.TenantContext.getCurrentUser();

        if (entity instanceof DimProject e) {
            e.setUpdatedAt(now);
            e.setUpdatedBy(userId);
        } else if (entity instanceof FactProjectTask e) {
            e.setUpdatedAt(now);
            e.setUpdatedBy(userId);
        }
    }
}
