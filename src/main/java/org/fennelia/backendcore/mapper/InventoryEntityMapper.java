/*
 * Turns inventory payloads into two entities: DimPhysicalAsset for a physical asset, and
 * FactAssetAllocation for assigning an asset to an employee within a tenant. Each create method
 * copies its listed payload fields, plus the related entities passed by the caller, into a new
 * object. An @AfterMapping hook then calls the matching stampCreate overload to set the creation
 * time, the creator and a false deletion flag. Each update method patches an existing entity,
 * skips null payload fields and refreshes updatedAt and updatedBy. Every user id in the audit
 * fields comes from TenantContext.getCurrentUser().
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
import org.fennelia.backendcore.dto.inventory.payload.CreateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreatePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePhysicalAssetPayload;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimPhysicalAsset;
import org.fennelia.backendcore.entity.FactAssetAllocation;
import org.fennelia.backendcore.entity.Tenant;

/**
 * The mapper is a Spring bean with constructor injection, and target properties that have no
 * mapping are not reported.
 */
@Mapper(
        componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR
)
public interface InventoryEntityMapper {


    /**
     * Only the listed targets are written. When payload.status is null the asset gets "Available",
     * and a non-null status is copied unchanged.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant", source = "tenant"),
            @Mapping(target = "assetTag", source = "payload.assetTag"),
            @Mapping(target = "name", source = "payload.name"),
            @Mapping(target = "category", source = "payload.category"),
            @Mapping(target = "purchaseDate", source = "payload.purchaseDate"),
            @Mapping(target = "purchaseCost", source = "payload.purchaseCost"),
            @Mapping(target = "location", source = "payload.location"),
            @Mapping(target = "notes", source = "payload.notes"),
            @Mapping(target = "status", source = "payload.status", defaultValue = "Available")
    })
    DimPhysicalAsset toAsset(CreatePhysicalAssetPayload payload, Tenant tenant);

    /**
     * The hook for toAsset is chosen by its CreatePhysicalAssetPayload and DimPhysicalAsset
     * parameters, and it fills the audit columns after the mapped fields are set.
     */
    @AfterMapping
    default void afterAssetCreate(CreatePhysicalAssetPayload payload, @MappingTarget DimPhysicalAsset entity) {
        stampCreate(entity);
    }

    /**
     * Null payload fields are skipped, so an update cannot clear any of these columns, and the
     * tenant link is not among the writable targets.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "assetTag", source = "assetTag"),
            @Mapping(target = "name", source = "name"),
            @Mapping(target = "category", source = "category"),
            @Mapping(target = "status", source = "status"),
            @Mapping(target = "purchaseDate", source = "purchaseDate"),
            @Mapping(target = "purchaseCost", source = "purchaseCost"),
            @Mapping(target = "location", source = "location"),
            @Mapping(target = "notes", source = "notes"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateAsset(UpdatePhysicalAssetPayload payload, @MappingTarget DimPhysicalAsset entity);


    /**
     * A new allocation's status is the constant "Active" whatever the payload holds. The tenant,
     * asset and employee links come from the method arguments, not from the payload.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant", source = "tenant"),
            @Mapping(target = "asset", source = "asset"),
            @Mapping(target = "employee", source = "employee"),
            @Mapping(target = "assignedToName", source = "payload.assignedToName"),
            @Mapping(target = "allocationDate", source = "payload.allocationDate"),
            @Mapping(target = "notes", source = "payload.notes"),
            @Mapping(target = "status", constant = "Active")
    })
    FactAssetAllocation toAllocation(CreateAssetAllocationPayload payload, Tenant tenant, DimPhysicalAsset asset, DimEmployee employee);

    /**
     * The hook for toAllocation is chosen by its CreateAssetAllocationPayload and
     * FactAssetAllocation parameters, and it stamps the audit columns once the mapped fields are
     * in place.
     */
    @AfterMapping
    default void afterAllocationCreate(CreateAssetAllocationPayload payload, @MappingTarget FactAssetAllocation entity) {
        stampCreate(entity);
    }

    /**
     * After creation only returnDate, status and notes can change, and a null value in any of them
     * keeps the current one.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "returnDate", source = "returnDate"),
            @Mapping(target = "status", source = "status"),
            @Mapping(target = "notes", source = "notes"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateAllocation(UpdateAssetAllocationPayload payload, @MappingTarget FactAssetAllocation entity);


    /**
     * Java picks the overload from the argument's static type, so afterAssetCreate gets this
     * version. Reading one Instant makes createdAt equal updatedAt.
     */
    default void stampCreate(DimPhysicalAsset entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }

    /**
     * This is the FactAssetAllocation version used by afterAllocationCreate, and it sets the same
     * four fields in the same way.
     */
    default void stampCreate(FactAssetAllocation entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }

    /**
     * Acts on the runtime type. Any other object, or null, fails both instanceof checks and is
     * left as it is. The timestamp and the user id are read once before either branch.
     */
    default void stampUpdate(Object entity) {
        Instant now = Instant.now();
        Integer userId = org.fennelia.backendcore.util.TenantContext.getCurrentUser();

        if (entity instanceof DimPhysicalAsset e) {
            e.setUpdatedAt(now);
            e.setUpdatedBy(userId);
        } else if (entity instanceof FactAssetAllocation e) {
            e.setUpdatedAt(now);
            e.setUpdatedBy(userId);
        }
    }
}
