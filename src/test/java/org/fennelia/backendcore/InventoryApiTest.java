/*
 * Exercises the inventory, procurement, order and order-type event endpoints end to end, signing
 * in as the seeded admin before each test. Responses are cross-checked against raw table reads
 * through JdbcTemplate. A static flag lets the first test empty four procedure-only tables once
 * for the class. Each test builds its own warehouses, items, suppliers, wallets and orders with
 * names from the unique helper. Money flows are traced by reading the wallet balance after each
 * create, update and delete. The last test signs in as a newly made tenant and checks it can
 * neither read nor change the first tenant's records.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.TenantRepository;

import tools.jackson.databind.JsonNode;

/**
 * Inventory, procurement and orders: warehouses and stock, products, physical and digital assets,
 * suppliers, purchases, orders and order types through their event endpoints.
 */
class InventoryApiTest extends ApiTestBase {

    /**
     * Raw SQL access, used to empty tables, insert wallets and read balances, movement counts and
     * line-item counts.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Saves the second tenant for the isolation test.
     */
    @Autowired
    private TenantRepository tenantRepository;

    /**
     * Static because JUnit Jupiter makes a new instance for each test method; an instance flag
     * would reset and the tables would be emptied before every test.
     */
    private static boolean emptied;
    /**
     * Admin token for the current test, used by the three-argument put helper.
     */
    private String token;

