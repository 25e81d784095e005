/*
 * Serves one published website to anonymous visitors. Callers first resolve a DimWebSite with
 * resolveSite and pass it to every other public method, which scope their lookups to that site's
 * id. Read methods turn published or active rows, and the JSON columns on them, into Public DTOs.
 * Guest carts are known only by a random token, and both addCartItem and checkout compare
 * quantities with stock minus reservations. Checkout builds an order with its items and reserves
 * stock through InventoryService, then either records a cash-on-delivery sale at once or opens a
 * Stripe Checkout Session; either way the cart is marked converted last. Form submissions are
 * saved first, and the CRM deal and attachment steps that follow only log their failures.
 */
package org.fennelia.backendcore.service;

import com.stripe.Stripe;
import com.stripe.exception.StripeException;
import com.stripe.model.checkout.Session;
import com.stripe.param.checkout.SessionCreateParams;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.server.ResponseStatusException;
import org.fennelia.backendcore.config.AbosStripeProperties;
import org.fennelia.backendcore.dto.web.payload.AddCartItemPayload;
import org.fennelia.backendcore.dto.web.payload.CheckoutPayload;
import org.fennelia.backendcore.dto.web.public_.PublicCartDto;
import org.fennelia.backendcore.dto.web.public_.PublicCartItemDto;
import org.fennelia.backendcore.dto.web.public_.PublicEntryDto;
import org.fennelia.backendcore.dto.web.public_.PublicFooterColumnDto;
import org.fennelia.backendcore.dto.web.public_.PublicFormDto;
import org.fennelia.backendcore.dto.web.public_.PublicFormFieldDto;
import org.fennelia.backendcore.dto.web.public_.PublicNavLinkDto;
import org.fennelia.backendcore.dto.web.public_.PublicPageDto;
import org.fennelia.backendcore.dto.web.public_.PublicProductDto;
import org.fennelia.backendcore.dto.web.public_.PublicProductVariantDto;
import org.fennelia.backendcore.dto.web.public_.PublicRedirectDto;
import org.fennelia.backendcore.dto.web.public_.PublicSeoDto;
import org.fennelia.backendcore.dto.web.public_.PublicSiteSettingsDto;
import org.fennelia.backendcore.dto.web.public_.PublicSocialLinkDto;
import org.fennelia.backendcore.entity.DimInventoryItem;
import org.fennelia.backendcore.entity.DimWarehouse;
import org.fennelia.backendcore.entity.DimWebCustomer;
import org.fennelia.backendcore.entity.DimWebForm;
import org.fennelia.backendcore.entity.DimWebFormField;
import org.fennelia.backendcore.entity.DimWebNavigationItem;
import org.fennelia.backendcore.entity.DimWebPage;
import org.fennelia.backendcore.entity.DimWebProduct;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactWebCart;
import org.fennelia.backendcore.entity.FactWebCartItem;
import org.fennelia.backendcore.entity.FactWebEntry;
import org.fennelia.backendcore.entity.FactWebFormSubmission;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.mapper.WebJsonHelper;
import org.fennelia.backendcore.model.enums.AttachableEntityType;
import org.fennelia.backendcore.model.enums.InventoryMovementType;
import org.fennelia.backendcore.repository.DimWebNavigationItemRepository;
import org.fennelia.backendcore.repository.DimWebRedirectRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.FactWebEntryRepository;
import org.fennelia.backendcore.repository.WebCartItemRepository;
import org.fennelia.backendcore.repository.WebCartRepository;
import org.fennelia.backendcore.repository.WebCustomerRepository;
import org.fennelia.backendcore.repository.WebFormFieldRepository;
import org.fennelia.backendcore.repository.WebFormRepository;
import org.fennelia.backendcore.repository.WebFormSubmissionRepository;
import org.fennelia.backendcore.repository.WebOrderItemRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.repository.WebPageRepository;
import org.fennelia.backendcore.repository.WebProductRepository;
import org.fennelia.backendcore.repository.WebProductVariantRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * Public website API: site settings, navigation, pages, collection entries, forms,
 * products, guest carts and checkout for a resolved {@link DimWebSite}. Read methods
 * look up published/active records, parse their {@code *_json} columns and return the
 * {@code Public*Dto}s.
 */
@Service
@Transactional(readOnly = true)
public class PublicWebService {

    private static final Logger log = LoggerFactory.getLogger(PublicWebService.class);

    /**
     * Status strings passed as the required status to the repository queries: pages and collection
     * entries must be published and products active, or they stay hidden from every public read.
     */
    private static final String PUBLISHED = "published";
    private static final String ACTIVE = "active";

    /** Constant salt appended to the caller IP before hashing. */
    private static final String IP_HASH_SALT = ":acmesite";

    // ────── State ──────

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /** Stock reservation lifetime in minutes. */
    static final int RESERVATION_TTL_MINUTES = 30;

    private final DimWebSiteRepository siteRepository;
    private final FactWebEntryRepository entryRepository;
    private final DimWebNavigationItemRepository navRepository;
    private final DimWebRedirectRepository redirectRepository;
    private final WebFormRepository formRepository;
    private final WebFormFieldRepository formFieldRepository;
    private final WebFormSubmissionRepository formSubmissionRepository;
    private final WebProductRepository productRepository;
    private final WebProductVariantRepository productVariantRepository;
    private final WebPageRepository pageRepository;
    private final WebCartRepository cartRepository;
    private final WebCartItemRepository cartItemRepository;
    private final WebOrderRepository orderRepository;
    private final WebOrderItemRepository orderItemRepository;
    private final AbosStripeProperties stripeProperties;
    private final WebJsonHelper jsonHelper;
    private final ObjectMapper objectMapper;
    private final CrmDealFromWebService crmDealFromWebService;
    private final InventoryService inventoryService;
    private final AttachmentService attachmentService;
    private final WebShippingRateService shippingRateService;
    private final WebCustomerRepository customerRepository;

    /**
     * Canonical payment method codes. checkout trims and upper-cases the caller's value before
     * comparing, so " cod " matches COD.
     */
    private static final String ONLINE = "ONLINE";
    private static final String COD = "COD";

