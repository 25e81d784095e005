/*
 * Exercises the web store end to end against the running application, signing in as the admin
 * before each test. Admin tests create sites and products through the event endpoints, while
 * orders and customers are saved straight through repositories so that each test controls status,
 * quantity and creation time. Stock is seeded and reserved through InventoryService, and the
 * private reserved and onHand helpers read the stock row back to follow each quantity as orders
 * are cancelled, expired, paid or refunded. The checkout tests call the public store with a site
 * key, then drive payment through the configured Stripe API base, which posts a signed webhook
 * back to this server.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpRequest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.fennelia.backendcore.entity.DimInventoryItem;
import org.fennelia.backendcore.entity.DimWarehouse;
import org.fennelia.backendcore.entity.DimWebCustomer;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.model.enums.InventoryMovementType;
import org.fennelia.backendcore.repository.DimWarehouseRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.FactInventoryStockRepository;
import org.fennelia.backendcore.repository.WebCustomerRepository;
import org.fennelia.backendcore.repository.WebOrderItemRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.repository.WebProductVariantRepository;
import org.fennelia.backendcore.service.CheckoutSessionExpiryScheduler;
import org.fennelia.backendcore.service.InventoryService;

import tools.jackson.databind.JsonNode;

/**
 * Web store: products with variants, orders, customers and the expiry of unpaid checkouts. Orders
 * and customers are written here as the public checkout writes them.
 */
class WebStoreApiTest extends ApiTestBase {

    @Autowired
    private DimWebSiteRepository siteRepository;
    @Autowired
    private WebProductVariantRepository variantRepository;
    @Autowired
    private WebCustomerRepository customerRepository;
    @Autowired
    private WebOrderRepository orderRepository;
    @Autowired
    private WebOrderItemRepository orderItemRepository;
    @Autowired
    private DimWarehouseRepository warehouseRepository;
    @Autowired
    private FactInventoryStockRepository stockRepository;
    @Autowired
    private InventoryService inventoryService;
    @Autowired
    private CheckoutSessionExpiryScheduler expiryScheduler;
    /**
     * Reads the opportunity tables directly with SQL, to check the deal that a paid order
     * produces.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Root URL for the Stripe calls made by the stripe helper; session reads and the test-only
     * complete and refund paths are all resolved against it.
     */
    @Value("${abos.stripe.api-base}")
    private String stripeApiBase;
    /**
     * The webhook secret the application is configured with; webhookTarget hands it on so the
     * resulting webhook signature verifies, whereas the bad-signature test passes a different
     * secret.
     */
    @Value("${abos.stripe.webhook-secret}")
    private String stripeWebhookSecret;

    /**
     * Admin bearer token, replaced before every test and used by the put overload and most admin
     * reads.
     */
    private String token;

