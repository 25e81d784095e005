/*
 * Handles product events for a web catalog. It creates, fetches, lists, updates and soft-deletes
 * products and their variants, with product, site and business lookups limited to the tenant id
 * held in TenantContext. Each public handler normalizes the event name and maps the JSON body into
 * a typed payload with WebhookPayloadMapper. It then dispatches on the exact event string, and any
 * unknown event raises IllegalArgumentException. WebEntityMapper builds or patches the entities
 * before the repositories save them. A product is saved first and its variants after it, so a
 * newly created product always ends up with at least one variant. Reads turn entities into
 * WebProductDto, with the product's non-deleted variants loaded in sort order.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.web.WebProductDto;
import org.fennelia.backendcore.dto.web.WebProductVariantDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebProductListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.ProductVariantPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebProductPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebProductPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebProduct;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebProductRepository;
import org.fennelia.backendcore.repository.WebProductVariantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Every public method runs in one transaction, so in create and update the product save and its
 * variant saves commit or roll back together, including when a later step throws.
 */
@Service
@Transactional
public class WebProductService {

    // Whitelist of fields allowed as `sortBy` for the product catalog listing.
    // Anything else falls back to the default (createdAt DESC), so callers can
    // never sort on an arbitrary column.
    private static final Set<String> SORTABLE_FIELDS =
            Set.of("name", "slug", "createdAt", "sortOrder");

    /**
     * The product, site and business lookups below pass the current tenant id. The variant reads
     * and deletes are keyed only by a product id that was already fetched for this tenant.
     */
    private final WebProductRepository productRepository;
    private final WebProductVariantRepository variantRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    /**
     * Turns the raw JSON body into the payload class named at each dispatch site.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds new products, variants and partial updates from payloads and stamps update metadata;
     * this class itself only sets the soft-delete flag and the default variant's fields.
     */
    private final WebEntityMapper entityMapper;