    public PublicWebService(DimWebSiteRepository siteRepository,
                            FactWebEntryRepository entryRepository,
                            DimWebNavigationItemRepository navRepository,
                            DimWebRedirectRepository redirectRepository,
                            WebFormRepository formRepository,
                            WebFormFieldRepository formFieldRepository,
                            WebFormSubmissionRepository formSubmissionRepository,
                            WebProductRepository productRepository,
                            WebProductVariantRepository productVariantRepository,
                            WebPageRepository pageRepository,
                            WebCartRepository cartRepository,
                            WebCartItemRepository cartItemRepository,
                            WebOrderRepository orderRepository,
                            WebOrderItemRepository orderItemRepository,
                            AbosStripeProperties stripeProperties,
                            WebJsonHelper jsonHelper,
                            ObjectMapper objectMapper,
                            CrmDealFromWebService crmDealFromWebService,
                            InventoryService inventoryService,
                            AttachmentService attachmentService,
                            WebShippingRateService shippingRateService,
                            WebCustomerRepository customerRepository) {
        this.siteRepository = siteRepository;
        this.entryRepository = entryRepository;
        this.navRepository = navRepository;
        this.redirectRepository = redirectRepository;
        this.formRepository = formRepository;
        this.formFieldRepository = formFieldRepository;
        this.formSubmissionRepository = formSubmissionRepository;
        this.productRepository = productRepository;
        this.productVariantRepository = productVariantRepository;
        this.pageRepository = pageRepository;
        this.cartRepository = cartRepository;
        this.cartItemRepository = cartItemRepository;
        this.orderRepository = orderRepository;
        this.orderItemRepository = orderItemRepository;
        this.stripeProperties = stripeProperties;
        this.jsonHelper = jsonHelper;
        this.objectMapper = objectMapper;
        this.crmDealFromWebService = crmDealFromWebService;
        this.inventoryService = inventoryService;
        this.attachmentService = attachmentService;
        this.shippingRateService = shippingRateService;
        this.customerRepository = customerRepository;
    }

    // ────── Site resolution ──────

    /**
     * Find-or-create a {@code web_customers} row for this email within {@code site}.
     * A new customer's name is split on the first whitespace into first/last name.
     * Returns {@code null} when the email is blank or the lookup/save fails — the caller
     * treats a null customer as a guest and leaves the order unlinked.
     */
    private DimWebCustomer findOrCreateCustomer(DimWebSite site, String email, String fullName) {
        if (email == null || email.isBlank()) {
            return null;
        }
        // The catch covers both the lookup and the save inside orElseGet, so a failed insert also
        // yields a guest order rather than an error.
        try {
            // The lookup skips soft-deleted rows, so an email whose only customer row is deleted
            // gets a new row instead of reusing the old one.
            return customerRepository
                    .findBySiteIdAndEmailAndIsDeletedFalse(site.getId(), email)
                    .orElseGet(() -> {
                        DimWebCustomer fresh = new DimWebCustomer();
                        // Tenant and business are copied from the site, so the new customer is
                        // scoped the same way as the order that will link to it.
                        fresh.setTenant(site.getTenant());
                        fresh.setBusiness(site.getBusiness());
                        fresh.setSite(site);
                        fresh.setEmail(email);
                        if (fullName != null && !fullName.isBlank()) {
                            // Split limit 2 keeps everything after the first whitespace run as the
                            // last name: "Alex van Berg" gives first "Alex" and last "van Berg",
                            // and a single word leaves the last name null.
                            String[] parts = fullName.trim().split("\\s+", 2);
                            fresh.setFirstName(parts[0]);
                            fresh.setLastName(parts.length > 1 ? parts[1] : null);
                        }
                        fresh.setCreatedAt(Instant.now());
                        fresh.setUpdatedAt(Instant.now());
                        fresh.setIsDeleted(false);
                        return customerRepository.save(fresh);
                    });
        } catch (Exception e) {
            // Customer capture failing must never block the checkout the caller is running.
            log.warn("Unable to find-or-create customer for {}: {}", email, e.getMessage());
            return null;
        }
    }

    /**
     * Resolves the request's {@link DimWebSite}: by its public site key when supplied,
     * else the first published site by id.
     */
    public DimWebSite resolveSite(String siteKey) {
        // A blank key is treated like no key and falls back to the lowest-id published site. A
        // non-blank key that matches nothing throws instead of falling back.
        if (siteKey != null && !siteKey.isBlank()) {
            return siteRepository
                    .findByPublicSiteKeyAndIsDeletedFalseAndIsPublishedTrue(siteKey)
                    .orElseThrow(() -> new IllegalArgumentException("Unknown or unpublished site"));
        }
        return siteRepository
                .findFirstByIsDeletedFalseAndIsPublishedTrueOrderByIdAsc()
                .orElseThrow(() -> new IllegalArgumentException("No published site configured"));
    }

    // ════════════════════════════════════════════════════════════
    // Site settings (root chrome)
    // ════════════════════════════════════════════════════════════

    public PublicSiteSettingsDto siteSettings(DimWebSite site) {
        // Header links come back as a nested tree and footer links as flat titled columns, both
        // read from the same navigation rows but filtered by a different location value.
        List<PublicNavLinkDto> primaryNav = navTree(site.getId(), "header");
        List<PublicFooterColumnDto> footerColumns = footerColumns(site.getId());

        // Each social-link object supplies platform and url. A missing key becomes null through
        // asString, and malformed JSON yields no links rather than an error.
        List<PublicSocialLinkDto> social = parseListOfMaps(site.getSocialLinksJson()).stream()
                .map(m -> new PublicSocialLinkDto(asString(m.get("platform")), asString(m.get("url"))))
                .toList();

        // regions_served_json is read as a list of strings; a null, blank or unparseable value
        // gives an empty list.
        List<String> statesServed = parseStringList(site.getRegionsServedJson());
        Map<String, Object> themeJson = jsonHelper.jsonToMap(site.getThemeJson());

        return new PublicSiteSettingsDto(
                site.getCompanyName(),
                site.getTagline(),
                site.getContactPhone(),
                site.getContactEmail(),
                site.getAddress(),
                statesServed,
                social,
                primaryNav,
                footerColumns,
                themeJson,
                // Shipping tier config, the same values WebShippingRateService charges with.
                site.getStandardShippingCents(),
                site.getFreeShippingThresholdCents(),
                site.getExpressShippingCents(),
                // Cash on Delivery config.
                site.getCodFeeCents(),
                site.getCodMaxOrderCents(),
                site.getCodCountriesJson());
    }

