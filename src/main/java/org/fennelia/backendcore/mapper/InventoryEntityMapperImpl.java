/*
 * Implements InventoryEntityMapper with plain setter calls. The two create methods build a new
 * asset or allocation, fill in its fields and relations, then call the matching after-mapping hook
 * for audit stamping. The two update methods copy only non-null payload fields onto an existing
 * entity, then set updatedAt and updatedBy.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.inventory.payload.CreateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreatePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePhysicalAssetPayload;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimPhysicalAsset;
import org.fennelia.backendcore.entity.FactAssetAllocation;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class InventoryEntityMapperImpl implements InventoryEntityMapper {

    @Override
    public DimPhysicalAsset toAsset(CreatePhysicalAssetPayload payload, Tenant tenant) {
        // Null is returned only when both inputs are null. With a null payload and a non-null
        // tenant, the asset gets only its tenant and audit fields, and its status stays unset
        // because the "Available" fallback sits inside the payload branch.
        if ( payload == null && tenant == null ) {
            return null;
        }

        DimPhysicalAsset dimPhysicalAsset = new DimPhysicalAsset();

        if ( payload != null ) {
            dimPhysicalAsset.setAssetTag( payload.getAssetTag() );
            dimPhysicalAsset.setName( payload.getName() );
            dimPhysicalAsset.setCategory( payload.getCategory() );
            dimPhysicalAsset.setPurchaseDate( payload.getPurchaseDate() );
            dimPhysicalAsset.setPurchaseCost( payload.getPurchaseCost() );
            dimPhysicalAsset.setLocation( payload.getLocation() );
            dimPhysicalAsset.setNotes( payload.getNotes() );
            // The status fallback works like this: a payload whose status is null gives
            // "Available", and one that carries a status keeps that value.
            if ( payload.getStatus() != null ) {
                dimPhysicalAsset.setStatus( payload.getStatus() );
            }
            else {
                dimPhysicalAsset.setStatus( "Available" );
            }
        }
        dimPhysicalAsset.setTenant( tenant );

        // This runs last, so the audit stamp lands on the fully populated asset, whether or not
        // the payload was null.
        afterAssetCreate( payload, dimPhysicalAsset );

        return dimPhysicalAsset;
    }

    @Override
    public void updateAsset(UpdatePhysicalAssetPayload payload, DimPhysicalAsset entity) {
        // A null payload leaves the asset untouched. For any non-null payload the entity must be
        // non-null, because the stamps at the end dereference it.
        if ( payload == null ) {
            return;
        }

        if ( payload.getAssetTag() != null ) {
            entity.setAssetTag( payload.getAssetTag() );
        }
        if ( payload.getName() != null ) {
            entity.setName( payload.getName() );
        }
        if ( payload.getCategory() != null ) {
            entity.setCategory( payload.getCategory() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        if ( payload.getPurchaseDate() != null ) {
            entity.setPurchaseDate( payload.getPurchaseDate() );
        }
        if ( payload.getPurchaseCost() != null ) {
            entity.setPurchaseCost( payload.getPurchaseCost() );
        }
        if ( payload.getLocation() != null ) {
            entity.setLocation( payload.getLocation() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        // Both stamps are set even when every payload field is null, so an empty update still
        // refreshes them.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }

    @Override
    public FactAssetAllocation toAllocation(CreateAssetAllocationPayload payload, Tenant tenant, DimPhysicalAsset asset, DimEmployee employee) {
        // Null is returned only when all four inputs are null. Otherwise the allocation is built,
        // and the relation links are copied even when they are null.
        if ( payload == null && tenant == null && asset == null && employee == null ) {
            return null;
        }

        FactAssetAllocation factAssetAllocation = new FactAssetAllocation();

        if ( payload != null ) {
            factAssetAllocation.setAssignedToName( payload.getAssignedToName() );
            factAssetAllocation.setAllocationDate( payload.getAllocationDate() );
            factAssetAllocation.setNotes( payload.getNotes() );
        }
        factAssetAllocation.setTenant( tenant );
        factAssetAllocation.setAsset( asset );
        factAssetAllocation.setEmployee( employee );
        // "Active" is set outside the payload check, so every allocation this method returns
        // starts as "Active", even one built from a null payload.
        factAssetAllocation.setStatus( "Active" );

        // Audit stamping comes after the fields and links are assigned, matching toAsset.
        afterAllocationCreate( payload, factAssetAllocation );

        return factAssetAllocation;
    }

    @Override
    public void updateAllocation(UpdateAssetAllocationPayload payload, FactAssetAllocation entity) {
        // A null payload changes nothing. Otherwise each non-null field overwrites the current
        // value, and the update stamps are always written.
        if ( payload == null ) {
            return;
        }

        if ( payload.getReturnDate() != null ) {
            entity.setReturnDate( payload.getReturnDate() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        // These lines run even when returnDate, status and notes are all null, so updatedAt and
        // updatedBy still change.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }
}
