/*
 * Builds new meeting and appointment entities from create payloads and applies partial edits from
 * update payloads, as a Spring-managed MapStruct mapper with constructor injection that skips
 * unmapped targets silently. Each create mapping copies the listed payload fields, adds the tenant
 * and related records passed alongside, and falls back to status "Scheduled". An after-mapping
 * hook then stamps the audit fields. Each update mapping copies only non-null payload fields onto
 * an existing entity and sets updatedAt and updatedBy. Every audit user id is read from
 * TenantContext, so a current user must be set on the calling thread.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.mapstruct.AfterMapping;
import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.ReportingPolicy;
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

/**
 * Entity builders for the Communication domain. Creates stamp
 * is_deleted = false, created_at/updated_at = now() and created_by.
 */
@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface CommunicationEntityMapper {

    // ---- Fact Meeting ----

    /** Create payload → FactMeeting. status defaults to "Scheduled" when absent. */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "organizer", source = "organizer")
    @Mapping(target = "title", source = "payload.title")
    @Mapping(target = "description", source = "payload.description")
    @Mapping(target = "meetingDate", source = "payload.meetingDate")
    @Mapping(target = "startTime", source = "payload.startTime")
    @Mapping(target = "endTime", source = "payload.endTime")
    @Mapping(target = "location", source = "payload.location")
    @Mapping(target = "link", source = "payload.link")
    @Mapping(target = "attendees", source = "payload.attendees")
    @Mapping(target = "notes", source = "payload.notes")
    @Mapping(target = "status", source = "payload.status", defaultValue = "Scheduled")
    FactMeeting toMeeting(CreateMeetingPayload payload, Tenant tenant, User organizer);

    @AfterMapping
    default void afterMeetingCreate(CreateMeetingPayload payload, @MappingTarget FactMeeting entity) {
        stampCreate(entity);
    }

    /**
     * Only the listed targets are written, and a null payload field leaves the entity's value as
     * it was. For example, a payload with only title "X" changes the title and the update stamps
     * and nothing else. No field can be cleared to null this way, and tenant, organizer and the
     * creation audit fields cannot be changed here.
     */
    @BeanMapping(ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "title", source = "title")
    @Mapping(target = "description", source = "description")
    @Mapping(target = "meetingDate", source = "meetingDate")
    @Mapping(target = "startTime", source = "startTime")
    @Mapping(target = "endTime", source = "endTime")
    @Mapping(target = "location", source = "location")
    @Mapping(target = "link", source = "link")
    @Mapping(target = "attendees", source = "attendees")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "status", source = "status")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateMeeting(UpdateMeetingPayload payload, @MappingTarget FactMeeting entity);

    // ---- Fact Appointment ----

    /** Create payload → FactAppointment. status defaults to "Scheduled" when absent. */
    @BeanMapping(ignoreByDefault = true)
    @Mapping(target = "tenant", source = "tenant")
    @Mapping(target = "client", source = "client")
    @Mapping(target = "assignedTo", source = "assignedTo")
    @Mapping(target = "title", source = "payload.title")
    @Mapping(target = "description", source = "payload.description")
    @Mapping(target = "appointmentDate", source = "payload.appointmentDate")
    @Mapping(target = "startTime", source = "payload.startTime")
    @Mapping(target = "durationMinutes", source = "payload.durationMinutes")
    @Mapping(target = "location", source = "payload.location")
    @Mapping(target = "notes", source = "payload.notes")
    @Mapping(target = "status", source = "payload.status", defaultValue = "Scheduled")
    FactAppointment toAppointment(CreateAppointmentPayload payload, Tenant tenant,
                                  DimCompany client, User assignedTo);

    /**
     * Runs at the end of toAppointment, in the same way afterMeetingCreate ends toMeeting, so the
     * stamps land after the field copy.
     */
    @AfterMapping
    default void afterAppointmentCreate(CreateAppointmentPayload payload, @MappingTarget FactAppointment entity) {
        stampCreate(entity);
    }

    /**
     * Has the same partial-update rules as updateMeeting. Null fields are kept, and tenant,
     * client, assignedTo and the creation audit fields are never touched.
     */
    @BeanMapping(ignoreByDefault = true,
            nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    @Mapping(target = "title", source = "title")
    @Mapping(target = "description", source = "description")
    @Mapping(target = "appointmentDate", source = "appointmentDate")
    @Mapping(target = "startTime", source = "startTime")
    @Mapping(target = "durationMinutes", source = "durationMinutes")
    @Mapping(target = "location", source = "location")
    @Mapping(target = "notes", source = "notes")
    @Mapping(target = "status", source = "status")
    @Mapping(target = "updatedAt", expression = "java(java.time.Instant.now())")
    @Mapping(target = "updatedBy", expression = "java(org.fennelia.backendcore.util.TenantContext.getCurrentUser())")
    void updateAppointment(UpdateAppointmentPayload payload, @MappingTarget FactAppointment entity);

    // ---- Audit stamping ----

    default void stampCreate(FactMeeting entity) {
        // Reading the clock once makes createdAt and updatedAt exactly equal on a newly created
        // row.
        Instant now = Instant.now();
        // New rows always start as not deleted, whatever the payload holds.
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        // The creator is taken from the thread's TenantContext rather than from the payload, so a
        // client cannot set it.
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Does the same for appointments as the FactMeeting overload, with one clock read shared by
     * both timestamps.
     */
    default void stampCreate(FactAppointment entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Accepts any object but stamps only FactMeeting and FactAppointment. Any other type, or null,
     * falls through both instanceof checks and is left untouched.
     */
    default void stampUpdate(Object entity) {
        Instant now = Instant.now();
        // Both values are read before the type check, so either branch writes the same time and
        // user id.
        Integer userId = TenantContext.getCurrentUser();
        if (entity instanceof FactMeeting m) {
            m.setUpdatedAt(now);
            m.setUpdatedBy(userId);
        } else if (entity instanceof FactAppointment a) {
            a.setUpdatedAt(now);
            a.setUpdatedBy(userId);
        }
    }
}