    // ════════════════════════════════════════════════════════════
    // Page
    // ════════════════════════════════════════════════════════════

    public PublicPageDto page(DimWebSite site, String slug) {
        // Only a published, non-deleted page with this exact slug is returned. A draft and an
        // unknown slug both give 404, so the response does not tell them apart.
        DimWebPage pageEntity = pageRepository
                .findBySiteIdAndSlugAndStatusAndIsDeletedFalse(site.getId(), slug, PUBLISHED)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Page not found: " + slug));

        // The layout is handed to the DTO as a parsed map rather than the raw column string.
        Map<String, Object> layoutJson = jsonHelper.jsonToMap(pageEntity.getLayoutJson());
        return new PublicPageDto(pageEntity.getSlug(), pageEntity.getTitle(), pageEntity.getRoute(),
                layoutJson, pageEntity.getMetaTitle(), pageEntity.getMetaDescription(),
                pageEntity.getOgImage());
    }

    // ════════════════════════════════════════════════════════════
    // Entries (repeater collections) + form submit
    // ════════════════════════════════════════════════════════════

    public List<PublicEntryDto> entries(DimWebSite site, String collectionKey, Boolean featuredOnly) {
        // A null featuredOnly counts as false, so the full published list is returned. Both
        // queries order by sort order and then id, which keeps the order stable when sort orders
        // tie.
        List<FactWebEntry> rows = Boolean.TRUE.equals(featuredOnly)
                ? entryRepository.findBySiteIdAndCollectionCollectionKeyAndStatusAndIsFeaturedTrueAndIsDeletedFalseOrderBySortOrderAscIdAsc(
                        site.getId(), collectionKey, PUBLISHED)
                : entryRepository.findBySiteIdAndCollectionCollectionKeyAndStatusAndIsDeletedFalseOrderBySortOrderAscIdAsc(
                        site.getId(), collectionKey, PUBLISHED);
        return rows.stream().map(this::toPublicEntry).toList();
    }

    public PublicEntryDto entry(DimWebSite site, String collectionKey, String slug) {
        // Unlike page and product, a missing entry throws IllegalArgumentException rather than a
        // 404 status exception, so its response depends on how the caller maps that exception.
        FactWebEntry row = entryRepository
                .findBySiteIdAndCollectionCollectionKeyAndSlugAndStatusAndIsDeletedFalse(
                        site.getId(), collectionKey, slug, PUBLISHED)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Entry not found: " + collectionKey + "/" + slug));
        return toPublicEntry(row);
    }

    public PublicFormDto form(DimWebSite site, String formKey) {
        // Inactive or deleted forms are not found. The fields below are the same ordered rows that
        // submitForm later checks on the server.
        DimWebForm form = formRepository
                .findBySiteIdAndFormKeyAndIsActiveTrueAndIsDeletedFalse(site.getId(), formKey)
                .orElseThrow(() -> new IllegalArgumentException("Form not found: " + formKey));
        // Field type and required flag are passed through so the form can be rendered, while
        // submitForm repeats the required check on the server.
        List<PublicFormFieldDto> fields = formFieldRepository
                .findByFormIdOrderBySortOrderAscIdAsc(form.getId()).stream()
                .map(f -> new PublicFormFieldDto(f.getFieldKey(), f.getLabel(),
                        f.getFieldType(), f.getIsRequired()))
                .toList();
        return new PublicFormDto(form.getFormKey(), form.getName(), form.getSuccessMessage(), fields);
    }

    @Transactional
    public long submitForm(DimWebSite site, String formKey, Map<String, Object> data,
                           String clientIp, String userAgent) {
        // Delegates with no file. Both overloads carry @Transactional, so either entry point runs
        // in a write transaction despite the class-level read-only default.
        return submitForm(site, formKey, data, clientIp, userAgent, null);
    }

    /**
     * Saves a form submission and creates a CRM deal for it. {@code file}, when an actual
     * file is uploaded, is stored as a {@code WEB_FORM_SUBMISSION}-scoped attachment
     * (see {@link AttachmentService}) — a null or empty file skips the attachment step.
     */
    @Transactional
    public long submitForm(DimWebSite site, String formKey, Map<String, Object> data,
                           String clientIp, String userAgent, MultipartFile file) {
        // The form is looked up again rather than taken from an earlier form() call, so a form
        // deactivated after it was shown rejects the submission.
        DimWebForm form = formRepository
                .findBySiteIdAndFormKeyAndIsActiveTrueAndIsDeletedFalse(site.getId(), formKey)
                .orElseThrow(() -> new IllegalArgumentException("Form not found: " + formKey));

        // Server-side required-field check; a null value or a blank string counts as missing.
        List<DimWebFormField> fields = formFieldRepository.findByFormIdOrderBySortOrderAscIdAsc(form.getId());
        // All missing keys are gathered before throwing, so one error lists every gap: with
        // required name and email and data {name: " "}, the message is "Missing required field(s):
        // name, email", in field sort order.
        List<String> missing = new ArrayList<>();
        for (DimWebFormField field : fields) {
            if (!Boolean.TRUE.equals(field.getIsRequired())) continue;
            Object value = data != null ? data.get(field.getFieldKey()) : null;
            // Only strings are checked for blankness; an empty list, false or 0 counts as present.
            // Keys not defined on the form are not rejected and are stored as sent.
            if (value == null || (value instanceof String s && s.isBlank())) {
                missing.add(field.getFieldKey());
            }
        }
        if (!missing.isEmpty()) {
            throw new IllegalArgumentException("Missing required field(s): " + String.join(", ", missing));
        }

        FactWebFormSubmission submission = new FactWebFormSubmission();
        submission.setForm(form);
        submission.setSite(site);
        // A null data map is stored as an empty JSON object rather than null.
        submission.setDataJson(objectMapper.writeValueAsString(data != null ? data : Map.of()));
        // The raw IP is not kept on the submission, only its salted hash, which is null when the
        // IP is null or blank.
        submission.setIpHash(hashIp(clientIp));
        submission.setUserAgent(userAgent);
        submission.setCreatedAt(Instant.now());
        // The returned entity is kept because its generated id is needed for the deal, the
        // attachment and the method's return value.
        submission = formSubmissionRepository.save(submission);

        // The submission is already saved above. A CRM deal failure must never turn
        // the save into an error — log and continue instead.
        try {
            crmDealFromWebService.createDealFromFormSubmission(submission);
        } catch (Exception ex) {
            log.error("Failed to create CRM deal for form submission {} — submission already saved, continuing",
                    submission.getId(), ex);
        }

        // Same rule as the deal above: a failed file upload must not turn the save into an error.
        if (file != null && !file.isEmpty()) {
            try {
                // Public requests carry no authenticated tenant, so set it explicitly for the upload.
                TenantContext.setCurrentTenant(site.getTenant().getId());
                // The attachment is keyed by the entity type name and the new submission id, which
                // exists only after the save above.
                attachmentService.upload(
                        AttachableEntityType.WEB_FORM_SUBMISSION.name(),
                        submission.getId(),
                        file);
            } catch (Exception ex) {
                log.error("Failed to store attachment for form submission {} — submission already saved, continuing",
                        submission.getId(), ex);
            }
        }

        // The id is returned even when the deal or attachment step failed and was only logged.
        return submission.getId();
    }

