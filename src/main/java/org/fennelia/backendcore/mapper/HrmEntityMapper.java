/*
 * Turns employee contract create and update payloads into DimEmployeeContract entities and fills
 * their audit fields. toContract copies three payload fields, plus the tenant and employee it is
 * given, into a new entity. afterContractCreate then runs stampCreate to set the creation time,
 * the creator and a false deletion flag. updateContract patches an existing entity in place, keeps
 * its value wherever a payload field is null, and refreshes updatedAt and updatedBy.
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
import org.fennelia.backendcore.dto.hrm.payload.CreateContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateContractPayload;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimEmployeeContract;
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
public interface HrmEntityMapper {


    /**
     * ignoreByDefault means only the five listed targets are written, so the id and the audit
     * columns are left to the after-mapping hook.
     */
    @BeanMapping(ignoreByDefault = true)
    @Mappings({
            @Mapping(target = "tenant", source = "tenant"),
            @Mapping(target = "employee", source = "employee"),
            @Mapping(target = "startDate", source = "payload.startDate"),
            @Mapping(target = "endDate", source = "payload.endDate"),
            @Mapping(target = "allowancesJson", source = "payload.allowancesJson")
    })
    DimEmployeeContract toContract(CreateContractPayload payload, Tenant tenant, DimEmployee employee);

    @AfterMapping
    default void afterContractCreate(CreateContractPayload payload, @MappingTarget DimEmployeeContract entity) {
        stampCreate(entity);
    }

    /**
     * Because null values are ignored, a null payload field keeps the entity's current value, so
     * this call cannot clear startDate, endDate or allowancesJson.
     */
    @BeanMapping(ignoreByDefault = true, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mappings({
            @Mapping(target = "startDate", source = "startDate"),
            @Mapping(target = "endDate", source = "endDate"),
            @Mapping(target = "allowancesJson", source = "allowancesJson"),
            @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())"),
            @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    })
    void updateContract(UpdateContractPayload payload, @MappingTarget DimEmployeeContract entity);

    /**
     * Instant.now() is read once, so createdAt and updatedAt hold the same instant on a new
     * contract.
     */
    default void stampCreate(DimEmployeeContract entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }

    default void stampUpdate(DimEmployeeContract entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(org.fennelia.backendcore.util.TenantContext.getCurrentUser());
    }
}
