/*
 * Registers a REST controller under /api/inventory/liabilities, a sub-path of the inventory base
 * path, with LiabilityService injected through its constructor.
 */
package org.fennelia.backendcore.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.LiabilityService;

@RestController
@RequestMapping("/api/inventory/liabilities")
public class LiabilityController {
    private final LiabilityService liabilityService;

    public LiabilityController(LiabilityService liabilityService) {
        this.liabilityService = liabilityService;
    }

}