    /** SHA-256 of IP + a constant salt, hex-encoded. Null or blank ip -> null hash. */
    private static String hashIp(String ip) {
        if (ip == null || ip.isBlank()) return null;
        try {
            // SHA-256 gives 32 bytes, so the result is 64 lowercase hex characters. The same IP
            // always maps to the same hash, since the salt is constant.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((ip + IP_HASH_SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // %02x pads each byte to two digits and prints negative bytes as their unsigned
                // value: 0x0a becomes "0a" and -1 becomes "ff", so the length stays fixed.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            // SHA-256 is guaranteed by the JVM spec — unreachable in practice.
            return null;
        }
    }

    // ════════════════════════════════════════════════════════════
    // Products
    // ════════════════════════════════════════════════════════════

    public List<PublicProductDto> products(DimWebSite site) {
        // Only active, non-deleted products, in sort order and then id. Each product causes one
        // further variant query in toPublicProduct.
        return productRepository.findBySiteIdAndStatusAndIsDeletedFalseOrderBySortOrderAscIdAsc(
                        site.getId(), ACTIVE).stream()
                .map(this::toPublicProduct)
                .toList();
    }

    public PublicProductDto product(DimWebSite site, String slug) {
        // Slugs resolve within this site only, and an inactive product gets the same 404 as an
        // unknown slug.
        DimWebProduct product = productRepository
                .findBySiteIdAndSlugAndStatusAndIsDeletedFalse(site.getId(), slug, ACTIVE)
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Product not found: " + slug));
        return toPublicProduct(product);
    }

    private PublicProductDto toPublicProduct(DimWebProduct product) {
        // Deleted variants are dropped. The available quantity is computed per variant from stock
        // minus reservations, not read from a single column.
        List<PublicProductVariantDto> variants = productVariantRepository
                .findByProductIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(product.getId()).stream()
                .map(v -> new PublicProductVariantDto(
                        v.getId(),
                        v.getSku(),
                        jsonHelper.jsonToMap(v.getOptionValuesJson()),
                        v.getPrice(),
                        v.getCompareAtPrice(),
                        availableQty(v)))
                .toList();

        // images_json must be a JSON array of strings; any other shape, or a parse failure, yields
        // an empty image list.
        return new PublicProductDto(product.getSlug(), product.getName(), product.getDescription(),
                parseStringList(product.getImagesJson()), product.getCurrency(),
                product.getBasePrice(), product.getProductType(), variants,
                product.getFabric(), product.getOutfitKey(), product.getGender(),
                product.getAgeGroup(), product.getBadge());
    }

    // ════════════════════════════════════════════════════════════
    // Cart (anonymous, token-keyed)
    // ════════════════════════════════════════════════════════════

    @Transactional
    public PublicCartDto createCart(DimWebSite site) {
        // The returned DTO carries the new token, which every later cart call must send back.
        // Currency is fixed to USD here, and checkout later reads it from the cart.
        FactWebCart cart = new FactWebCart();
        cart.setTenant(site.getTenant());
        cart.setBusiness(site.getBusiness());
        cart.setSite(site);
        cart.setCartToken(generateCartToken());
        cart.setStatus("open");
        cart.setCurrency("USD");
        cart.setCreatedAt(Instant.now());
        cart.setUpdatedAt(Instant.now());
        cart.setIsDeleted(false);
        cart = cartRepository.save(cart);
        // A new cart cannot have items yet, so an empty list is passed instead of querying.
        return toCartDto(cart, List.of());
    }

    public PublicCartDto getCart(DimWebSite site, String cartToken) {
        // requireCart matches the token within this site, so a token from another site gives 404.
        FactWebCart cart = requireCart(site, cartToken);
        return toCartDto(cart, cartItemRepository.findByCartIdOrderByIdAsc(cart.getId()));
    }

