/*
 * Serves time logged against workitems: listing entries, summing minutes for one workitem or per
 * workitem across a project, logging a new entry and deleting one. Each handler forwards path
 * values or the validated body to TimeEntryService and wraps the result, keeping no state between
 * calls.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.time.CreateTimeEntryPayload;
import org.fennelia.backendcore.dto.time.TimeEntryDto;
import org.fennelia.backendcore.service.TimeEntryService;

@RestController
@RequestMapping("/api/projects/time-entries")
@Tag(name = "Time Tracking", description = "Actual logged time per workitem.")
public class TimeEntryController {

    private final TimeEntryService timeEntryService;

    public TimeEntryController(TimeEntryService timeEntryService) {
        this.timeEntryService = timeEntryService;
    }

    @GetMapping("/workitem/{workitemId}")
    @Operation(summary = "List time entries logged against a workitem")
    public ResponseEntity<List<TimeEntryDto>> listForWorkitem(@PathVariable Long workitemId) {
        return ResponseEntity.ok(timeEntryService.listForWorkitem(workitemId));
    }

    @GetMapping("/workitem/{workitemId}/total-minutes")
    @Operation(summary = "Total actual minutes logged against a workitem")
    public ResponseEntity<Map<String, Integer>> totalForWorkitem(@PathVariable Long workitemId) {
        // Wraps the sum as {"totalMinutes": 90}. Map.of rejects null values, so a null total from
        // the service would throw here instead of serializing as null.
        return ResponseEntity.ok(
                Map.of("totalMinutes", timeEntryService.totalMinutesForWorkitem(workitemId)));
    }

    @GetMapping("/project/{projectId}/totals")
    @Operation(summary = "Actual minutes logged per workitem across a whole project")
    public ResponseEntity<Map<Long, Integer>> totalsForProject(@PathVariable Long projectId) {
        // The map is keyed by workitem id, and Jackson writes those Long keys as JSON object
        // names, for example {"12": 45}.
        return ResponseEntity.ok(timeEntryService.totalMinutesByProject(projectId));
    }

    @PostMapping
    @Operation(summary = "Log time against a workitem")
    public ResponseEntity<TimeEntryDto> logTime(@Valid @RequestBody CreateTimeEntryPayload payload) {
        // @Valid makes Spring check the payload's constraints first, so an invalid body is
        // rejected before logTime runs. On success the reply is 201 with the created entry.
        return ResponseEntity.status(HttpStatus.CREATED).body(timeEntryService.logTime(payload));
    }

    @DeleteMapping("/{entryId}")
    @Operation(summary = "Delete a time entry")
    public ResponseEntity<Void> delete(@PathVariable Long entryId) {
        // Answers 204 with an empty body once deleteEntry returns. Any exception it throws
        // propagates to Spring's error handling.
        timeEntryService.deleteEntry(entryId);
        return ResponseEntity.noContent().build();
    }
}
