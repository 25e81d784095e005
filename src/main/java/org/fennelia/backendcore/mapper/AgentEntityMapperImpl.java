/*
 * Spring component implementing AgentEntityMapper with the plain setter calls its annotations
 * describe. Create methods return null only when every argument is null. Otherwise they build a
 * new entity, copy payload fields when a payload exists, set the tenant and finish with the
 * interface's after-create hook for audit stamping. Update methods return early on a null payload,
 * copy each non-null field onto the given entity and then stamp updatedAt and updatedBy.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.agents.payload.CreateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.CreateTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateTerritoryPayload;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.DimTerritory;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class AgentEntityMapperImpl implements AgentEntityMapper {

    @Override
    public DimSalesAgent toAgent(CreateAgentPayload payload, Tenant tenant) {
        // Null is returned only when both arguments are null. With a null payload and a non-null
        // tenant, the result holds only the tenant and the audit stamps, and status is not
        // defaulted because the Active branch sits inside the payload check.
        if ( payload == null && tenant == null ) {
            return null;
        }

        DimSalesAgent dimSalesAgent = new DimSalesAgent();

        if ( payload != null ) {
            dimSalesAgent.setAgentCode( payload.getAgentCode() );
            dimSalesAgent.setFirstName( payload.getFirstName() );
            dimSalesAgent.setLastName( payload.getLastName() );
            dimSalesAgent.setEmail( payload.getEmail() );
            dimSalesAgent.setPhone( payload.getPhone() );
            dimSalesAgent.setTier( payload.getTier() );
            dimSalesAgent.setType( payload.getType() );
            dimSalesAgent.setRegion( payload.getRegion() );
            dimSalesAgent.setTerritory( payload.getTerritory() );
            dimSalesAgent.setManager( payload.getManager() );
            dimSalesAgent.setJoinDate( payload.getJoinDate() );
            dimSalesAgent.setCommissionRate( payload.getCommissionRate() );
            dimSalesAgent.setCurrency( payload.getCurrency() );
            dimSalesAgent.setNotes( payload.getNotes() );
            // A null status falls back to Active: a payload with status Suspended keeps Suspended,
            // while one with no status gets Active.
            if ( payload.getStatus() != null ) {
                dimSalesAgent.setStatus( payload.getStatus() );
            }
            else {
                dimSalesAgent.setStatus( "Active" );
            }
        }
        // Tenant is set whether or not a payload was given, and before the hook, so the entity is
        // complete when it is stamped.
        dimSalesAgent.setTenant( tenant );

        // The hook may receive a null payload here; it only stamps audit fields on the entity.
        afterAgentCreate( payload, dimSalesAgent );

        return dimSalesAgent;
    }

    @Override
    public void updateAgent(UpdateAgentPayload payload, DimSalesAgent entity) {
        // A null payload returns before the audit lines, so updatedAt and updatedBy keep their old
        // values. The entity is not checked: a null entity with a non-null payload throws
        // NullPointerException, at the latest on setUpdatedAt.
        if ( payload == null ) {
            return;
        }

        if ( payload.getFirstName() != null ) {
            entity.setFirstName( payload.getFirstName() );
        }
        if ( payload.getLastName() != null ) {
            entity.setLastName( payload.getLastName() );
        }
        if ( payload.getEmail() != null ) {
            entity.setEmail( payload.getEmail() );
        }
        if ( payload.getPhone() != null ) {
            entity.setPhone( payload.getPhone() );
        }
        if ( payload.getTier() != null ) {
            entity.setTier( payload.getTier() );
        }
        if ( payload.getType() != null ) {
            entity.setType( payload.getType() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        if ( payload.getRegion() != null ) {
            entity.setRegion( payload.getRegion() );
        }
        if ( payload.getTerritory() != null ) {
            entity.setTerritory( payload.getTerritory() );
        }
        if ( payload.getManager() != null ) {
            entity.setManager( payload.getManager() );
        }
        if ( payload.getCommissionRate() != null ) {
            entity.setCommissionRate( payload.getCommissionRate() );
        }
        if ( payload.getCurrency() != null ) {
            entity.setCurrency( payload.getCurrency() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        // Reached for every non-null payload, so the row is marked as updated even when all
        // payload fields were null and nothing changed.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }

    @Override
    public DimTerritory toTerritory(CreateTerritoryPayload payload, Tenant tenant) {
        // Same null rule as toAgent: a territory built from a tenant alone still gets audit stamps
        // but no status.
        if ( payload == null && tenant == null ) {
            return null;
        }

        DimTerritory dimTerritory = new DimTerritory();

        if ( payload != null ) {
            dimTerritory.setName( payload.getName() );
            dimTerritory.setRegion( payload.getRegion() );
            dimTerritory.setCountry( payload.getCountry() );
            dimTerritory.setAssignedAgent( payload.getAssignedAgent() );
            dimTerritory.setTargetRevenue( payload.getTargetRevenue() );
            dimTerritory.setNotes( payload.getNotes() );
            if ( payload.getStatus() != null ) {
                dimTerritory.setStatus( payload.getStatus() );
            }
            else {
                dimTerritory.setStatus( "Active" );
            }
        }
        dimTerritory.setTenant( tenant );

        afterTerritoryCreate( payload, dimTerritory );

        return dimTerritory;
    }

    @Override
    public void updateTerritory(UpdateTerritoryPayload payload, DimTerritory entity) {
        if ( payload == null ) {
            return;
        }

        if ( payload.getName() != null ) {
            entity.setName( payload.getName() );
        }
        if ( payload.getRegion() != null ) {
            entity.setRegion( payload.getRegion() );
        }
        if ( payload.getCountry() != null ) {
            entity.setCountry( payload.getCountry() );
        }
        if ( payload.getAssignedAgent() != null ) {
            entity.setAssignedAgent( payload.getAssignedAgent() );
        }
        if ( payload.getTargetRevenue() != null ) {
            entity.setTargetRevenue( payload.getTargetRevenue() );
        }
        // actualRevenue and accountCount are written only on this update path; toTerritory leaves
        // them unset on a new territory.
        if ( payload.getActualRevenue() != null ) {
            entity.setActualRevenue( payload.getActualRevenue() );
        }
        if ( payload.getAccountCount() != null ) {
            entity.setAccountCount( payload.getAccountCount() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        // As in updateAgent, the stamp runs even when no territory field changed.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }
}