    /**
     * Absolute-quantity add/update: posting the same variant again replaces its quantity
     * rather than incrementing it. The quantity must be at least 1 and within available stock.
     */
    @Transactional
    public PublicCartDto addCartItem(DimWebSite site, String cartToken, AddCartItemPayload payload) {
        // Checked before any lookup: a missing variant id, a missing quantity or a quantity of 0
        // or less is rejected. The quantity is the new line amount, not a delta.
        if (payload.getVariantId() == null || payload.getQuantity() == null || payload.getQuantity() < 1) {
            throw new IllegalArgumentException("variantId and a positive quantity are required");
        }
        FactWebCart cart = requireCart(site, cartToken);
        // findById is not scoped to the site, so the filter rejects variants that are deleted or
        // belong to another site, with the same 404 as an unknown id.
        DimWebProductVariant variant = productVariantRepository.findById(payload.getVariantId())
                .filter(v -> !Boolean.TRUE.equals(v.getIsDeleted()) && v.getSite().getId().equals(site.getId()))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Variant not found: " + payload.getVariantId()));

        // The requested quantity is compared with the whole available amount, because it replaces
        // the old line amount: with 5 available, asking for 5 passes even if 3 were already in the
        // cart.
        int stock = availableQty(variant);
        if (payload.getQuantity() > stock) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "Only " + stock + " unit(s) of '" + variant.getSku() + "' are in stock");
        }

        // An existing line for this variant is updated in place, otherwise a new one is built; a
        // null id marks a line that has not been saved yet, so only new lines get createdAt.
        FactWebCartItem item = cartItemRepository.findByCartIdAndVariantId(cart.getId(), variant.getId())
                .orElseGet(FactWebCartItem::new);
        boolean isNew = item.getId() == null;
        item.setCart(cart);
        item.setVariant(variant);
        item.setTenant(site.getTenant());
        item.setQuantity(payload.getQuantity());
        // The unit price is copied from the variant on each add and drives the cart view. checkout
        // reprices from the variant's current price instead.
        item.setUnitPrice(variant.getPrice());
        item.setUpdatedAt(Instant.now());
        if (isNew) {
            item.setCreatedAt(Instant.now());
        }
        cartItemRepository.save(item);

        // The cart's updatedAt is bumped even though only an item changed, so cart activity shows
        // on the cart row.
        cart.setUpdatedAt(Instant.now());
        cartRepository.save(cart);
        // The reply is re-read through getCart, so it reflects every line and current stock, not
        // just the line that changed.
        return getCart(site, cartToken);
    }

    @Transactional
    public PublicCartDto removeCartItem(DimWebSite site, String cartToken, Long variantId) {
        // The token is checked first, so an unknown cart gives 404. The variant id is passed to
        // the delete without a catalog check.
        FactWebCart cart = requireCart(site, cartToken);
        cartItemRepository.deleteByCartIdAndVariantId(cart.getId(), variantId);
        return getCart(site, cartToken);
    }

    // ════════════════════════════════════════════════════════════
    // Checkout (Stripe Checkout Session over the cart)
    // ════════════════════════════════════════════════════════════

    /**
     * Countries where Cash on Delivery is offered when the site has no
     * {@code cod_countries_json} configured (NULL / empty / unparseable).
     */
    private static final List<String> DEFAULT_COD_COUNTRIES = List.of("US");

    /** Locks in the cart's prices and creates a {@code web_orders} row (status {@code Pending}).
     *  paymentMethod ONLINE: payment {@code Unpaid}, creates a Stripe Checkout Session and returns
     *  its {@code checkoutUrl}. paymentMethod COD: payment {@code CashOnDelivery}, stock is sold
     *  immediately, no Stripe, {@code checkoutUrl} is null. Both paths reserve stock first.
     *  Throws {@code ResponseStatusException} (400) for a missing or unrecognized paymentMethod,
     *  an out-of-stock line, a COD country not allowed, or an order total at or over the COD cap.
     *  The cart is marked {@code converted} only after the respective path succeeds. */
    @Transactional
    public Map<String, Object> checkout(DimWebSite site, String cartToken, CheckoutPayload payload) {
        FactWebCart cart = requireCart(site, cartToken);
        // A converted cart gives 409, so one cart cannot produce a second order; an open cart or
        // any other status continues.
        if ("converted".equals(cart.getStatus())) {
            throw new ResponseStatusException(HttpStatus.CONFLICT, "Cart has already been checked out");
        }
        List<FactWebCartItem> cartItems = cartItemRepository.findByCartIdOrderByIdAsc(cart.getId());
        // The empty check runs before paymentMethod is validated, so an empty cart reports "Cart
        // is empty" even when the method is also invalid.
        if (cartItems.isEmpty()) {
            throw new IllegalArgumentException("Cart is empty");
        }

        // Trims and upper-cases before comparing, so " cod " and "Cod" both become COD. Null,
        // blank or anything else gives 400.
        String paymentMethod = payload.getPaymentMethod() == null
                ? null
                : payload.getPaymentMethod().trim().toUpperCase();
        if (!ONLINE.equals(paymentMethod) && !COD.equals(paymentMethod)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    "paymentMethod must be ONLINE or COD");
        }

        // One pass over the cart builds three things in step: the running subtotal, the unsaved
        // order items and the Stripe line items. Nothing is saved until every line has passed its
        // stock check.
        BigDecimal subtotal = BigDecimal.ZERO;
        List<FactWebOrderItem> orderItems = new ArrayList<>();
        List<SessionCreateParams.LineItem> stripeLineItems = new ArrayList<>();

        for (FactWebCartItem cartItem : cartItems) {
            DimWebProductVariant variant = cartItem.getVariant();
            // Stock is checked again because it may have changed since the item was added. One
            // short line fails the whole checkout before any order exists.
            int stock = availableQty(variant);
            if (cartItem.getQuantity() > stock) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Only " + stock + " unit(s) of '" + variant.getSku() + "' are in stock");
            }
            // The variant's current price is used, not the cart item's stored price, so a price
            // change after adding applies here: 2 units at 19.99 give a line total of 39.98.
            BigDecimal unitPrice = variant.getPrice();
            BigDecimal lineTotal = unitPrice.multiply(BigDecimal.valueOf(cartItem.getQuantity()));
            subtotal = subtotal.add(lineTotal);

            // Product name and SKU are copied onto the order item, so the order keeps the values
            // in force at checkout.
            FactWebOrderItem orderItem = new FactWebOrderItem();
            orderItem.setVariant(variant);
            orderItem.setProductName(variant.getProduct().getName());
            orderItem.setSku(variant.getSku());
            orderItem.setUnitPrice(unitPrice);
            orderItem.setQuantity(cartItem.getQuantity());
            orderItem.setLineTotal(lineTotal);
            orderItem.setCreatedAt(Instant.now());
            orderItems.add(orderItem);

            // unitAmountDecimal takes minor units, so 19.99 becomes 1999.00. A null cart currency
            // falls back to usd, lower-cased as Stripe's currency codes are.
            stripeLineItems.add(SessionCreateParams.LineItem.builder()
                    .setQuantity((long) cartItem.getQuantity())
                    .setPriceData(SessionCreateParams.LineItem.PriceData.builder()
                            .setCurrency(cart.getCurrency() != null ? cart.getCurrency().toLowerCase() : "usd")
                            .setUnitAmountDecimal(unitPrice.multiply(BigDecimal.valueOf(100)))
                            .setProductData(SessionCreateParams.LineItem.PriceData.ProductData.builder()
                                    .setName(variant.getProduct().getName() + " (" + variant.getSku() + ")")
                                    .build())
                            .build())
                    .build());
        }

        // total_amount = items subtotal + tax (zero) + shipping (configured tiers) + optional COD fee.
        int subtotalCents = subtotal.multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).intValueExact();
        // The subtotal was rounded half up to whole cents just above (39.98 becomes 3998), and
        // intValueExact throws if it overflows an int. The shipping service gets the method and
        // the cents subtotal, so its threshold check works in cents.
        int shippingCents = shippingRateService.computeShippingCents(site, payload.getShippingMethod(), subtotalCents);
        // valueOf with scale 2 turns cents back into currency units: 599 becomes 5.99.
        BigDecimal shippingAmount = BigDecimal.valueOf(shippingCents, 2);
        // Shipping becomes its own Stripe line only when it is charged, so free shipping adds no
        // zero-amount line. This line uses setUnitAmount with whole cents directly.
        if (shippingCents > 0) {
            stripeLineItems.add(SessionCreateParams.LineItem.builder()
                    .setQuantity(1L)
                    .setPriceData(SessionCreateParams.LineItem.PriceData.builder()
                            .setCurrency(cart.getCurrency() != null ? cart.getCurrency().toLowerCase() : "usd")
                            .setUnitAmount((long) shippingCents)
                            .setProductData(SessionCreateParams.LineItem.PriceData.ProductData.builder()
                                    .setName("Shipping")
                                    .build())
                            .build())
                    .build());
        }

        // Cash on Delivery fee is ADDITIVE — the items subtotal itself is never marked up.
        BigDecimal codFeeAmount = BigDecimal.ZERO;
        // The COD fee never reaches Stripe, because the COD path returns before any session is
        // built.
        if (COD.equals(paymentMethod)) {
            List<String> allowedCountries = parseStringList(site.getCodCountriesJson());
            if (allowedCountries.isEmpty()) {
                allowedCountries = DEFAULT_COD_COUNTRIES;
            }
            String shippingCountry = payload.getShippingCountry();
            // Case-insensitive exact match of the trimmed country against the allowed list.
            boolean countryAllowed = shippingCountry != null
                    && allowedCountries.stream().anyMatch(c -> c.equalsIgnoreCase(shippingCountry.trim()));
            // A null shipping country always fails. A padded or lower-case value such as " us "
            // still matches "US".
            if (!countryAllowed) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Cash on Delivery is not available for shipping country: " + shippingCountry);
            }

            // With no cap set on the site the limit is 40000 cents. The cap applies to subtotal
            // plus shipping, before the fee, and is exclusive: 390.00 of items plus 10.00 shipping
            // is exactly 40000 and is rejected.
            int codMaxOrderCents = site.getCodMaxOrderCents() != null ? site.getCodMaxOrderCents() : 40000;
            int orderCentsBeforeFee = subtotalCents + shippingCents;
            if (orderCentsBeforeFee >= codMaxOrderCents) {
                throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                        "Order total exceeds the maximum allowed for Cash on Delivery");
            }

            // With no fee set on the site the fee is 300 cents, stored as 3.00 after the scale-2
            // conversion.
            int codFeeCents = site.getCodFeeCents() != null ? site.getCodFeeCents() : 300;
            codFeeAmount = BigDecimal.valueOf(codFeeCents, 2);
        }
        // Tax and discount are zero, so an online order of 39.98 with 5.99 shipping totals 45.97,
        // and a COD order with the default fee adds 3.00 to that.
        BigDecimal totalAmount = subtotal.add(shippingAmount).add(codFeeAmount);

        FactWebOrder order = new FactWebOrder();
        order.setTenant(site.getTenant());
        order.setBusiness(site.getBusiness());
        order.setSite(site);
        order.setOrderNo(generateOrderNo());
        order.setStatus("Pending");
        // Payment status, the notes and the Stripe session id stored later are what record which
        // path the order took.
        order.setPaymentStatus(COD.equals(paymentMethod) ? "CashOnDelivery" : "Unpaid");
        order.setCurrency(cart.getCurrency() != null ? cart.getCurrency() : "USD");
        order.setSubtotalAmount(subtotal);
        order.setTaxAmount(BigDecimal.ZERO);
        order.setShippingAmount(shippingAmount);
        order.setDiscountAmount(BigDecimal.ZERO);
        order.setTotalAmount(totalAmount);
        // Customer capture is best-effort: findOrCreateCustomer returns null on a blank email or
        // any failure, leaving a guest order, and the email itself is still stored on the next
        // line.
        order.setCustomer(findOrCreateCustomer(site, payload.getCustomerEmail(), payload.getShippingName()));
        order.setCustomerEmail(payload.getCustomerEmail());
        order.setShippingName(payload.getShippingName());
        order.setShippingAddress(payload.getShippingAddress());
        order.setShippingCity(payload.getShippingCity());
        order.setShippingState(payload.getShippingState());
        order.setShippingPostalCode(payload.getShippingPostalCode());
        order.setShippingCountry(payload.getShippingCountry());
        // With the default fee the notes read "Cash on Delivery — fee 3.00 USD", because the
        // BigDecimal keeps its two decimals.
        if (COD.equals(paymentMethod)) {
            // The COD fee is recorded in the order notes.
            order.setNotes("Cash on Delivery — fee " + codFeeAmount + " " + order.getCurrency());
        }
        order.setCreatedAt(Instant.now());
        order.setUpdatedAt(Instant.now());
        order.setIsDeleted(false);
        // The order is saved before its items because each item needs the saved order as its
        // parent.
        order = orderRepository.save(order);

        // Tenant and parent order are set only here, since the order had no id while the items
        // were built in the loop above.
        for (FactWebOrderItem orderItem : orderItems) {
            orderItem.setTenant(site.getTenant());
            orderItem.setOrder(order);
            orderItemRepository.save(orderItem);
        }

        // Stock is reserved before any payment step, for both payment methods. Without a
        // default warehouse the checkout still succeeds, it just doesn't touch stock levels.
        Integer tenantId = site.getTenant().getId();
        // The warehouse is resolved once and reused for the reservation and, on the COD path, for
        // the sale.
        DimWarehouse warehouse = inventoryService.resolveDefaultWarehouseForSite(tenantId, site.getId());
        if (warehouse != null) {
            for (FactWebOrderItem orderItem : orderItems) {
                // Creates the variant's inventory item if it has none yet.
                DimWebProductVariant variant = orderItem.getVariant();
                DimInventoryItem inventoryItem = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
                // Each line reserves its own quantity, so two lines for different variants make
                // two separate reservations.
                inventoryService.reserveStock(tenantId, warehouse.getId(), inventoryItem.getId(),
                        orderItem.getQuantity());
            }
        } else {
            log.warn("No default warehouse for tenant {} / site {} — checkout proceeding without a stock reservation",
                    tenantId, site.getId());
        }

        if (COD.equals(paymentMethod)) {
            // COD settles immediately: the reservation is released and recorded as a sale here.
            if (warehouse != null) {
                // Each line's reservation is released for the same quantity. Then a SALE movement
                // of minus that quantity is recorded with reference WEB_ORDER and the order id,
                // and the inventory item is resolved again as in the reservation loop.
                for (FactWebOrderItem orderItem : orderItems) {
                    DimWebProductVariant variant = orderItem.getVariant();
                    DimInventoryItem inventoryItem = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
                    inventoryService.releaseReservedStock(tenantId, warehouse.getId(),
                            inventoryItem.getId(), orderItem.getQuantity());
                    inventoryService.recordMovementAndUpdateStock(tenantId, warehouse.getId(),
                            inventoryItem.getId(), InventoryMovementType.SALE, -orderItem.getQuantity(),
                            "WEB_ORDER", order.getId(), null, null);
                }
            } else {
                log.warn("No default warehouse for tenant {} / site {} — COD order {} placed without a stock decrement",
                        tenantId, site.getId(), order.getId());
            }

            // The cart is marked converted only after the stock work, so a failure above throws
            // before this point and leaves the cart unconverted.
            cart.setStatus("converted");
            cart.setUpdatedAt(Instant.now());
            cartRepository.save(cart);

            // No Stripe -> checkoutUrl is null; codFeeAmount and total are included instead.
            Map<String, Object> response = new HashMap<>();
            response.put("orderId", order.getId());
            response.put("orderNo", order.getOrderNo());
            response.put("paymentMethod", COD);
            response.put("total", order.getTotalAmount());
            response.put("codFeeAmount", codFeeAmount);
            response.put("checkoutUrl", null);
            return response;
        }

        // This check runs only on the ONLINE path, after the order and the reservation calls. The
        // IllegalStateException is unchecked, so Spring's default rule rolls back this method's
        // transaction.
        if (!stripeProperties.isConfigured()) {
            throw new IllegalStateException(
                    "Stripe is not configured (abos.stripe.secret-key is unset)");
        }

        String checkoutUrl;
        try {
            // Set the SDK's global key for this call.
            Stripe.apiKey = stripeProperties.getSecretKey();
            // The metadata carries the order id and order number, which ties the Stripe session
            // back to this order row.
            SessionCreateParams params = SessionCreateParams.builder()
                    .setMode(SessionCreateParams.Mode.PAYMENT)
                    .setCustomerEmail(payload.getCustomerEmail())
                    .addAllLineItem(stripeLineItems)
                    .setSuccessUrl(stripeProperties.getSuccessUrl())
                    .setCancelUrl(stripeProperties.getCancelUrl())
                    // Unpaid sessions expire after 30 minutes.
                    .setExpiresAt(Instant.now().plusSeconds(1800).getEpochSecond())
                    .putMetadata("orderId", String.valueOf(order.getId()))
                    .putMetadata("orderNo", order.getOrderNo())
                    .build();
            Session session = Session.create(params);
            // The session URL becomes checkoutUrl in the reply, and the session id is saved onto
            // the already-stored order.
            checkoutUrl = session.getUrl();

            order.setStripeCheckoutSessionId(session.getId());
            orderRepository.save(order);
        } catch (StripeException ex) {
            // A StripeException is rethrown unchecked, so the cart is not marked converted and
            // this method's transaction is rolled back under Spring's default rule.
            throw new IllegalStateException("Failed to create Stripe Checkout Session: " + ex.getMessage(), ex);
        }

        cart.setStatus("converted");
        cart.setUpdatedAt(Instant.now());
        cartRepository.save(cart);

        // The ONLINE reply omits paymentMethod, total and codFeeAmount, which only the COD reply
        // carries.
        Map<String, Object> response = new HashMap<>();
        response.put("orderId", order.getId());
        response.put("orderNo", order.getOrderNo());
        response.put("checkoutUrl", checkoutUrl);
        return response;
    }

    // ════════════════════════════════════════════════════════════
    // Helpers (cart)
    // ════════════════════════════════════════════════════════════

    /** In-stock-minus-reserved quantity — what's actually orderable, never negative.
     *  Null {@code stock_qty}/{@code reserved_qty} count as 0. */
    private static int availableQty(DimWebProductVariant variant) {
        // Example: a stock of 5 with 7 reserved gives 0, not -2, and a stock of 10 with 3 reserved
        // gives 7.
        int onHand = variant.getStockQty() != null ? variant.getStockQty() : 0;
        int reserved = variant.getReservedQty() != null ? variant.getReservedQty() : 0;
        return Math.max(0, onHand - reserved);
    }

    private FactWebCart requireCart(DimWebSite site, String cartToken) {
        // Token and site must both match, and soft-deleted carts are not found. Every operation on
        // an existing cart goes through here.
        return cartRepository.findByCartTokenAndSiteIdAndIsDeletedFalse(cartToken, site.getId())
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND,
                        "Cart not found: " + cartToken));
    }

    private PublicCartDto toCartDto(FactWebCart cart, List<FactWebCartItem> items) {
        List<PublicCartItemDto> itemDtos = items.stream().map(item -> {
            DimWebProductVariant variant = item.getVariant();
            // Line totals use the stored unit price from the last add, so 3 units at 4.50 show
            // 13.50 even if the variant's price has changed since.
            BigDecimal lineTotal = item.getUnitPrice().multiply(BigDecimal.valueOf(item.getQuantity()));
            return new PublicCartItemDto(
                    variant.getId(),
                    variant.getSku(),
                    variant.getProduct().getName(),
                    item.getQuantity(),
                    item.getUnitPrice(),
                    lineTotal,
                    availableQty(variant));
        }).toList();
        // The subtotal sums the line totals, starting from BigDecimal.ZERO, so an empty cart shows
        // 0.
        BigDecimal subtotal = itemDtos.stream()
                .map(PublicCartItemDto::getLineTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        return new PublicCartDto(cart.getCartToken(), cart.getCurrency(), itemDtos, subtotal);
    }

    /** Hex string of 48 characters (24 bytes, SecureRandom) — a guest cart's only
     *  identity. Hex keeps it URL-safe as a path segment without encoding. */
    private static String generateCartToken() {
        byte[] bytes = new byte[24];
        SECURE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Order number from the current epoch millis plus a random three-digit suffix;
     *  not guaranteed unique. */
    private static String generateOrderNo() {
        // nextInt(900) gives 0 to 899, so the suffix is always three digits from 100 to 999, as in
        // WEB-<millis>-437.
        return "WEB-" + Instant.now().toEpochMilli() + "-" + (100 + SECURE_RANDOM.nextInt(900));
    }

    // ════════════════════════════════════════════════════════════
    // Redirects
    // ════════════════════════════════════════════════════════════

    public List<PublicRedirectDto> redirects(DimWebSite site) {
        // Only active, non-deleted redirects. The query name has no OrderBy, so the list comes in
        // whatever order the database returns, and the status code is converted to an int for the
        // DTO.
        return redirectRepository.findBySiteIdAndIsActiveTrueAndIsDeletedFalse(site.getId()).stream()
                .map(r -> new PublicRedirectDto(r.getFromPath(), r.getToPath(),
                        r.getStatusCode().intValue()))
                .toList();
    }

    // ════════════════════════════════════════════════════════════
    // Helpers
    // ════════════════════════════════════════════════════════════

    private PublicEntryDto toPublicEntry(FactWebEntry entry) {
        // Entry fields come from data_json as a free-form map, so the keys are set by the stored
        // data, not by this class.
        Map<String, Object> fields = jsonHelper.jsonToMap(entry.getDataJson());
        // SEO data is attached only when the entry's collection has hasSeoFields set to true; a
        // null or false flag gives a null seo object.
        PublicSeoDto seo = Boolean.TRUE.equals(entry.getCollection().getHasSeoFields())
                ? new PublicSeoDto(
                        entry.getMetaTitle(),
                        entry.getMetaDescription(),
                        entry.getMetaKeywords(),
                        entry.getCanonicalUrl(),
                        entry.getOgTitle(),
                        entry.getOgDescription(),
                        entry.getOgImage(),
                        entry.getTwitterCard(),
                        entry.getRobots(),
                        jsonHelper.jsonToMap(entry.getStructuredDataJson()))
                : null;
        return new PublicEntryDto(entry.getSlug(), entry.getTitle(), entry.getSortOrder(),
                entry.getIsFeatured(), fields, seo);
    }

    private List<PublicNavLinkDto> navTree(Long siteId, String location) {
        List<DimWebNavigationItem> flat = navRepository
                .findBySiteIdAndLocationAndIsActiveTrueAndIsDeletedFalseOrderBySortOrderAscIdAsc(
                        siteId, location);

        // Group children by parent id, then build the recursive tree from the roots.
        Map<Long, List<DimWebNavigationItem>> byParent = new LinkedHashMap<>();
        // LinkedHashMap, together with the query's ordering, keeps siblings in sort order and then
        // id. An item whose parent is inactive or deleted sits under a parent id that the walk
        // from the roots never reaches, so it is dropped.
        for (DimWebNavigationItem item : flat) {
            Long parentId = item.getParent() != null ? item.getParent().getId() : null;
            byParent.computeIfAbsent(parentId, k -> new ArrayList<>()).add(item);
        }
        // Starting from the null key yields the root items, or an empty list when none are active.
        return buildChildren(null, byParent);
    }

    private List<PublicNavLinkDto> buildChildren(Long parentId,
                                                 Map<Long, List<DimWebNavigationItem>> byParent) {
        List<DimWebNavigationItem> siblings = byParent.getOrDefault(parentId, List.of());
        List<PublicNavLinkDto> result = new ArrayList<>();
        for (DimWebNavigationItem item : siblings) {
            // Recursion depth follows nesting depth. A leaf gets null children rather than an
            // empty list, so leaves and parents differ in that field.
            List<PublicNavLinkDto> children = buildChildren(item.getId(), byParent);
            result.add(new PublicNavLinkDto(
                    item.getLabel(), item.getHref(), children.isEmpty() ? null : children));
        }
        return result;
    }

    /** Top-level {@code footer} items grouped into columns by their {@code column_title}
     *  (blank title when unset); child items are ignored. */
    private List<PublicFooterColumnDto> footerColumns(Long siteId) {
        List<DimWebNavigationItem> flat = navRepository
                .findBySiteIdAndLocationAndIsActiveTrueAndIsDeletedFalseOrderBySortOrderAscIdAsc(
                        siteId, "footer");

        // LinkedHashMap keeps the columns in the order their first item appears and keeps the
        // links within each column in sort order.
        Map<String, List<PublicNavLinkDto>> byColumn = new LinkedHashMap<>();
        for (DimWebNavigationItem item : flat) {
            if (item.getParent() != null) {
                continue; // only top-level items are listed
            }
            // Items with no title share one column with an empty title. A blank title such as " "
            // is a different key and forms its own column.
            String column = item.getColumnTitle() != null ? item.getColumnTitle() : "";
            byColumn.computeIfAbsent(column, k -> new ArrayList<>())
                    .add(new PublicNavLinkDto(item.getLabel(), item.getHref(), null));
        }

        List<PublicFooterColumnDto> columns = new ArrayList<>();
        byColumn.forEach((title, links) ->
                columns.add(new PublicFooterColumnDto(title, links)));
        return columns;
    }

    private List<Map<String, Object>> parseListOfMaps(String json) {
        // Null, blank or malformed JSON all yield an empty list, and so does a JSON object where
        // an array is expected, so callers never see a parse error.
        if (json == null || json.isBlank()) return List.of();
        try {
            return objectMapper.readValue(json, new TypeReference<List<Map<String, Object>>>() {});
        } catch (Exception ex) {
            return List.of();
        }
    }

    private List<String> parseStringList(String json) {
        // Same fallback as parseListOfMaps. It is used for regions, product images and COD
        // countries, where checkout swaps an empty result for DEFAULT_COD_COUNTRIES.
        if (json == null || json.isBlank()) return List.of();
        try {
            return objectMapper.readValue(json, new TypeReference<List<String>>() {});
        } catch (Exception ex) {
            return List.of();
        }
    }

    private static String asString(Object value) {
        // Non-null values of any type are turned into text, so a numeric JSON value becomes its
        // digits, while null stays null rather than becoming "null".
        return value != null ? String.valueOf(value) : null;
    }
}