    @BeforeEach
    void signIn() {
        token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    @Test
    void productsAreManagedWithVariantsAndSlugsAreUniquePerSite() {
        long siteId = createSite();
        // The same map is sent twice below, so the second send must hit the per-site slug check.
        // LS-M carries sortOrder 1, which places it after the default LS-S.
        Map<String, Object> create = Map.of("createWebProduct", Map.of("siteId", siteId, "slug", "linen-shirt", "name", "Linen shirt",
                "basePrice", 40, "variants", List.of(Map.of("sku", "LS-S", "price", 40, "stockQty", 3, "isDefault", true),
                        Map.of("sku", "LS-M", "price", 42, "stockQty", 1, "sortOrder", 1))));
        Answer created = event("web/products", "CREATE_WEB_PRODUCT", create, token);
        assertThat(created.status()).isEqualTo(200);
        long productId = created.body().get("productId").asLong();
        // Resending the identical create returns an error message instead of a second productId.
        assertThat(event("web/products", "CREATE_WEB_PRODUCT", create, token).body().get("message").asString())
                .isEqualTo("A product with slug 'linen-shirt' already exists for this site");

        JsonNode product = get("/api/web/products/event/product?productId=" + productId, token).body();
        assertThat(product.get("status").asString()).isEqualTo("draft");
        assertThat(product.get("currency").asString()).isEqualTo("USD");
        assertThat(product.get("variants").findValuesAsString("sku")).containsExactly("LS-S", "LS-M");

        // A product without variants gets one default variant at its base price.
        long plain = event("web/products", "CREATE_WEB_PRODUCT", Map.of("createWebProduct", Map.of("siteId", siteId, "slug", "scarf", "name", "Scarf", "basePrice", 15)), token)
                .body().get("productId").asLong();
        // Created with no variant list, the product still has exactly one variant; its sku equals
        // the slug and its price equals basePrice 15.
        JsonNode defaultVariant = get("/api/web/products/event/product?productId=" + plain, token).body().get("variants").get(0);
        assertThat(defaultVariant.get("sku").asString()).isEqualTo("scarf");
        assertThat(defaultVariant.get("price").decimalValue()).isEqualByComparingTo("15");

        // Sending a variants list on update replaces the old set: LS-S and LS-M are gone and only
        // LS-L remains.
        put("web/products", "UPDATE_WEB_PRODUCT", Map.of("updateWebProduct", Map.of("productId", productId, "status", "published",
                "variants", List.of(Map.of("sku", "LS-L", "price", 44)))));
        product = get("/api/web/products/event/product?productId=" + productId, token).body();
        assertThat(product.get("status").asString()).isEqualTo("published");
        assertThat(product.get("variants").findValuesAsString("sku")).containsExactly("LS-L");
        // The search term matches only the linen product, so the scarf on the same site is not
        // counted.
        assertThat(get("/api/web/products/event/product-list?siteId=" + siteId + "&search=linen", token).body().get("totalElements").asInt()).isEqualTo(1);

        put("web/products", "SOFT_DELETE_WEB_PRODUCT", Map.of("softDeleteWebProduct", Map.of("productId", productId)));
        // After a soft delete the product read fails with 400 rather than returning a deleted
        // record.
        assertThat(get("/api/web/products/event/product?productId=" + productId, token).status()).isEqualTo(400);
    }

    @Test
    void ordersAreListedByStatusAndCancellingAnUnpaidOrderReleasesItsReservation() {
        Store store = newStore(5);
        // The order is saved directly, so no stock is held yet; the reserveStock call below holds
        // the 2 units the order needs, as a real checkout would.
        FactWebOrder order = newOrder(store, null, 2, Instant.now());
        inventoryService.reserveStock(1, store.warehouse().getId(), store.item().getId(), 2);

        JsonNode read = get("/api/web/orders/event/order?orderId=" + order.getId(), token).body();
        assertThat(read.get("paymentStatus").asString()).isEqualTo("Unpaid");
        assertThat(read.get("items").findValuesAsString("sku")).containsExactly(store.variant().getSku());
        String list = "/api/web/orders/event/order-list?siteId=" + store.site().getId();
        assertThat(get(list + "&status=Pending", token).body().get("totalElements").asInt()).isEqualTo(1);
        assertThat(get(list + "&status=Shipped", token).body().get("totalElements").asInt()).isZero();

        // Cancelling an unpaid order through the update event has to release its hold, so reserved
        // falls from 2 to 0.
        Answer cancelled = put("web/orders", "UPDATE_WEB_ORDER", Map.of("updateWebOrder", Map.of("orderId", order.getId(), "status", "Cancelled", "notes", "Customer called")));
        assertThat(cancelled.status()).isEqualTo(200);
        assertThat(reserved(store)).isZero();
        assertThat(get("/api/web/orders/event/order?orderId=" + order.getId(), token).body().get("notes").asString()).isEqualTo("Customer called");
    }

    @Test
    void anExpiredUnpaidCheckoutIsCancelledAndReleasesStockWhileAFreshOneStays() {
        Store store = newStore(5);
        // Created an hour ago, the stale order is past the expiry cutoff, while the fresh one,
        // created now, is not.
        FactWebOrder stale = newOrder(store, null, 2, Instant.now().minus(1, ChronoUnit.HOURS));
        FactWebOrder fresh = newOrder(store, null, 1, Instant.now());
        // One reservation of 3 covers both orders: 2 for the stale order and 1 for the fresh one.
        inventoryService.reserveStock(1, store.warehouse().getId(), store.item().getId(), 3);

        // Invoked directly instead of waiting for a schedule, so the test can assert right away.
        expiryScheduler.releaseExpiredReservations();

        assertThat(orderRepository.findById(stale.getId()).orElseThrow().getStatus()).isEqualTo("Cancelled");
        assertThat(orderRepository.findById(fresh.getId()).orElseThrow().getStatus()).isEqualTo("Pending");
        // Only the stale order's 2 units are released, leaving 3 − 2 = 1 reserved at the
        // warehouse; the variant's own reservedQty also drops to 1.
        assertThat(reserved(store)).isEqualTo(1);
        assertThat(variantRepository.findById(store.variant().getId()).orElseThrow().getReservedQty()).isEqualTo(1);
    }

    @Test
    void customersAreListedReadAndPurgedWithTheirOrders() {
        Store store = newStore(5);
        DimWebCustomer customer = new DimWebCustomer();
        customer.setTenant(store.site().getTenant());
        customer.setSite(store.site());
        customer.setEmail("ada-" + UUID.randomUUID() + "@example.com");
        customer.setFirstName("Ada");
        customer.setLastName("Buyer");
        customer.setCreatedAt(Instant.now());
        customer = customerRepository.save(customer);
        // The order links to the customer, which gives the count of 1 and the total of 2 × 10.00 =
        // 20.00, read back as 2000 cents.
        FactWebOrder order = newOrder(store, customer, 2, Instant.now());

        JsonNode one = get("/api/web/customers/" + customer.getId(), token).body();
        assertThat(one.get("name").asString()).isEqualTo("Ada Buyer");
        assertThat(one.get("orderCount").asInt()).isEqualTo(1);
        assertThat(one.get("orderTotalCents").asLong()).isEqualTo(2000);
        assertThat(get("/api/web/customers?siteId=" + store.site().getId(), token).body().get("totalElements").asInt()).isEqualTo(1);

        // Purging removes the customer record and redacts contact data on the customer's orders
        // instead of deleting those orders.
        assertThat(call("POST", "/api/web/customers/" + customer.getId() + "/purge", null, token).status()).isEqualTo(200);
        FactWebOrder redacted = orderRepository.findById(order.getId()).orElseThrow();
        // The email is rewritten to a fixed pattern built from the customer id, and the shipping
        // address is cleared.
        assertThat(redacted.getCustomerEmail()).isEqualTo("redacted-customer-" + customer.getId() + "@redacted.invalid");
        assertThat(redacted.getShippingAddress()).isNull();
        assertThat(get("/api/web/customers/" + customer.getId(), token).status()).isEqualTo(400);
    }

    @Test
    void publicCartChecksOutThroughStripeAndTheSignedWebhookPaysTheOrder() {
        Store store = newStore(5);
        // The public endpoints below send only the site key header and no admin token.
        String key = publish(store);
        JsonNode products = get("/api/public/web/store/products", null, "X-Site-Key", key).body();
        assertThat(products.findValuesAsString("slug")).containsExactly("mug");
        long variantId = get("/api/public/web/store/products/mug", null, "X-Site-Key", key).body().get("variants").get(0).get("id").asLong();

        String cart = publicPost("/api/public/web/store/cart", Map.of(), key).body().get("cartToken").asString();
        // Asking for 6 when only 5 are stocked is refused, and the message reports the available
        // count.
        Answer tooMany = publicPost("/api/public/web/store/cart/" + cart + "/items", Map.of("variantId", variantId, "quantity", 6), key);
        assertThat(tooMany.status()).isEqualTo(400);
        assertThat(tooMany.body().get("message").asString()).startsWith("Only 5 unit(s) of ");
        JsonNode filled = publicPost("/api/public/web/store/cart/" + cart + "/items", Map.of("variantId", variantId, "quantity", 2), key).body();
        // Subtotal is quantity times variant price: 2 × 10 = 20.
        assertThat(filled.get("subtotal").decimalValue()).isEqualByComparingTo("20");
        assertThat(get("/api/public/web/store/cart/" + cart, null, "X-Site-Key", key).body().get("items").get(0).get("quantity").asInt()).isEqualTo(2);

        Answer checkout = publicPost("/api/public/web/store/cart/" + cart + "/checkout", Map.of("paymentMethod", "ONLINE", "shippingMethod", "STANDARD",
                "customerEmail", "ann@example.com", "shippingName", "Ann Baker", "shippingCountry", "US"), key);
        assertThat(checkout.status()).isEqualTo(200);
        long orderId = checkout.body().get("orderId").asLong();
        assertThat(checkout.body().get("checkoutUrl").asString()).startsWith("http://127.0.0.1:8010/pay/cs_test_");
        FactWebOrder order = orderRepository.findById(orderId).orElseThrow();
        assertThat(order.getPaymentStatus()).isEqualTo("Unpaid");
        // The 28.00 total is 8.00 above the 20.00 subtotal; per the session check below, shipping
        // is part of that total.
        assertThat(order.getTotalAmount()).isEqualByComparingTo("28.00");
        // Checkout reserves the 2 cart units at the warehouse before any payment is made.
        assertThat(reserved(store)).isEqualTo(2);
        JsonNode session = stripe("GET", "/v1/checkout/sessions/" + order.getStripeCheckoutSessionId(), null);
        assertThat(session.get("payment_status").asString()).isEqualTo("unpaid");
        // The session collects the whole order total, shipping included.
        assertThat(session.get("amount_total").asLong()).isEqualTo(2800);
        // The converted cart does not check out a second time.
        Answer again = publicPost("/api/public/web/store/cart/" + cart + "/checkout", Map.of("paymentMethod", "ONLINE", "shippingMethod", "STANDARD"), key);
        assertThat(again.status()).isEqualTo(409);
        // The refused second checkout leaves the reservation at 2, so nothing is reserved twice.
        assertThat(reserved(store)).isEqualTo(2);

        // Only the test's own call to the stand-in pays the session, which then sends the signed webhook.
        JsonNode paid = stripe("POST", "/test/checkout/sessions/" + order.getStripeCheckoutSessionId() + "/complete", webhookTarget());
        assertThat(paid.get("webhookStatus").asInt()).isEqualTo(200);
        order = orderRepository.findById(orderId).orElseThrow();
        assertThat(order.getPaymentStatus()).isEqualTo("Paid");
        assertThat(order.getStripePaymentIntentId()).startsWith("pi_test_");
        // A successful payment also creates an invoice for the order.
        assertThat(order.getInvoiceId()).isNotNull();
        // The tenant's shipped web_store_order template makes a Won deal carrying the order's lines.
        assertThat(jdbcTemplate.queryForMap("SELECT title, status FROM fact_opportunity WHERE id = ?", order.getOpportunityId()))
                .containsEntry("title", "Web order " + order.getOrderNo()).containsEntry("status", "Won");
        Map<String, Object> line = jdbcTemplate.queryForMap("SELECT quantity, unit_price FROM fact_opportunity_line_item WHERE opportunity_id = ?",
                order.getOpportunityId());
        // The deal line copies the order line: quantity 2 at unit price 10.
        assertThat((BigDecimal) line.get("quantity")).isEqualByComparingTo("2");
        assertThat((BigDecimal) line.get("unit_price")).isEqualByComparingTo("10");
        // Payment turns the hold into a shipment from stock: reserved goes from 2 to 0 and on hand
        // from 5 to 3.
        assertThat(reserved(store)).isZero();
        assertThat(onHand(store)).isEqualTo(3);

        // A refund webhook marks the order Refunded, cancels it and puts the 2 units back,
        // returning on hand to 5.
        JsonNode refunded = stripe("POST", "/test/checkout/sessions/" + order.getStripeCheckoutSessionId() + "/refund", webhookTarget());
        assertThat(refunded.get("webhookStatus").asInt()).isEqualTo(200);
        order = orderRepository.findById(orderId).orElseThrow();
        assertThat(order.getPaymentStatus()).isEqualTo("Refunded");
        assertThat(order.getStatus()).isEqualTo("Cancelled");
        assertThat(onHand(store)).isEqualTo(5);
    }

    @Test
    void aBadWebhookSignatureIsRefusedAndLeavesTheOrderUnpaid() {
        Store store = newStore(5);
        String key = publish(store);
        long variantId = store.variant().getId();
        String cart = publicPost("/api/public/web/store/cart", Map.of(), key).body().get("cartToken").asString();
        publicPost("/api/public/web/store/cart/" + cart + "/items", Map.of("variantId", variantId, "quantity", 1), key);
        // EXPRESS shipping is used here; only the order id matters, as the test checks the
        // signature path and not the amount.
        long orderId = publicPost("/api/public/web/store/cart/" + cart + "/checkout", Map.of("paymentMethod", "ONLINE", "shippingMethod", "EXPRESS"), key)
                .body().get("orderId").asLong();
        String sessionId = orderRepository.findById(orderId).orElseThrow().getStripeCheckoutSessionId();

        // The webhook is signed with a secret the application does not hold, so its check must
        // fail.
        JsonNode forged = stripe("POST", "/test/checkout/sessions/" + sessionId + "/complete",
                Map.of("webhookUrl", base() + "/api/webhooks/stripe", "webhookSecret", "whsec_not_the_app_secret"));
        assertThat(forged.get("webhookStatus").asInt()).isEqualTo(400);
        assertThat(forged.get("webhookBody").asString()).contains("Invalid Stripe signature");
        assertThat(orderRepository.findById(orderId).orElseThrow().getPaymentStatus()).isEqualTo("Unpaid");
        // The rejected webhook changes nothing: the order stays Unpaid and the 1 unit is still
        // reserved.
        assertThat(reserved(store)).isEqualTo(1);
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private record Store(DimWebSite site, DimWebProductVariant variant, DimWarehouse warehouse, DimInventoryItem item) {
    }

    /** A site with one product, its default variant stocked with the given quantity in the site's default warehouse. */
    private Store newStore(int stock) {
        // Creates the product through the admin event so it gets the default variant it would get
        // in production, then loads the entities the tests work with.
        long siteId = createSite();
        long productId = event("web/products", "CREATE_WEB_PRODUCT", Map.of("createWebProduct", Map.of("siteId", siteId, "slug", "mug", "name", "Mug", "basePrice", 10)), token)
                .body().get("productId").asLong();
        // The site is looked up under tenant 1, which the inventory calls below also pass as their
        // first argument.
        DimWebSite site = siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, 1).orElseThrow();
        // With no variant list in the create, the product's only variant is its default one, so
        // the first row is it.
        DimWebProductVariant variant = variantRepository.findByProductIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(productId).getFirst();
        DimWarehouse warehouse = new DimWarehouse();
        warehouse.setTenant(site.getTenant());
        warehouse.setSite(site);
        warehouse.setName("Store room " + siteId);
        // Marked default so that the site's stock and checkout reservations go to this warehouse.
        warehouse.setIsDefault(true);
        warehouse.setCreatedAt(Instant.now());
        warehouse = warehouseRepository.save(warehouse);
        DimInventoryItem item = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
        // A RECEIPT movement sets the opening on-hand quantity, which is what reserved and onHand
        // later measure against.
        inventoryService.recordMovementAndUpdateStock(1, warehouse.getId(), item.getId(), InventoryMovementType.RECEIPT, stock, null, null, 1, "opening stock");
        return new Store(site, variant, warehouse, item);
    }

    private FactWebOrder newOrder(Store store, DimWebCustomer customer, int quantity, Instant createdAt) {
        // Every line is priced at 10, so the total is 10 × quantity, for example 10 × 2 = 20.
        BigDecimal total = BigDecimal.TEN.multiply(BigDecimal.valueOf(quantity));
        FactWebOrder order = new FactWebOrder();
        order.setTenant(store.site().getTenant());
        order.setSite(store.site());
        order.setCustomer(customer);
        // A random eight-character suffix keeps order numbers from colliding across tests.
        order.setOrderNo("WO-" + UUID.randomUUID().toString().substring(0, 8));
        order.setStatus("Pending");
        order.setPaymentStatus("Unpaid");
        order.setCurrency("USD");
        order.setSubtotalAmount(total);
        order.setTotalAmount(total);
        // A null customer means a guest order, which still needs a contact email.
        order.setCustomerEmail(customer != null ? customer.getEmail() : "guest@example.com");
        order.setShippingName("Ada Buyer");
        order.setShippingAddress("1 Harbour Road");
        order.setCreatedAt(createdAt);
        // The order is saved first so that the item below can refer to a persisted order.
        order = orderRepository.save(order);
        FactWebOrderItem item = new FactWebOrderItem();
        item.setOrder(order);
        item.setTenant(order.getTenant());
        item.setVariant(store.variant());
        item.setProductName("Mug");
        item.setSku(store.variant().getSku());
        item.setUnitPrice(BigDecimal.TEN);
        item.setQuantity(quantity);
        item.setLineTotal(total);
        item.setCreatedAt(createdAt);
        orderItemRepository.save(item);
        return order;
    }

    /** Publishes the store's site and product; answers the site key. */
    private String publish(Store store) {
        // Both the site and the product are published before the site key is read, so the public
        // listing returns the mug.
        put("web/sites", "UPDATE_WEB_SITE", Map.of("updateWebSite", Map.of("siteId", store.site().getId(), "isPublished", true)));
        put("web/products", "UPDATE_WEB_PRODUCT", Map.of("updateWebProduct", Map.of("productId", store.variant().getProduct().getId(), "status", "active")));
        // The public site key is read back from the admin site view; the public calls send it as
        // their X-Site-Key header.
        return get("/api/web/sites/event/site?siteId=" + store.site().getId(), token).body().get("publicSiteKey").asString();
    }

    private Map<String, Object> webhookTarget() {
        // Sends the webhook back to this server at its Stripe webhook path, signed with the secret
        // the application checks.
        return Map.of("webhookUrl", base() + "/api/webhooks/stripe", "webhookSecret", stripeWebhookSecret);
    }

    /** A call to the Stripe stand-in. */
    private JsonNode stripe(String method, String path, Map<String, ?> body) {
        // A null body, as in the session read, sends no body; otherwise the map is sent as JSON.
        HttpRequest.BodyPublisher publisher = body == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(body));
        // Goes to the configured Stripe base instead of this server, and returns the parsed
        // response body.
        return send(HttpRequest.newBuilder(URI.create(stripeApiBase + path)).header("Content-Type", "application/json").method(method, publisher)).body();
    }

