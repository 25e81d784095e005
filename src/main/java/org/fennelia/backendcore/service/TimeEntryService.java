/*
 * Records, lists, totals and soft-deletes minutes logged against project tasks, scoping every
 * lookup and query to the tenant read from TenantContext. The read methods return repository
 * results directly or as DTOs built by the one private mapper. logTime resolves the task, the user
 * and the tenant before it builds and saves a new entry, while deleteEntry only flags an existing
 * entry as deleted. The finder methods used for listing and for single lookups match only entries
 * not flagged deleted.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.time.CreateTimeEntryPayload;
import org.fennelia.backendcore.dto.time.TimeEntryDto;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.FactTimeEntry;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.FactProjectTaskRepository;
import org.fennelia.backendcore.repository.FactTimeEntryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional
public class TimeEntryService {

    private final FactTimeEntryRepository timeEntryRepository;
    /**
     * Holds FactProjectTask rows, which this class calls workitems throughout.
     */
    private final FactProjectTaskRepository workitemRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;

    public TimeEntryService(FactTimeEntryRepository timeEntryRepository,
                             FactProjectTaskRepository workitemRepository,
                             UserRepository userRepository,
                             TenantRepository tenantRepository) {
        this.timeEntryRepository = timeEntryRepository;
        this.workitemRepository = workitemRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
    }

    @Transactional(readOnly = true)
    public List<TimeEntryDto> listForWorkitem(Long workitemId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        return timeEntryRepository
                .findByTenantIdAndWorkitemIdAndIsDeletedFalseOrderByEntryDateDesc(tenantId, workitemId)
                .stream()
                .map(this::toDto)
                .toList();
    }

    @Transactional(readOnly = true)
    public int totalMinutesForWorkitem(Long workitemId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer total = timeEntryRepository.sumMinutesByWorkitem(tenantId, workitemId);
        // A null total, as an aggregate sum gives when no rows match, is returned as 0.
        return total != null ? total : 0;
    }

    /**
     * Returns a map of workitemId → totalMinutes for all workitems in the given project.
     */
    @Transactional(readOnly = true)
    public Map<Long, Integer> totalMinutesByProject(Long projectId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Collectors.toMap throws IllegalStateException on a repeated workitem id, so this relies
        // on the query returning one row per workitem; a workitem the query returns no row for is
        // absent from the map rather than mapped to 0.
        return timeEntryRepository.sumMinutesByProject(tenantId, projectId)
                .stream()
                .collect(Collectors.toMap(
                        FactTimeEntryRepository.WorkitemMinutesRow::getWorkitemId,
                        FactTimeEntryRepository.WorkitemMinutesRow::getTotalMinutes));
    }

    public TimeEntryDto logTime(CreateTimeEntryPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();

        FactProjectTask workitem = workitemRepository
                .findByIdAndTenantIdAndIsDeletedFalse(payload.getWorkitemId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Workitem not found with ID: " + payload.getWorkitemId()));

        // When the payload names no user, the entry is logged for the caller; for example, a null
        // payload userId with current user 7 logs the time for user 7.
        Integer userId = payload.getUserId() != null
                ? payload.getUserId()
                : TenantContext.getCurrentUser();
        // The lookup is limited to the current tenant, so a user id from another tenant fails here
        // with IllegalArgumentException.
        User user = userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + userId));

        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        FactTimeEntry entry = new FactTimeEntry();
        entry.setTenant(tenant);
        // The business comes from the resolved task, not the payload, so the entry always sits in
        // its task's business.
        entry.setBusiness(workitem.getBusiness());
        entry.setWorkitem(workitem);
        entry.setUser(user);
        // Minutes, date and note are copied from the payload as given, with no range checks in
        // this method.
        entry.setMinutes(payload.getMinutes());
        entry.setEntryDate(payload.getEntryDate());
        entry.setNote(payload.getNote());
        entry.setIsDeleted(false);
        entry.setCreatedAt(Instant.now());
        entry.setCreatedBy(TenantContext.getCurrentUser());
        entry.setUpdatedAt(Instant.now());
        entry.setUpdatedBy(TenantContext.getCurrentUser());

        return toDto(timeEntryRepository.save(entry));
    }

    public void deleteEntry(Long entryId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        FactTimeEntry entry = timeEntryRepository
                .findByIdAndTenantIdAndIsDeletedFalse(entryId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Time entry not found with ID: " + entryId));
        // Soft delete: the row is kept, but later lookups through the deleted-excluding finders no
        // longer match it, so deleting the same entry twice throws IllegalArgumentException.
        entry.setIsDeleted(true);
        entry.setUpdatedAt(Instant.now());
        entry.setUpdatedBy(TenantContext.getCurrentUser());
        timeEntryRepository.save(entry);
    }

    /**
     * Needs a loaded workitem and user on the entry; the display name is first and last name
     * joined by a space and trimmed, so first "Ana" with an empty last name gives "Ana".
     */
    private TimeEntryDto toDto(FactTimeEntry entry) {
        User user = entry.getUser();
        return new TimeEntryDto(
                entry.getId(),
                entry.getWorkitem().getId(),
                entry.getWorkitem().getTitle(),
                user.getId(),
                (user.getFirstName() + " " + user.getLastName()).trim(),
                entry.getMinutes(),
                entry.getEntryDate(),
                entry.getNote(),
                entry.getCreatedAt());
    }
}
