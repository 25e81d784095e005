/*
 * Routes product webhook events, by their normalized event name, to create, read, list, update and
 * soft-delete operations. Each of the three entry points accepts its own set of names and rejects
 * any other with IllegalArgumentException. WebhookPayloadMapper turns the JSON body into the
 * matching payload class before the private operation runs. Update and delete answer with the id
 * and a message, while create returns the view row when it can be read back. Create, single reads
 * and lists take the tenant id from TenantContext rather than from the payload.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.inventory.payload.CreateProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetProductListPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteProductPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateProductPayload;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.ProductProcedureRepository;
import org.fennelia.backendcore.repository.ProductViewRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Product events are written through stored procedures and read back from vw_products, scoped to
 * the tenant in TenantContext. A new product also gets its inventory item, so its stock can be
 * kept per warehouse.
 */
@Service
@Transactional
public class ProductService {

    private final ProductProcedureRepository procedureRepository;
    private final ProductViewRepository viewRepository;
    private final TenantRepository tenantRepository;
    private final InventoryService inventoryService;
    private final WebhookPayloadMapper payloadMapper;

    public ProductService(ProductProcedureRepository procedureRepository,
                          ProductViewRepository viewRepository,
                          TenantRepository tenantRepository,
                          InventoryService inventoryService,
                          WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.tenantRepository = tenantRepository;
        this.inventoryService = inventoryService;
        this.payloadMapper = payloadMapper;
    }

    /**
     * Accepts only CREATE_PRODUCT, so a read or edit event sent here fails as unknown even though
     * another handler knows it. The name is normalized by WebhookHeaders.requireEvent before
     * matching, and the body is mapped only once a case matches.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_PRODUCT" -> create(payloadMapper.map(body, CreateProductPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Serves the two read events, each with its own payload class: GET_PRODUCT needs a productId,
     * while GET_PRODUCT_LIST is driven by page and size.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_PRODUCT" -> getOne(payloadMapper.map(body, GetProductPayload.class));
            case "GET_PRODUCT_LIST" -> getList(payloadMapper.map(body, GetProductListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Serves update and soft delete; neither reads the product back, so the response echoes only
     * the id from the payload.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_PRODUCT" -> update(payloadMapper.map(body, UpdateProductPayload.class));
            case "SOFT_DELETE_PRODUCT" -> softDelete(payloadMapper.map(body, SoftDeleteProductPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> create(CreateProductPayload payload) {
        // Whitespace-only names are rejected as well as null, because the check trims first; the
        // inventory item later gets the trimmed name, while the procedure receives the payload as
        // sent.
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Product name is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // The procedure returns the new product id, which keys both the inventory item and the
        // view lookup below.
        Integer id = procedureRepository.create(payload);
        // The tenant is loaded only after the insert; if it is missing, this unchecked exception
        // marks the class-level Spring transaction for rollback by default.
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
        inventoryService.resolveOrCreateInventoryItemForProduct(
                tenant, id, payload.getSku(), payload.getName().trim(), payload.getReorderLevel());
        // Returns the full view row when it is visible at once; if findById yields null, the
        // fallback map below still reports the new id.
        Map<String, Object> created = viewRepository.findById(tenantId, id);
        if (created != null) return created;
        Map<String, Object> response = new HashMap<>();
        response.put("productId", id);
        response.put("message", "Product created successfully");
        return response;
    }

    private Map<String, Object> getOne(GetProductPayload payload) {
        if (payload.getProductId() == null) {
            throw new IllegalArgumentException("Product ID is required");
        }
        // The row is selected by tenant id and product id together, so an id from another tenant
        // comes back null and is reported as not found.
        Map<String, Object> row = viewRepository.findById(TenantContext.getCurrentTenant(), payload.getProductId());
        if (row == null) {
            throw new IllegalArgumentException("Product not found with ID: " + payload.getProductId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetProductListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below one.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // The total counts every view row for the tenant and drives the page metadata; for
        // example, 45 rows with size 20 give three pages.
        long total = viewRepository.count(tenantId);
        // The offset is page times size, so page 2 of size 20 starts at row 40; it is narrowed to
        // int for the repository call.
        List<Map<String, Object>> rows = viewRepository.findPage(tenantId, (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    private Map<String, Object> update(UpdateProductPayload payload) {
        if (payload.getProductId() == null) {
            throw new IllegalArgumentException("Product ID is required");
        }
        // The whole payload goes to the update procedure; this method checks only that an id is
        // present.
        procedureRepository.update(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("productId", payload.getProductId());
        response.put("message", "Product updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteProductPayload payload) {
        if (payload.getProductId() == null) {
            throw new IllegalArgumentException("Product ID is required");
        }
        // Only the product id is passed to the procedure, and the response is built without
        // checking whether a row was affected.
        procedureRepository.softDelete(payload.getProductId());
        Map<String, Object> response = new HashMap<>();
        response.put("productId", payload.getProductId());
        response.put("message", "Product soft deleted successfully");
        return response;
    }
}
