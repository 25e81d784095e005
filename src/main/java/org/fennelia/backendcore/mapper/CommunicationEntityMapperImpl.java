/*
 * Implements the mapper interface as a Spring component, spelling out each null check and copy.
 * The create methods return null only when every argument is null. Otherwise they build a new
 * entity, copy the payload fields when a payload is given, set the reference arguments, and finish
 * by calling the interface's after-mapping hook, which stamps the creation audit fields. The
 * update methods do nothing for a null payload. Otherwise they copy each non-null field and then
 * always set updatedAt and updatedBy.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.communication.payload.CreateAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.CreateMeetingPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateAppointmentPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMeetingPayload;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.FactAppointment;
import org.fennelia.backendcore.entity.FactMeeting;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class CommunicationEntityMapperImpl implements CommunicationEntityMapper {

    @Override
    public FactMeeting toMeeting(CreateMeetingPayload payload, Tenant tenant, User organizer) {
        // A null payload with a non-null tenant or organizer still yields an entity. In that case
        // no payload field is copied and no status default is applied, because the default sits
        // inside the payload block.
        if ( payload == null && tenant == null && organizer == null ) {
            return null;
        }

        FactMeeting factMeeting = new FactMeeting();

        if ( payload != null ) {
            factMeeting.setTitle( payload.getTitle() );
            factMeeting.setDescription( payload.getDescription() );
            factMeeting.setMeetingDate( payload.getMeetingDate() );
            factMeeting.setStartTime( payload.getStartTime() );
            factMeeting.setEndTime( payload.getEndTime() );
            factMeeting.setLocation( payload.getLocation() );
            factMeeting.setLink( payload.getLink() );
            factMeeting.setAttendees( payload.getAttendees() );
            factMeeting.setNotes( payload.getNotes() );
            // Only null triggers the default. An empty string is copied as it is.
            if ( payload.getStatus() != null ) {
                factMeeting.setStatus( payload.getStatus() );
            }
            else {
                factMeeting.setStatus( "Scheduled" );
            }
        }
        // These are set after the payload block and even when null, so a null tenant or organizer
        // is written as null.
        factMeeting.setTenant( tenant );
        factMeeting.setOrganizer( organizer );

        // The hook runs last and receives the payload even when it is null. Its stampCreate call
        // does not read the payload, so the stamps are set either way.
        afterMeetingCreate( payload, factMeeting );

        return factMeeting;
    }

    @Override
    public void updateMeeting(UpdateMeetingPayload payload, FactMeeting entity) {
        // With a null payload the entity gets no update stamps. Whenever the payload is non-null,
        // the entity must be non-null, since the unconditional setters below would fail on null.
        if ( payload == null ) {
            return;
        }

        // Each copy is guarded, so null means "keep the current value", not "clear it".
        if ( payload.getTitle() != null ) {
            entity.setTitle( payload.getTitle() );
        }
        if ( payload.getDescription() != null ) {
            entity.setDescription( payload.getDescription() );
        }
        if ( payload.getMeetingDate() != null ) {
            entity.setMeetingDate( payload.getMeetingDate() );
        }
        if ( payload.getStartTime() != null ) {
            entity.setStartTime( payload.getStartTime() );
        }
        if ( payload.getEndTime() != null ) {
            entity.setEndTime( payload.getEndTime() );
        }
        if ( payload.getLocation() != null ) {
            entity.setLocation( payload.getLocation() );
        }
        if ( payload.getLink() != null ) {
            entity.setLink( payload.getLink() );
        }
        if ( payload.getAttendees() != null ) {
            entity.setAttendees( payload.getAttendees() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        // The stamps are set even when every payload field is null, so an empty update still
        // advances updatedAt.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }

    @Override
    public FactAppointment toAppointment(CreateAppointmentPayload payload, Tenant tenant, DimCompany client, User assignedTo) {
        // An entity is returned unless all four arguments are null. A null payload leaves status
        // unset.
        if ( payload == null && tenant == null && client == null && assignedTo == null ) {
            return null;
        }

        FactAppointment factAppointment = new FactAppointment();

        if ( payload != null ) {
            factAppointment.setTitle( payload.getTitle() );
            factAppointment.setDescription( payload.getDescription() );
            factAppointment.setAppointmentDate( payload.getAppointmentDate() );
            factAppointment.setStartTime( payload.getStartTime() );
            factAppointment.setDurationMinutes( payload.getDurationMinutes() );
            factAppointment.setLocation( payload.getLocation() );
            factAppointment.setNotes( payload.getNotes() );
            // Status falls back to "Scheduled" only when it is null.
            if ( payload.getStatus() != null ) {
                factAppointment.setStatus( payload.getStatus() );
            }
            else {
                factAppointment.setStatus( "Scheduled" );
            }
        }
        // All three references are always assigned, including null ones, after the payload fields.
        factAppointment.setTenant( tenant );
        factAppointment.setClient( client );
        factAppointment.setAssignedTo( assignedTo );

        // Stamps isDeleted, createdAt, updatedAt and createdBy through the interface's
        // FactAppointment overload of stampCreate.
        afterAppointmentCreate( payload, factAppointment );

        return factAppointment;
    }

    @Override
    public void updateAppointment(UpdateAppointmentPayload payload, FactAppointment entity) {
        // A null payload returns before any stamping. A non-null payload needs a non-null entity.
        if ( payload == null ) {
            return;
        }

        // A null field keeps the stored value, so this method cannot clear a field to null.
        if ( payload.getTitle() != null ) {
            entity.setTitle( payload.getTitle() );
        }
        if ( payload.getDescription() != null ) {
            entity.setDescription( payload.getDescription() );
        }
        if ( payload.getAppointmentDate() != null ) {
            entity.setAppointmentDate( payload.getAppointmentDate() );
        }
        if ( payload.getStartTime() != null ) {
            entity.setStartTime( payload.getStartTime() );
        }
        if ( payload.getDurationMinutes() != null ) {
            entity.setDurationMinutes( payload.getDurationMinutes() );
        }
        if ( payload.getLocation() != null ) {
            entity.setLocation( payload.getLocation() );
        }
        if ( payload.getNotes() != null ) {
            entity.setNotes( payload.getNotes() );
        }
        if ( payload.getStatus() != null ) {
            entity.setStatus( payload.getStatus() );
        }
        // The stamps are written unconditionally once the payload is non-null, even if no field
        // changed.
        entity.setUpdatedAt( Instant.now() );
        entity.setUpdatedBy( TenantContext.getCurrentUser() );
    }
}