    public WebProductService(WebProductRepository productRepository,
                             WebProductVariantRepository variantRepository,
                             DimWebSiteRepository siteRepository,
                             TenantRepository tenantRepository,
                             BusinessRepository businessRepository,
                             WebhookPayloadMapper payloadMapper,
                             WebEntityMapper entityMapper) {
        this.productRepository = productRepository;
        this.variantRepository = variantRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    // ── POST ────────────────────────────────────────────────────────────────

    public Object handleEvent(String event, JsonNode body) {
        // Only the normalized event name is matched below, for example against the exact string
        // CREATE_WEB_PRODUCT.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The Tenant entity is loaded up front because createProduct stores it on the new product
        // and on each variant; a tenant id with no row stops the request before any product work.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_WEB_PRODUCT" -> createProduct(
                    payloadMapper.map(body, CreateWebProductPayload.class), tenant);
            // Any other name is rejected here, including a GET or PUT event sent to this POST
            // handler.
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── GET ─────────────────────────────────────────────────────────────────

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // This only confirms that the tenant row exists; the result is discarded because reads
        // filter by the raw tenant id from TenantContext.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WEB_PRODUCT" -> getProduct(
                    payloadMapper.map(body, GetWebProductPayload.class));
            case "GET_WEB_PRODUCT_LIST" -> getProductList(
                    payloadMapper.map(body, GetWebProductListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── PUT ─────────────────────────────────────────────────────────────────

    public Object handlePutEvent(String event, JsonNode body) {
        // Update and soft delete act on a product already fetched by id and current tenant, and
        // replacement variants take their tenant from that product.
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_WEB_PRODUCT" -> updateProduct(
                    payloadMapper.map(body, UpdateWebProductPayload.class));
            case "SOFT_DELETE_WEB_PRODUCT" -> softDeleteProduct(
                    payloadMapper.map(body, SoftDeleteWebProductPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── CREATE ──────────────────────────────────────────────────────────────

    private Map<String, Object> createProduct(CreateWebProductPayload payload, Tenant tenant) {
        // The site must exist, be non-deleted and belong to the current tenant; a null site id is
        // rejected before any query.
        DimWebSite site = getSiteById(payload.getSiteId());
        // This may be null when TenantContext yields no effective business id, and the mapper then
        // receives no business.
        Business business = resolveBusiness(payload.getBusinessId());

        // Slugs are unique per site only among non-deleted products, so the slug of a soft-deleted
        // product can be reused.
        if (productRepository.existsBySiteIdAndSlugAndIsDeletedFalse(
                site.getId(), payload.getSlug())) {
            throw new IllegalArgumentException(
                    "A product with slug '" + payload.getSlug() + "' already exists for this site");
        }

        DimWebProduct product = entityMapper.toProduct(payload, tenant, business, site);
        // The saved instance is kept because the variants must reference it and the response needs
        // its id.
        product = productRepository.save(product);

        // Variants are saved after the product so each can point to it; a null or empty list
        // yields one default variant.
        saveVariants(product, payload.getVariants(), tenant, business, site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Product created successfully");
        response.put("productId", product.getId());
        return response;
    }

    // ── GET by ID ───────────────────────────────────────────────────────────

    private WebProductDto getProduct(GetWebProductPayload payload) {
        // Soft-deleted products and products of other tenants both surface as "not found".
        DimWebProduct product = getProductById(payload.getProductId());
        return toDto(product);
    }

    // ── LIST (paginated + searchable + sortable) ────────────────────────────
    // Composes: tenant scope (TenantContext) + optional site scope + optional
    // search + optional sort, all via the single findForList query so any
    // combination returns a filtered Page.

    private Page<WebProductDto> getProductList(GetWebProductListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        String search = blankToNull(payload.getSearch());
        // PageRequest.of rejects a negative page or a size below one. For example, page 0, size
        // 20, sortBy name and sortDir asc give the first 20 products by name, ascending.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));
        Page<DimWebProduct> page = productRepository.findForList(tenantId, payload.getSiteId(), search, pageable);
        // Each product on the page is converted through toDto, which runs its own variant query.
        return page.map(this::toDto);
    }

    // ── UPDATE ──────────────────────────────────────────────────────────────

    private Map<String, Object> updateProduct(UpdateWebProductPayload payload) {
        // Only a non-deleted product of the current tenant can be updated.
        DimWebProduct product = getProductById(payload.getProductId());

        // The business is resolved only when the payload names one; otherwise null is handed to
        // the mapper.
        Business business = (payload.getBusinessId() != null)
                ? resolveBusiness(payload.getBusinessId())
                : null;

        // Check slug uniqueness if provided
        if (payload.getSlug() != null && !payload.getSlug().isBlank() &&
                productRepository.existsBySiteIdAndSlugAndIsDeletedFalseAndIdNot(
                        product.getSite().getId(), payload.getSlug(), product.getId())) {
            // The product's own id is excluded from the check, so resending its current slug does
            // not conflict; a null or blank slug skips the check entirely.
            throw new IllegalArgumentException(
                    "A product with slug '" + payload.getSlug() + "' already exists for this site");
        }

        // Applies the payload onto the managed entity before it is saved; the business argument
        // may be null.
        entityMapper.updateProduct(payload, business, product);
        productRepository.save(product);

        // Update variants if provided
        if (payload.getVariants() != null) {
            // Delete existing variants and recreate
            variantRepository.deleteByProductId(product.getId());
            // Tenant, business and site are read from the product after the mapper has applied the
            // payload. An empty list removes the old variants and creates the single default one,
            // while a null list leaves the variants untouched.
            saveVariants(product, payload.getVariants(), product.getTenant(), product.getBusiness(), product.getSite());
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Product updated successfully");
        response.put("productId", product.getId());
        return response;
    }

    // ── SOFT DELETE ─────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteProduct(SoftDeleteWebProductPayload payload) {
        // Soft delete only sets the flag and the update stamp, and the variants stay as they are.
        // Later lookups by id then treat the product as not found, and its slug becomes free for a
        // new product on the same site.
        DimWebProduct product = getProductById(payload.getProductId());
        product.setIsDeleted(true);
        entityMapper.stampUpdate(product);
        productRepository.save(product);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Product soft deleted successfully");
        response.put("productId", product.getId());
        return response;
    }

    // ── Private Helpers ─────────────────────────────────────────────────────

    private void saveVariants(DimWebProduct product,
                              List<ProductVariantPayload> variants,
                              Tenant tenant, Business business, DimWebSite site) {
        // A null list and an empty list are handled alike.
        if (variants == null || variants.isEmpty()) {
            // Create a single default variant with the product slug as SKU
            ProductVariantPayload defaultVariant = new ProductVariantPayload();
            // For example, a product with slug red-shirt and no base price gets one default
            // variant with SKU red-shirt, price 0, stock 0 and sort order 0.
            defaultVariant.setSku(product.getSlug());
            defaultVariant.setPrice(product.getBasePrice() != null ? product.getBasePrice() : BigDecimal.ZERO);
            defaultVariant.setIsDefault(true);
            defaultVariant.setStockQty(0);
            defaultVariant.setSortOrder(0);
            variantRepository.save(entityMapper.toVariant(defaultVariant, tenant, business, site, product));
        } else {
            // Listed variants are saved one by one in list order; this method does not set
            // isDefault on them.
            for (ProductVariantPayload variantPayload : variants) {
                DimWebProductVariant variant = entityMapper.toVariant(
                        variantPayload, tenant, business, site, product);
                variantRepository.save(variant);
            }
        }
    }

    /**
     * Variants are loaded fresh, excluding soft-deleted ones, and ordered by sortOrder and then id
     * so that equal sort orders still come back in a stable order.
     */
    private WebProductDto toDto(DimWebProduct product) {
        Business business = product.getBusiness();
        List<WebProductVariantDto> variants = variantRepository
                .findByProductIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(product.getId())
                .stream()
                .map(v -> new WebProductVariantDto(
                        v.getId(), v.getSku(), v.getOptionValuesJson(),
                        v.getPrice(), v.getCompareAtPrice(), v.getStockQty(),
                        v.getIsDefault(), v.getSortOrder()))
                .toList();

        // The argument order must match the WebProductDto constructor; business id and name are
        // null when the product has no business.
        return new WebProductDto(
                product.getId(),
                product.getSite().getId(),
                product.getSlug(),
                product.getName(),
                product.getDescription(),
                product.getImagesJson(),
                product.getStatus(),
                product.getCategoryKey(),
                product.getProductType(),
                product.getCurrency(),
                product.getBasePrice(),
                product.getMetaTitle(),
                product.getMetaDescription(),
                product.getSortOrder(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                variants,
                product.getFabric(),
                product.getOutfitKey(),
                product.getGender(),
                product.getAgeGroup(),
                product.getBadge(),
                product.getCreatedAt(),
                product.getUpdatedAt()
        );
    }

    /**
     * Returns null when TenantContext yields no effective business id, and createProduct accepts
     * that. Otherwise the business must be non-deleted and owned by the current tenant.
     */
    private Business resolveBusiness(Integer businessId) {
        // The id that is looked up and reported in the error is this derived id, not the requested
        // one.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(businessId);
        if (effectiveBusinessId == null) return null;

        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(
                effectiveBusinessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Business not found with ID: " + effectiveBusinessId));
    }

    /**
     * A null id is rejected before querying; a site of another tenant and a soft-deleted site are
     * reported the same way as a missing one.
     */
    private DimWebSite getSiteById(Long siteId) {
        if (siteId == null) throw new IllegalArgumentException("Site ID is required");
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * A null id is rejected up front, and a product of another tenant or a soft-deleted one is
     * reported as not found.
     */
    private DimWebProduct getProductById(Long productId) {
        if (productId == null) throw new IllegalArgumentException("Product ID is required");
        return productRepository.findByIdAndTenantIdAndIsDeletedFalse(
                productId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Product not found with ID: " + productId));
    }

    /**
     * Loads the Tenant row for the id in TenantContext and throws IllegalArgumentException when no
     * row matches.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    // Treat null/blank search as "no search" so the listing is unfiltered.
    private static String blankToNull(String value) {
        // The trim is used only for the test; a search of "  shirt " is passed on with its spaces.
        return (value == null || value.trim().isEmpty()) ? null : value;
    }

    // Resolve a safe Sort. sortBy must be whitelisted (no arbitrary column);
    // direction defaults to DESC unless "asc" is given explicitly.
    private static Sort resolveSort(String sortBy, String sortDir) {
        // For example, sortBy price is not listed and gives createdAt DESC whatever sortDir says.
        if (sortBy == null || sortBy.isBlank() || !SORTABLE_FIELDS.contains(sortBy)) {
            return Sort.by(Sort.Direction.DESC, "createdAt");
        }
        // "ASC" or "Asc" also count as ascending, while null or any other text gives descending.
        Sort.Direction direction = "asc".equalsIgnoreCase(sortDir) ? Sort.Direction.ASC : Sort.Direction.DESC;
        return Sort.by(direction, sortBy);
    }
}
