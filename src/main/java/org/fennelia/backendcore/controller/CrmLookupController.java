/*
 * Serves dropdown data for CRM forms by delegating straight to CrmLookupService. It builds no
 * event payloads and reads no X-Event header, and each service result is returned as a 200 body.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.CrmLookupService;

@RestController
@RequestMapping("/api/crm/lookups")
@Tag(name = "CRM Lookups", description = "Lightweight lookup endpoints for CRM dropdowns.")
public class CrmLookupController {

    private final CrmLookupService crmLookupService;

    public CrmLookupController(CrmLookupService crmLookupService) {
        this.crmLookupService = crmLookupService;
    }

    @GetMapping("/services")
    @Operation(summary = "Service Lookup", description = "Returns id and label for active services in the current tenant.")
    public ResponseEntity<Object> getServices() {
        return ResponseEntity.ok(crmLookupService.getServices());
    }

    @GetMapping("/assignable-users")
    @Operation(summary = "Assignable Users Lookup", description = "Returns id and label for tenant users eligible for CRM assignment (\"Assigned To\"): Tenant Admins (unrestricted), plus any other user with CRM module access and, when businessId is given, an explicit grant for that business.")
    public ResponseEntity<Object> getAssignableUsers(
            @RequestParam(required = false) Integer businessId) {
        // businessId is optional and is passed on as null when it is absent. How a null value
        // changes the returned user list is decided inside CrmLookupService.
        return ResponseEntity.ok(crmLookupService.getAssignableUsers(businessId));
    }
}
