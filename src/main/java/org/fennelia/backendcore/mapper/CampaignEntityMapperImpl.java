/*
 * Spring component implementing CampaignEntityMapper with plain setter calls. toCampaign returns
 * null only when payload, tenant and owner are all null. Otherwise it applies the Draft and zero
 * defaults inside the payload branch, sets tenant and owner and ends with afterCampaignCreate.
 * updateCampaign skips null fields and then stamps updatedAt and updatedBy.
 */
package org.fennelia.backendcore.mapper;

import java.math.BigDecimal;
import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.campaigns.payload.CreateCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.UpdateCampaignPayload;
import org.fennelia.backendcore.entity.FactCampaign;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class CampaignEntityMapperImpl implements CampaignEntityMapper {

    @Override
    public FactCampaign toCampaign(CreateCampaignPayload payload, Tenant tenant, User owner) {
        // A call with only a tenant or an owner still builds a campaign. That campaign gets
        // neither the status nor the actualSpend default, because both sit inside the payload
        // check.
        if ( payload == null && tenant == null && owner == null ) {
            return null;
        }

        FactCampaign factCampaign = new FactCampaign();

        if ( payload != null ) {
            factCampaign.setName( payload.getName() );
            factCampaign.setType( payload.getType() );
            if ( payload.getStatus() != null ) {
                factCampaign.setStatus( payload.getStatus() );
            }
            else {
                factCampaign.setStatus( "Draft" );
            }
            factCampaign.setStartDate( payload.getStartDate() );
            factCampaign.setEndDate( payload.getEndDate() );
            factCampaign.setBudget( payload.getBudget() );
            // A payload with actualSpend null stores BigDecimal.ZERO; one with 150.00 stores
            // 150.00.
            if ( payload.getActualSpend() != null ) {
                factCampaign.setActualSpend( payload.getActualSpend() );
            }
            else {
                factCampaign.setActualSpend( BigDecimal.ZERO );
            }
            factCampaign.setTargetAudience( payload.getTargetAudience() );
            factCampaign.setNotes( payload.getNotes() );
        }
        factCampaign.setTenant( tenant );
        factCampaign.setOwner( owner );

        afterCampaignCreate( payload, factCampaign );

        return factCampaign;
    }

    @Override
    public void updateCampaign(UpdateCampaignPayload payload, FactCampaign entity) {
        // Returning here skips the audit stamp, so a null payload leaves updatedAt untouched. The
        // entity is not null-checked and must be non-null for any other payload.
        if ( payload == null ) {
            return;
        }

        if ( payload.getName() != null ) {
            entity.setName( payload.getName() );
        }
        if ( payload.getType() != null ) {
            entity.setType( payload.getType() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        if ( payload.getStartDate() != null ) {
            entity.setStartDate( payload.getStartDate() );
        }
        if ( payload.getEndDate() != null ) {
            entity.setEndDate( payload.getEndDate() );
        }
        if ( payload.getBudget() != null ) {
            entity.setBudget( payload.getBudget() );
        }
        if ( payload.getActualSpend() != null ) {
            entity.setActualSpend( payload.getActualSpend() );
        }
        if ( payload.getTargetAudience() != null ) {
            entity.setTargetAudience( payload.getTargetAudience() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        // Runs for every non-null payload, even when no field changed.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }
}
