/*
 * Implements HrmEntityMapper with plain setter calls. toContract builds a contract and passes it
 * to afterContractCreate for audit stamping. updateContract copies only the non-null payload
 * fields onto an existing entity, then sets updatedAt and updatedBy.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.hrm.payload.CreateContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateContractPayload;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimEmployeeContract;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class HrmEntityMapperImpl implements HrmEntityMapper {

    @Override
    public DimEmployeeContract toContract(CreateContractPayload payload, Tenant tenant, DimEmployee employee) {
        // Null is returned only when all three inputs are null. A null payload with a non-null
        // tenant or employee still gives an entity that has those links set and no dates or
        // allowances.
        if ( payload == null && tenant == null && employee == null ) {
            return null;
        }

        DimEmployeeContract dimEmployeeContract = new DimEmployeeContract();

        if ( payload != null ) {
            dimEmployeeContract.setStartDate( payload.getStartDate() );
            dimEmployeeContract.setEndDate( payload.getEndDate() );
            dimEmployeeContract.setAllowancesJson( payload.getAllowancesJson() );
        }
        dimEmployeeContract.setTenant( tenant );
        dimEmployeeContract.setEmployee( employee );

        // This runs after every field is set, so the audit stamp lands on the finished entity. The
        // payload is passed even when it is null, and the hook does not read it.
        afterContractCreate( payload, dimEmployeeContract );

        return dimEmployeeContract;
    }

    @Override
    public void updateContract(UpdateContractPayload payload, DimEmployeeContract entity) {
        // A null payload leaves the entity untouched, audit fields included. For any non-null
        // payload the entity must be non-null, because the update stamps below dereference it.
        if ( payload == null ) {
            return;
        }

        if ( payload.getStartDate() != null ) {
            entity.setStartDate( payload.getStartDate() );
        }
        if ( payload.getEndDate() != null ) {
            entity.setEndDate( payload.getEndDate() );
        }
        if ( payload.getAllowancesJson() != null ) {
            entity.setAllowancesJson( payload.getAllowancesJson() );
        }
        // These stamps are written even when every payload field is null, so an empty payload
        // still moves updatedAt forward and records the current user.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }
}
