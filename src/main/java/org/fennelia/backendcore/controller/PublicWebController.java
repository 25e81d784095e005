/*
 * Serves the public API for published websites: site settings, collection entries, forms and form
 * submissions, store products, a cart with checkout, pages and redirects. Every handler first
 * passes the optional X-Site-Key header to PublicWebService.resolveSite and then passes the
 * resulting DimWebSite to the matching service method, so site resolution always comes before the
 * data lookup. Read endpoints go through cacheable, which adds a 60-second public Cache-Control
 * and Vary: X-Site-Key; the cart, submission and checkout endpoints are not cached. Form
 * submissions accept JSON or multipart bodies on the same path and record the client IP and
 * User-Agent.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.CacheControl;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.dto.web.payload.AddCartItemPayload;
import org.fennelia.backendcore.dto.web.payload.CheckoutPayload;
import org.fennelia.backendcore.dto.web.public_.PublicCartDto;
import org.fennelia.backendcore.dto.web.public_.PublicEntryDto;
import org.fennelia.backendcore.dto.web.public_.PublicFormDto;
import org.fennelia.backendcore.dto.web.public_.PublicPageDto;
import org.fennelia.backendcore.dto.web.public_.PublicProductDto;
import org.fennelia.backendcore.dto.web.public_.PublicRedirectDto;
import org.fennelia.backendcore.dto.web.public_.PublicSiteSettingsDto;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.service.PublicWebService;

@RestController
@RequestMapping("/api/public/web")
@Tag(name = "Web — Public Site API",
        description = "Unauthenticated read API for published websites.")
public class PublicWebController {

    private final PublicWebService publicWebService;

    public PublicWebController(PublicWebService publicWebService) {
        this.publicWebService = publicWebService;
    }

    @GetMapping("/site-settings")
    @Operation(summary = "Public Site Settings", description = "Company info, nav, footer, social links for the resolved site.")
    public ResponseEntity<PublicSiteSettingsDto> siteSettings(@RequestHeader(value = "X-Site-Key", required = false) String siteKey) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Shared caches may hold this for 60 seconds, so a settings change can take up to a minute
        // to show.
        return cacheable(publicWebService.siteSettings(site));
    }

    @GetMapping("/collections/{collectionKey}/entries")
    @Operation(summary = "Public Collection Entries", description = "Published, non-deleted entries in a collection.")
    public ResponseEntity<List<PublicEntryDto>> entries(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                        @PathVariable String collectionKey,
                                                        @RequestParam(required = false) Boolean featured) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // featured is null when the query parameter is absent, which is distinct from false; the
        // service receives it unchanged.
        return cacheable(publicWebService.entries(site, collectionKey, featured));
    }

    @GetMapping("/collections/{collectionKey}/entries/{slug}")
    @Operation(summary = "Public Collection Entry", description = "One published entry by slug.")
    public ResponseEntity<PublicEntryDto> entry(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                @PathVariable String collectionKey,
                                                @PathVariable String slug) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // The slug and collection key from the path go to the service together with the resolved
        // site, so the same slug can exist under different sites or collections.
        return cacheable(publicWebService.entry(site, collectionKey, slug));
    }

    @GetMapping("/forms/{formKey}")
    @Operation(summary = "Public Form Schema", description = "Active form definition + fields, resolved via X-Site-Key.")
    public ResponseEntity<PublicFormDto> form(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                              @PathVariable String formKey) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Cached like the other reads, so an edited form definition may be served unchanged for up
        // to 60 seconds after the edit.
        return cacheable(publicWebService.form(site, formKey));
    }

    @PostMapping(value = "/forms/{formKey}/submissions", consumes = MediaType.APPLICATION_JSON_VALUE)
    @Operation(summary = "Submit Form", description = "Validates required fields and persists a fact_web_form_submissions row.")
    public ResponseEntity<Object> submit(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                         @PathVariable String formKey,
                                         @RequestBody Map<String, Object> data,
                                         HttpServletRequest request) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // clientIp prefers the first X-Forwarded-For entry over the socket address.
        String clientIp = clientIp(request);
        // getHeader returns null when the client sends no User-Agent, and that null is passed on
        // as it is.
        String userAgent = request.getHeader("User-Agent");
        long id = publicWebService.submitForm(site, formKey, data, clientIp, userAgent);
        // Map.of builds an immutable two-entry body, for example {"success": true, "id": 42} for a
        // stored row 42, sent with 201.
        return ResponseEntity.status(HttpStatus.CREATED).body(Map.of("success", true, "id", id));
    }

    /**
     * Shares the URL with submit; Spring picks this handler only for a multipart/form-data
     * Content-Type and the other only for JSON, so the path alone does not choose the handler.
     */
    @PostMapping(value = "/forms/{formKey}/submissions", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    @Operation(summary = "Submit Form (with file)", description = "Same as Submit Form, plus a single optional file part named \"file\".")
    public ResponseEntity<Object> submitMultipart(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                  @PathVariable String formKey,
                                                  @RequestParam(required = false) MultipartFile file,
                                                  HttpServletRequest request) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // LinkedHashMap keeps fields in the order the parameter map yields them, which a plain
        // HashMap would not.
        Map<String, Object> data = new LinkedHashMap<>();
        // The servlet parameter map also includes query-string parameters, so those end up in data
        // next to the form fields.
        request.getParameterMap().forEach((key, values) -> {
            // Only the first value of a repeated name is kept, for example tags=a&tags=b gives
            // data.tags = "a"; names with no values are skipped.
            if (values != null && values.length > 0) {
                data.put(key, values[0]);
            }
        });
        String clientIp = clientIp(request);
        String userAgent = request.getHeader("User-Agent");
        // Unlike the JSON path, this passes the optional file on; it is null when no part named
        // file was sent.
        long id = publicWebService.submitForm(site, formKey, data, clientIp, userAgent, file);
        return ResponseEntity.status(HttpStatus.CREATED).body(Map.of("success", true, "id", id));
    }

    /**
     * Returns the leftmost X-Forwarded-For address when that header is present and not blank,
     * otherwise the connection's remote address.
     */
    private static String clientIp(HttpServletRequest request) {
        String forwardedFor = request.getHeader("X-Forwarded-For");
        if (forwardedFor != null && !forwardedFor.isBlank()) {
            return forwardedFor.split(",")[0].trim();
        }
        return request.getRemoteAddr();
    }

    @GetMapping("/store/products")
    @Operation(summary = "Public Store Products", description = "Active, non-deleted catalog products (with variants) for the resolved site.")
    public ResponseEntity<List<PublicProductDto>> storeProducts(@RequestHeader(value = "X-Site-Key", required = false) String siteKey) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Product listings go through the 60-second cache, so stock and prices in them may lag
        // behind changes by up to a minute.
        return cacheable(publicWebService.products(site));
    }

    @GetMapping("/store/products/{slug}")
    @Operation(summary = "Public Store Product", description = "One active product (with variants) by slug.")
    public ResponseEntity<PublicProductDto> storeProduct(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                         @PathVariable String slug) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        return cacheable(publicWebService.product(site, slug));
    }

    @PostMapping("/store/cart")
    @Operation(summary = "Create Cart", description = "Creates a new, empty storefront cart and returns its cartToken.")
    public ResponseEntity<PublicCartDto> createCart(@RequestHeader(value = "X-Site-Key", required = false) String siteKey) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Not cached and answers 201 because each call creates a new cart; the cartToken in the
        // returned cart is what later cart calls put in their path.
        return ResponseEntity.status(HttpStatus.CREATED).body(publicWebService.createCart(site));
    }

    @GetMapping("/store/cart/{cartToken}")
    @Operation(summary = "Get Cart", description = "Current line items + subtotal for a cart, by its token.")
    public ResponseEntity<PublicCartDto> getCart(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                 @PathVariable String cartToken) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Left uncached because each item call changes the cart, and a cached copy would show
        // stale lines or subtotals.
        return ResponseEntity.ok(publicWebService.getCart(site, cartToken));
    }

    @PostMapping("/store/cart/{cartToken}/items")
    @Operation(summary = "Add/Update Cart Item", description = "Upserts one variant line to the given quantity (validated against stock_qty).")
    public ResponseEntity<PublicCartDto> addCartItem(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                     @PathVariable String cartToken,
                                                     @Valid @RequestBody AddCartItemPayload payload) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Returns the whole updated cart, not just the changed line, so the client can redraw from
        // this one response.
        return ResponseEntity.ok(publicWebService.addCartItem(site, cartToken, payload));
    }

    @DeleteMapping("/store/cart/{cartToken}/items/{variantId}")
    @Operation(summary = "Remove Cart Item", description = "Removes one variant's line item from the cart.")
    public ResponseEntity<PublicCartDto> removeCartItem(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                                        @PathVariable String cartToken,
                                                        @PathVariable Long variantId) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // The variantId from the path picks the line to remove, and the full cart is returned as
        // with addCartItem.
        return ResponseEntity.ok(publicWebService.removeCartItem(site, cartToken, variantId));
    }

    @PostMapping("/store/cart/{cartToken}/checkout")
    @Operation(summary = "Checkout Cart", description = "Creates the Unpaid order + a Stripe Checkout Session for the cart's contents.")
    public ResponseEntity<Object> checkout(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                           @PathVariable String cartToken,
                                           @Valid @RequestBody CheckoutPayload payload) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // The service result is sent with 200 as a plain Object, so whatever structure checkout
        // builds is serialized directly; it is not cached.
        return ResponseEntity.ok(publicWebService.checkout(site, cartToken, payload));
    }

    @GetMapping("/pages/{slug}")
    @Operation(summary = "Public Page", description = "One published page's layout_json block tree + title/meta fields, by slug.")
    public ResponseEntity<PublicPageDto> page(@RequestHeader(value = "X-Site-Key", required = false) String siteKey,
                                              @PathVariable String slug) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // The page is looked up by slug within the resolved site and cached for 60 seconds like
        // the other reads.
        return cacheable(publicWebService.page(site, slug));
    }

    @GetMapping("/redirects")
    @Operation(summary = "Public Redirects", description = "Active 301/302 redirects for the resolved site.")
    public ResponseEntity<List<PublicRedirectDto>> redirects(@RequestHeader(value = "X-Site-Key", required = false) String siteKey) {
        DimWebSite site = publicWebService.resolveSite(siteKey);
        // Redirect rules are cached too, so a newly added redirect can take up to 60 seconds to
        // reach clients behind a shared cache.
        return cacheable(publicWebService.redirects(site));
    }

    /**
     * Wraps any body in 200 with Cache-Control "max-age=60, public" and Vary: X-Site-Key; public
     * lets shared caches store it, and Vary is needed because the site comes from a header, not
     * the URL, so responses for two sites on the same URL must not be mixed.
     */
    private <T> ResponseEntity<T> cacheable(T body) {
        return ResponseEntity.ok()
                .cacheControl(CacheControl.maxAge(Duration.ofSeconds(60)).cachePublic())
                .varyBy("X-Site-Key")
                .body(body);
    }
}
