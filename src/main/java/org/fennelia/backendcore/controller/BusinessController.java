/*
 * Exposes business operations for a tenant as event-style endpoints: the X-Event header names the
 * action and the body is a BusinessEventRequest holding one optional section per action. POST and
 * PUT forward the event name and the sections to BusinessService; the GET endpoints take plain
 * query parameters and return the service results unchanged. No state is held beyond the injected
 * service.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.business.BusinessDto;
import org.fennelia.backendcore.dto.business.BusinessEventRequest;
import org.fennelia.backendcore.service.BusinessService;

@RestController
@RequestMapping("/api/businesses")
@Tag(name = "Business Management", description = "Manage businesses (subsidiaries/branches) under a tenant enterprise")
public class BusinessController {

    private final BusinessService businessService;

    public BusinessController(BusinessService businessService) {
        this.businessService = businessService;
    }

    @PostMapping("/event")
    @Operation(summary = "Create a business", description = "X-Event: CREATE_BUSINESS")
    public ResponseEntity<Object> handlePost(
            @RequestHeader("X-Event") String event,
            @RequestBody BusinessEventRequest body) {
        // Only the createBusiness section is passed on; any other section in a POST body is
        // ignored here.
        return ResponseEntity.ok(businessService.handleEvent(event, body.getCreateBusiness()));
    }

    @PutMapping("/event")
    @Operation(summary = "Update or delete a business",
            description = "X-Event: UPDATE_BUSINESS | SOFT_DELETE_BUSINESS | GRANT_BUSINESS_ACCESS | REVOKE_BUSINESS_ACCESS")
    public ResponseEntity<Object> handlePut(
            @RequestHeader("X-Event") String event,
            @RequestBody BusinessEventRequest body) {
        // All four PUT sections are forwarded in a fixed order (update, soft delete, grant,
        // revoke) with the event name. The controller does not check which of them is filled in
        // and leaves acting on them to BusinessService.
        return ResponseEntity.ok(businessService.handlePutEvent(event,
                body.getUpdateBusiness(),
                body.getSoftDeleteBusiness(),
                body.getGrantBusinessAccess(),
                body.getRevokeBusinessAccess()));
    }

    @GetMapping("/event/business-access-list")
    @Operation(summary = "List users granted access to a business")
    public ResponseEntity<Object> getBusinessUserAccessList(
            @RequestParam Integer businessId) {
        // businessId is required; Spring rejects a request without it before the service is
        // called.
        return ResponseEntity.ok(businessService.getBusinessUserAccessList(businessId));
    }

    @GetMapping("/event/business")
    @Operation(summary = "Get a single business by ID")
    public ResponseEntity<BusinessDto> getBusiness(
            @Parameter(description = "Business ID")
            @RequestParam Integer businessId) {
        return ResponseEntity.ok(businessService.getBusiness(businessId));
    }

    @GetMapping("/event/business-list")
    @Operation(summary = "List all businesses for the current tenant")
    public ResponseEntity<Page<BusinessDto>> getBusinessList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @Parameter(description = "Filter by status: Active, Inactive")
            @RequestParam(required = false) String status) {
        // Paging defaults to page 0 with 20 items. status is null when omitted and reaches the
        // service as given.
        return ResponseEntity.ok(businessService.getBusinessList(page, size, status));
    }
}