    private Answer publicPost(String path, Map<String, ?> body, String siteKey) {
        // Sends no bearer token, only the site key header, so it exercises the anonymous
        // storefront.
        return call("POST", path, body, null, "X-Site-Key", siteKey);
    }

    private int onHand(Store store) {
        // orElseThrow fails the test if the warehouse has no stock row for the item.
        return stockRepository.findByWarehouseIdAndInventoryItemId(store.warehouse().getId(), store.item().getId()).orElseThrow().getQuantityOnHand();
    }

    private int reserved(Store store) {
        // Reserved quantity at the store's warehouse, the figure checkout, cancellation, expiry
        // and payment change.
        return stockRepository.findByWarehouseIdAndInventoryItemId(store.warehouse().getId(), store.item().getId()).orElseThrow().getQuantityReserved();
    }

    private long createSite() {
        // A random slug keeps site slugs, names and domains distinct, so repeated creates do not
        // clash.
        String slug = "shop-" + UUID.randomUUID().toString().substring(0, 8);
        Answer created = event("web/sites", "CREATE_WEB_SITE", Map.of("createWebSite",
                Map.of("name", "Shop " + slug, "slug", slug, "primaryDomain", slug + ".example.com")), token);
        assertThat(created.status()).isEqualTo(200);
        return created.body().get("siteId").asLong();
    }

    private Answer put(String area, String event, Map<String, ?> body) {
        // Uses the admin token from signIn, so admin updates need not repeat it.
        return put(area, event, body, token);
    }

    private String base() {
        // The address of this running server, so the payment calls can send webhooks back to it.
        return "http://localhost:" + port;
    }
}
