/*
 * Registers a REST controller at the inventory materials base path, which receives the material
 * service through its constructor and keeps it in a final field.
 */
package org.fennelia.backendcore.controller;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.MaterialService;

@RestController
@RequestMapping("/api/inventory/materials")
public class MaterialController {

    private final MaterialService materialService;

    public MaterialController(MaterialService materialService) {
        this.materialService = materialService;
    }
}