    @BeforeEach
    void signIn() {
        // Hibernate makes the entity tables afresh on each run; the procedure-only tables are
        // emptied here so no row points at a supplier or wallet id of an earlier run.
        if (!emptied) {
            // Runs only for the first test of the class, before this run has written any rows.
            jdbcTemplate.update("DELETE FROM inv_product");
            jdbcTemplate.update("DELETE FROM inv_digital_asset");
            jdbcTemplate.update("DELETE FROM inv_purchase");
            jdbcTemplate.update("DELETE FROM fact_order");
            // Set only after all four deletes succeed, so a failure leaves it false and the next
            // test retries.
            emptied = true;
        }
        // Each test signs in anew with the seeded admin credentials.
        token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    @Test
    void stockMovesThroughWarehouseAndNeverBelowZero() {
        String name = unique("Main");
        // The warehouse id is taken straight from the create response.
        long warehouse = event("inventory", "CREATE_WAREHOUSE", Map.of("createWarehouse", Map.of("name", name, "code", "MN", "isDefault", true)), token)
                .body().get("warehouseId").asLong();
        long item = event("inventory", "CREATE_INVENTORY_ITEM", Map.of("createInventoryItem", Map.of("name", "Bolt", "sku", unique("B"), "reorderPoint", 5)), token)
                .body().get("inventoryItemId").asLong();
        // warehouse-list and inventory-item-list return plain arrays, so findValuesAsString runs
        // on the body itself, not on a content page.
        assertThat(get("/api/inventory/event/warehouse-list", token).body().findValuesAsString("name")).contains(name);
        // At least one listed item is STANDALONE; this item was made on its own, not through a
        // product.
        assertThat(get("/api/inventory/event/inventory-item-list", token).body().findValuesAsString("itemKind")).contains("STANDALONE");

        // Stock goes 0 + 10 = 10 after the receipt, then 10 - 3 = 7 after the sale; the lower-case
        // "sale" is accepted, so movement types are matched without regard to case.
        assertThat(adjust(warehouse, item, "RECEIPT", 10).status()).isEqualTo(200);
        assertThat(adjust(warehouse, item, "sale", -3).status()).isEqualTo(200);
        // Filtered by item, and get(0) is the one warehouse this item has stock in.
        JsonNode level = get("/api/inventory/event/stock-levels?inventoryItemId=" + item, token).body().get(0);
        assertThat(level.get("quantityOnHand").asInt()).isEqualTo(7);
        assertThat(level.get("warehouseName").asString()).isEqualTo(name);

        // Taking more than is on hand is refused and changes nothing, not even the movement log.
        Answer oversold = adjust(warehouse, item, "SALE", -8);
        // 7 - 8 = -1 would fall below zero, so the server answers 409 and its message reports the
        // 7 on hand.
        assertThat(oversold.status()).isEqualTo(409);
        assertThat(oversold.body().get("message").asString()).contains("Insufficient stock", "have 7");
        assertThat(get("/api/inventory/event/stock-levels?warehouseId=" + warehouse, token).body().get(0).get("quantityOnHand").asInt()).isEqualTo(7);
        // Two movements, the receipt and the sale; the refused adjustment left no row.
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM fact_inventory_movement WHERE inventory_item_id = ?", Integer.class, item)).isEqualTo(2);
        Answer badType = adjust(warehouse, item, "GIFT", 1);
        // The message echoes the invalid type that was sent.
        assertThat(badType.body().get("message").asString()).isEqualTo("Invalid movement type: GIFT");
        // With neither an item nor a warehouse filter, the stock-levels read answers 400.
        assertThat(get("/api/inventory/event/stock-levels", token).status()).isEqualTo(400);

        // Only the address is sent in this update.
        put("inventory", "UPDATE_WAREHOUSE", Map.of("updateWarehouse", Map.of("warehouseId", warehouse, "address", "Dock 4")));
        assertThat(get("/api/inventory/event/warehouse-list", token).body().findValuesAsString("address")).contains("Dock 4");
        put("inventory", "SOFT_DELETE_WAREHOUSE", Map.of("softDeleteWarehouse", Map.of("warehouseId", warehouse)));
        // Adjusting stock in a soft-deleted warehouse fails as if the warehouse did not exist.
        assertThat(adjust(warehouse, item, "RECEIPT", 1).body().get("message").asString()).startsWith("Warehouse not found");
    }

    @Test
    void productIsCreatedWithItsInventoryItemReadUpdatedAndSoftDeleted() {
        String sku = unique("SKU");
        // Creating a product also creates its inventory item, which is why the sku shows up in the
        // inventory item list below.
        Answer created = event("inventory/products", "CREATE_PRODUCT", Map.of("createProduct",
                Map.of("name", "Desk", "sku", sku, "unitPrice", 250, "costPrice", 120, "reorderLevel", 3)), token);
        assertThat(created.status()).isEqualTo(200);
        int id = created.body().get("productId").asInt();
        assertThat(created.body().get("status").asString()).isEqualTo("Active");
        // A new product starts Active with zero stock.
        assertThat(created.body().get("stockQty").asInt()).isZero();
        assertThat(get("/api/inventory/event/inventory-item-list", token).body().findValuesAsString("sku")).contains(sku);

        // The same sku under a different name is refused.
        Answer duplicate = event("inventory/products", "CREATE_PRODUCT", Map.of("createProduct", Map.of("name", "Other desk", "sku", sku)), token);
        assertThat(duplicate.body().get("message").asString()).contains("SKU already exists");
        Answer negative = put("inventory/products", "UPDATE_PRODUCT", Map.of("updateProduct", Map.of("productId", id, "unitPrice", -1)));
        // A negative unit price is refused with 400.
        assertThat(negative.status()).isEqualTo(400);

        put("inventory/products", "UPDATE_PRODUCT", Map.of("updateProduct", Map.of("productId", id, "unitPrice", 275)));
        // The later update to 275 is stored and read back.
        assertThat(get("/api/inventory/products/event/product?productId=" + id, token).body().get("unitPrice").asDouble()).isEqualTo(275.0);
        assertThat(get("/api/inventory/products/event/product-list?size=100", token).body().get("content").findValuesAsString("sku")).contains(sku);
        put("inventory/products", "SOFT_DELETE_PRODUCT", Map.of("softDeleteProduct", Map.of("productId", id)));
        // A soft-deleted product reads as 400.
        assertThat(get("/api/inventory/products/event/product?productId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void physicalAssetIsAllocatedOnceReturnedAndSoftDeleted() {
        String tag = unique("TAG");
        Answer created = event("inventory/physical-assets", "CREATE_ASSET", Map.of("createPhysicalAsset",
                Map.of("assetTag", tag, "name", "Laptop", "purchaseDate", "2025-01-15", "purchaseCost", 1400)), token);
        assertThat(created.status()).isEqualTo(200);
        int asset = created.body().get("assetId").asInt();
        JsonNode read = get("/api/inventory/physical-assets/event/asset?assetId=" + asset, token).body();
        // A new asset reads as Available, and its JSON hides the tenant.
        assertThat(read.get("status").asString()).isEqualTo("Available");
        assertThat(read.has("tenant")).isFalse();
        // The location is set before allocation so the allocation read below can show it through
        // its nested asset.
        put("inventory/physical-assets", "UPDATE_ASSET", Map.of("updatePhysicalAsset", Map.of("assetId", asset, "location", "HQ")));

        // Allocating moves the asset to Allocated, checked through the status-filtered list.
        Answer allocated = event("inventory/physical-assets", "CREATE_ASSET_ALLOCATION", Map.of("createAssetAllocation",
                Map.of("assetId", asset, "assignedToName", "Rita", "allocationDate", "2025-02-01")), token);
        assertThat(allocated.status()).isEqualTo(200);
        long allocation = allocated.body().get("allocationId").asLong();
        assertThat(get("/api/inventory/physical-assets/event/asset-list?status=Allocated&size=100", token).body()
                .get("content").findValuesAsString("assetTag")).contains(tag);
        // A second allocation while the first is still open is refused.
        Answer twice = event("inventory/physical-assets", "CREATE_ASSET_ALLOCATION", Map.of("createAssetAllocation",
                Map.of("assetId", asset, "assignedToName", "Sam", "allocationDate", "2025-02-02")), token);
        assertThat(twice.body().get("message").asString()).isEqualTo("Asset is already allocated");

        JsonNode read2 = get("/api/inventory/physical-assets/event/allocation?allocationId=" + allocation, token).body();
        assertThat(read2.get("assignedToName").asString()).isEqualTo("Rita");
        // The allocation read nests the whole asset, including the HQ location set earlier.
        assertThat(read2.get("asset").get("location").asString()).isEqualTo("HQ");
        assertThat(get("/api/inventory/physical-assets/event/allocation-list?assetId=" + asset, token).body().get("content")).hasSize(1);

        // Marking the allocation Returned with a return date puts the asset back to Available.
        put("inventory/physical-assets", "UPDATE_ALLOCATION", Map.of("updateAssetAllocation",
                Map.of("allocationId", allocation, "status", "Returned", "returnDate", "2025-03-01")));
        assertThat(get("/api/inventory/physical-assets/event/asset?assetId=" + asset, token).body().get("status").asString()).isEqualTo("Available");
        put("inventory/physical-assets", "SOFT_DELETE_ALLOCATION", Map.of("softDeleteAllocation", Map.of("allocationId", allocation)));
        assertThat(get("/api/inventory/physical-assets/event/allocation?allocationId=" + allocation, token).status()).isEqualTo(400);
        // The asset is deleted after its allocation, and both then read as 400.
        put("inventory/physical-assets", "SOFT_DELETE_ASSET", Map.of("softDeletePhysicalAsset", Map.of("assetId", asset)));
        assertThat(get("/api/inventory/physical-assets/event/asset?assetId=" + asset, token).status()).isEqualTo(400);
    }

    @Test
    void digitalAssetIsCreatedReadUpdatedAndSoftDeleted() {
        Answer created = event("inventory/digital-assets", "CREATE_DIGITAL_ASSET", Map.of("createDigitalAsset",
                Map.of("name", "IDE licence", "vendor", "JetBrains", "cost", 199, "expiryDate", "2026-06-30")), token);
        assertThat(created.status()).isEqualTo(200);
        int id = created.body().get("assetId").asInt();
        // No currency was sent, so USD is the value given.
        assertThat(created.body().get("currency").asString()).isEqualTo("USD");

        // Only assignedTo changes; the vendor from creation survives.
        put("inventory/digital-assets", "UPDATE_DIGITAL_ASSET", Map.of("updateDigitalAsset", Map.of("assetId", id, "assignedTo", "Dev team")));
        JsonNode read = get("/api/inventory/digital-assets/event/digital-asset?assetId=" + id, token).body();
        assertThat(read.get("assignedTo").asString()).isEqualTo("Dev team");
        assertThat(read.get("vendor").asString()).isEqualTo("JetBrains");
        assertThat(get("/api/inventory/digital-assets/event/digital-asset-list?size=100", token).body()
                .get("content").findValuesAsString("name")).contains("IDE licence");
        put("inventory/digital-assets", "SOFT_DELETE_DIGITAL_ASSET", Map.of("softDeleteDigitalAsset", Map.of("assetId", id)));
        assertThat(get("/api/inventory/digital-assets/event/digital-asset?assetId=" + id, token).status()).isEqualTo(400);
        // Deleting an already deleted asset answers 400, so a second soft delete is treated like a
        // missing row.
        assertThat(put("inventory/digital-assets", "SOFT_DELETE_DIGITAL_ASSET", Map.of("softDeleteDigitalAsset", Map.of("assetId", id))).status()).isEqualTo(400);
    }

    @Test
    void supplierIsCreatedOncePerNameReadUpdatedAndSoftDeleted() {
        String name = unique("Acme");
        // The name is padded with spaces, and the response returns it trimmed.
        Answer created = event("suppliers", "CREATE_SUPPLIER", Map.of("createSupplier", Map.of("vendorName", " " + name + " ", "category", "Hardware")), token);
        assertThat(created.status()).isEqualTo(200);
        int id = created.body().get("supplierId").asInt();
        assertThat(created.body().get("vendorName").asString()).isEqualTo(name);
        // An upper-case copy of the name counts as a duplicate, so names are compared without
        // regard to case or surrounding spaces.
        Answer duplicate = event("suppliers", "CREATE_SUPPLIER", Map.of("createSupplier", Map.of("vendorName", name.toUpperCase())), token);
        assertThat(duplicate.body().get("message").asString()).contains("already exists");

        put("suppliers", "UPDATE_SUPPLIER", Map.of("updateSupplier", Map.of("supplierId", id, "taxId", "DE123")));
        assertThat(get("/api/suppliers/event/supplier?supplierId=" + id, token).body().get("taxId").asString()).isEqualTo("DE123");
        // The list shows the supplier under name, while the create response calls it vendorName.
        assertThat(get("/api/suppliers/event/supplier-list?size=100", token).body().get("content").findValuesAsString("name")).contains(name);
        put("suppliers", "SOFT_DELETE_SUPPLIER", Map.of("softDeleteSupplier", Map.of("supplierId", id)));
        assertThat(get("/api/suppliers/event/supplier?supplierId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void purchaseIsPaidFromItsWalletMovedOnUpdateAndRefundedOnDelete() {
        // The supplier is made inline; only its id is needed.
        int supplier = event("suppliers", "CREATE_SUPPLIER", Map.of("createSupplier", Map.of("vendorName", unique("Paper"))), token)
                .body().get("supplierId").asInt();
        long wallet = wallet(1, "1000.00");
        Answer created = event("procurement/purchases", "CREATE_PURCHASE", Map.of("createPurchase",
                Map.of("supplierId", supplier, "walletId", wallet, "amount", 300, "isCapitalExpenditure", true)), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("purchaseId").asLong();
        assertThat(created.body().get("walletName").asString()).isEqualTo("Company");
        // 1000.00 - 300 = 700.00: creating the purchase debits its amount from the wallet.
        assertThat(balance(wallet)).isEqualByComparingTo("700.00");

        put("procurement/purchases", "UPDATE_PURCHASE", Map.of("updatePurchase", Map.of("purchaseId", id, "amount", 450)));
        // Raising the amount to 450 debits only the difference: 700.00 - 150 = 550.00.
        assertThat(balance(wallet)).isEqualByComparingTo("550.00");
        assertThat(get("/api/procurement/purchases/event/purchase?purchaseId=" + id, token).body().get("amount").asDouble()).isEqualTo(450.0);
        // findValuesAsString turns the numeric ids into text, hence String.valueOf.
        assertThat(get("/api/procurement/purchases/event/purchase-list?size=100", token).body().get("content").findValuesAsString("purchaseId")).contains(String.valueOf(id));

        put("procurement/purchases", "SOFT_DELETE_PURCHASE", Map.of("softDeletePurchase", Map.of("purchaseId", id)));
        // The soft delete refunds the full 450: 550.00 + 450 = 1000.00, the starting balance.
        assertThat(balance(wallet)).isEqualByComparingTo("1000.00");
        assertThat(get("/api/procurement/purchases/event/purchase?purchaseId=" + id, token).status()).isEqualTo(400);
        Answer zero = event("procurement/purchases", "CREATE_PURCHASE", Map.of("createPurchase",
                Map.of("supplierId", supplier, "walletId", wallet, "amount", 0)), token);
        // A zero amount is refused; an amount must be above zero.
        assertThat(zero.body().get("message").asString()).contains("Amount must be positive");
    }

    @Test
    void orderTotalComesFromItsLineItemsWhichAnUpdateReplaces() {
        // Looks up the id of the built-in standard type by its key.
        long standard = orderType("standard");
        // The total of 1 is sent but not used: 4 × 25.5 + 1 × 300 = 102 + 300 = 402 comes from the
        // lines.
        Answer created = event("orders", "CREATE_ORDER", Map.of("createOrder", Map.of("clientName", "Globex", "orderTypeId", standard,
                "total", 1, "lineItems", List.of(Map.of("description", "Chair", "quantity", 4, "unitPrice", 25.5),
                        Map.of("description", "Table", "quantity", 1, "unitPrice", 300)))), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("orderId").asLong();
        assertThat(created.body().get("totalAmount").asDouble()).isEqualTo(402.0);
        // items is the count of line items, here 2.
        assertThat(created.body().get("items").asInt()).isEqualTo(2);
        // The order number is the id zero-padded to six digits; an id of 42 gives ORD-000042.
        assertThat(created.body().get("orderNo").asString()).isEqualTo(String.format("ORD-%06d", id));
        assertThat(created.body().get("lineItems")).hasSize(2);

        // Line items in an update replace the old ones, leaving one Sofa line: 2 × 150 = 300.
        put("orders", "UPDATE_ORDER", Map.of("updateOrder", Map.of("orderId", id, "status", "Confirmed",
                "lineItems", List.of(Map.of("description", "Sofa", "quantity", 2, "unitPrice", 150)))));
        JsonNode order = get("/api/orders/event/order?orderId=" + id, token).body();
        // The single read names the amount total, where the create response uses totalAmount.
        assertThat(order.get("total").asDouble()).isEqualTo(300.0);
        assertThat(order.get("lineItems").findValuesAsString("description")).containsExactly("Sofa");
        assertThat(get("/api/orders/event/order-list?status=Confirmed&size=100", token).body().get("content").findValuesAsString("orderId")).contains(String.valueOf(id));

        // A standard order needs line items; a line needs a positive quantity.
        Answer empty = event("orders", "CREATE_ORDER", Map.of("createOrder", Map.of("clientName", "Globex", "orderTypeId", standard)), token);
        // The standard type with no lines is refused.
        assertThat(empty.body().get("message").asString()).contains("requires line items");
        // No order type is sent here, and the zero quantity is what the message reports.
        Answer badLine = event("orders", "CREATE_ORDER", Map.of("createOrder", Map.of("clientName", "Globex",
                "lineItems", List.of(Map.of("quantity", 0, "unitPrice", 5)))), token);
        assertThat(badLine.body().get("message").asString()).isEqualTo("Line item quantity must be positive");

        put("orders", "SOFT_DELETE_ORDER", Map.of("softDeleteOrder", Map.of("orderId", id)));
        assertThat(get("/api/orders/event/order?orderId=" + id, token).status()).isEqualTo(400);
        // After the soft delete no line-item rows remain for this order id.
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM fact_order_line_item WHERE order_id = ?", Integer.class, id)).isZero();
    }

    @Test
    void orderTypeIsCreatedBesideTheSystemTypes() {
        String key = unique("rental");
        Answer created = event("order-types", "CREATE_ORDER_TYPE", Map.of("createOrderType",
                Map.of("typeKey", key, "name", "Rental", "fulfillmentType", "project")), token);
        assertThat(created.status()).isEqualTo(200);
        JsonNode list = get("/api/order-types/event/order-type-list", token).body();
        // The built-in keys standard, project and web_store are listed beside the new key.
        assertThat(list.findValuesAsString("typeKey")).contains("standard", "project", "web_store", key);
        Answer invalid = event("order-types", "CREATE_ORDER_TYPE", Map.of("createOrderType",
                Map.of("typeKey", "x", "name", "X", "fulfillmentType", "drone")), token);
        // The message echoes the unknown fulfilment type.
        assertThat(invalid.body().get("message").asString()).isEqualTo("Invalid fulfillmentType: drone");
    }

    @Test
    void anotherTenantSeesNoneOfTheseRecords() {
        long warehouse = event("inventory", "CREATE_WAREHOUSE", Map.of("createWarehouse", Map.of("name", unique("Private"))), token)
                .body().get("warehouseId").asLong();
        int product = event("inventory/products", "CREATE_PRODUCT", Map.of("createProduct", Map.of("name", "Secret", "sku", unique("S"))), token)
                .body().get("productId").asInt();
        // An order with only a client name and a total, no type and no lines, is accepted; it
        // starts Pending, as the last check shows.
        long order = event("orders", "CREATE_ORDER", Map.of("createOrder", Map.of("clientName", "Initech", "total", 10)), token)
                .body().get("orderId").asLong();

        // The second tenant is saved directly through the repository, not through the API.
        Tenant other = new Tenant();
        other.setBusinessName(unique("Other"));
        other.setStatus("Active");
        other.setCreatedAt(Instant.now());
        other = tenantRepository.save(other);
        String email = unique("inv-admin") + "@backendcore.local";
        // Even a SUPER_ADMIN of the other tenant must see none of tenant 1's records.
        saveUser(other, email, "Other-Pass1", UserType.SUPER_ADMIN);
        String otherToken = login(email, "Other-Pass1");

        // warehouse-list is a plain array, so the body itself is empty for the other tenant.
        assertThat(get("/api/inventory/event/warehouse-list", otherToken).body()).isEmpty();
        assertThat(get("/api/inventory/products/event/product?productId=" + product, otherToken).status()).isEqualTo(400);
        assertThat(get("/api/orders/event/order?orderId=" + order, otherToken).status()).isEqualTo(400);
        assertThat(get("/api/orders/event/order-list", otherToken).body().get("content")).isEmpty();
        // Writes against the first tenant's rows are refused with 400.
        assertThat(put("orders", "UPDATE_ORDER", Map.of("updateOrder", Map.of("orderId", order, "status", "Cancelled")), otherToken).status()).isEqualTo(400);
        assertThat(put("inventory", "SOFT_DELETE_WAREHOUSE", Map.of("softDeleteWarehouse", Map.of("warehouseId", warehouse)), otherToken).status()).isEqualTo(400);
        // Read with the first tenant's token: the refused Cancelled update left the order Pending.
        assertThat(get("/api/orders/event/order?orderId=" + order, token).body().get("status").asString()).isEqualTo("Pending");
    }

    /**
     * Sends one ADJUST_STOCK event; a negative delta takes stock out and a positive one adds it.
     */
    private Answer adjust(long warehouse, long item, String type, int delta) {
        return put("inventory", "ADJUST_STOCK", Map.of("adjustStock",
                Map.of("warehouseId", warehouse, "inventoryItemId", item, "movementType", type, "quantityDelta", delta)));
    }

    /**
     * Scans the order-type list for the key and returns its id, failing the test with an
     * AssertionError when the key is absent.
     */
    private long orderType(String key) {
        for (JsonNode type : get("/api/order-types/event/order-type-list", token).body()) {
            if (key.equals(type.get("typeKey").asString())) return type.get("id").asLong();
        }
        throw new AssertionError("no order type " + key);
    }

    /** A company wallet of the tenant with the given balance. */
    private long wallet(int tenantId, String balance) {
        // Collects the id the database assigns, reported because of RETURN_GENERATED_KEYS.
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO dim_wallet (tenant_id, wallet_name, owner_type, currency, balance, is_deleted) VALUES (?, 'Company', 'Company', 'EUR', ?, 0)",
                    Statement.RETURN_GENERATED_KEYS);
            statement.setInt(1, tenantId);
            // The balance text becomes a BigDecimal, keeping its cents exactly.
            statement.setBigDecimal(2, new BigDecimal(balance));
            return statement;
        }, keys);
        // getKey expects exactly one generated key, returned as a long id.
        return keys.getKey().longValue();
    }

    private BigDecimal balance(long wallet) {
        // Read as BigDecimal so the balance checks compare cents exactly, without floating-point
        // error.
        return jdbcTemplate.queryForObject("SELECT balance FROM dim_wallet WHERE id = ?", BigDecimal.class, wallet);
    }

    private static String unique(String prefix) {
        // The first eight characters of a random UUID are hex digits, so each name, sku or code
        // differs across runs against the same database.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    private Answer put(String area, String name, Map<String, ?> body) {
        // Shorthand for ApiTestBase's four-argument put with this test's admin token.
        return put(area, name, body, token);
    }

}
