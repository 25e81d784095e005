/*
 * Handles two payment-provider webhook events for web orders. A completed checkout session finds
 * the order by session id. The handler marks it Paid through a stored procedure that is given the
 * tenant's corporate wallet, stores the payment intent id, commits stock and creates a CRM deal
 * and invoice. A refunded charge finds the order by that stored payment intent id, moves it from
 * Paid to Refunded and Cancelled, and restores stock. The order's payment status keeps both
 * handlers repeatable, since each acts from exactly one status.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimInventoryItem;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.DimWarehouse;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.InventoryMovementType;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.WebOrderItemRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.repository.WebProductVariantRepository;
import org.fennelia.backendcore.repository.WebStoreProcedureRepository;

@Service
@Transactional
public class StripeWebhookService {

    private static final Logger log = LoggerFactory.getLogger(StripeWebhookService.class);

    /**
     * Compared case-insensitively with the order's payment status; CANCELLED alone is written to
     * the order's separate status field.
     */
    private static final String UNPAID = "Unpaid";
    private static final String PAID = "Paid";
    private static final String REFUNDED = "Refunded";
    private static final String CANCELLED = "Cancelled";

    private final WebOrderRepository orderRepository;
    private final WebOrderItemRepository orderItemRepository;
    private final WebProductVariantRepository variantRepository;
    private final DimWalletRepository walletRepository;
    private final WebStoreProcedureRepository webStoreProcedureRepository;
    private final CrmDealFromWebService crmDealFromWebService;
    private final InventoryService inventoryService;
    private final WebOrderService webOrderService;

    public StripeWebhookService(WebOrderRepository orderRepository,
                                 WebOrderItemRepository orderItemRepository,
                                 WebProductVariantRepository variantRepository,
                                 DimWalletRepository walletRepository,
                                 WebStoreProcedureRepository webStoreProcedureRepository,
                                 CrmDealFromWebService crmDealFromWebService,
                                 InventoryService inventoryService,
                                 WebOrderService webOrderService) {
        this.orderRepository = orderRepository;
        this.orderItemRepository = orderItemRepository;
        this.variantRepository = variantRepository;
        this.walletRepository = walletRepository;
        this.webStoreProcedureRepository = webStoreProcedureRepository;
        this.crmDealFromWebService = crmDealFromWebService;
        this.inventoryService = inventoryService;
        this.webOrderService = webOrderService;
    }

    /**
     * Blank session ids and unmatched sessions only log a warning and return without throwing;
     * soft-deleted orders are not matched.
     */
    public void handleCheckoutSessionCompleted(String checkoutSessionId, String paymentIntentId) {
        if (checkoutSessionId == null || checkoutSessionId.isBlank()) {
            log.warn("Stripe webhook: checkout.session.completed with no session id, ignoring");
            return;
        }

        Optional<FactWebOrder> maybeOrder =
                orderRepository.findByStripeCheckoutSessionIdAndIsDeletedFalse(checkoutSessionId);

        if (maybeOrder.isEmpty()) {
            log.warn("Stripe webhook: no fact_web_orders row for session {}", checkoutSessionId);
            return;
        }

        FactWebOrder order = maybeOrder.get();

        // Idempotency: an order that is no longer Unpaid has already been
        // processed, so a redelivered event is ignored.
        if (!UNPAID.equalsIgnoreCase(order.getPaymentStatus())) {
            log.info("Stripe webhook: order {} already '{}' — ignoring redelivered event",
                    order.getId(), order.getPaymentStatus());
            return;
        }

        // The wallet is resolved first because the payment procedure needs its id, and it may be
        // created on this call.
        Integer tenantId = order.getTenant().getId();
        DimWallet corpWallet = findOrCreateCorpWallet(order.getTenant());
        webStoreProcedureRepository.payWebOrder(tenantId, order.getId(), corpWallet.getId(), null);
        // The procedure wrote Paid to the row; the loaded order must say so too, or the saves
        // below write its old Unpaid back.
        order.setPaymentStatus(PAID);

        // Persist the PaymentIntent id for later refund correlation.
        if (paymentIntentId != null && !paymentIntentId.isBlank()) {
            // The refund handler finds orders only by this id, so an order paid without one can
            // never be matched by a later charge.refunded event.
            order.setStripePaymentIntentId(paymentIntentId);
            orderRepository.save(order);
        }

        // Stock is committed before the CRM calls; an exception here is logged and the remaining
        // steps still run.
        try {
            decrementVariantStock(order);
        } catch (Exception ex) {
            // Payment is already confirmed; a stock failure is logged, not rethrown.
            log.error("Failed to decrement stock for paid web order {} — payment already confirmed, continuing", order.getId(), ex);
        }

        log.info("Stripe webhook: order {} marked Paid", order.getId());

        // The order is already Paid; failures creating the CRM deal or invoice
        // are logged and do not fail the webhook.
        try {
            crmDealFromWebService.createDealFromWebOrder(order);
        } catch (Exception ex) {
            log.error("Failed to create CRM deal for paid web order {} — payment already confirmed, continuing",
                    order.getId(), ex);
        }
        // Kept in its own try block so a failed deal does not stop the invoice attempt, and the
        // reverse.
        try {
            crmDealFromWebService.createInvoiceForWebOrder(order);
        } catch (Exception ex) {
            log.error("Failed to record CRM invoice for paid web order {} — payment already confirmed, continuing",
                    order.getId(), ex);
        }
    }

    /**
     * Decrements stock for each ordered variant once an order is paid.
     * <p>
     * The reservation is converted to a committed SALE movement through the
     * shared {@link InventoryService} helpers: the reserved quantity is released
     * and the on-hand quantity is reduced. When no default warehouse exists for
     * the order's site, the variant's stock_qty is decremented directly instead.
     */
    private void decrementVariantStock(FactWebOrder order) {
        Integer tenantId = order.getTenant().getId();
        // Resolved once per order and shared by every item; a null result switches each item to
        // the direct stock_qty path.
        DimWarehouse warehouse = inventoryService.resolveDefaultWarehouseForSite(tenantId, order.getSite().getId());
        // Items are read in ascending id order, so stock movements are posted in the same order on
        // every run.
        List<FactWebOrderItem> items = orderItemRepository.findByOrderIdOrderByIdAsc(order.getId());
        for (FactWebOrderItem item : items) {
            DimWebProductVariant variant = item.getVariant();
            // Items without a variant are skipped and change no stock.
            if (variant == null) {
                continue;
            }
            if (warehouse == null) {
                // No warehouse to post a movement against — fall back to the
                // direct stock_qty update so we still reflect the sale.
                log.warn("No default warehouse found for tenant {} / site {} — falling back to a direct stock_qty decrement for variant {}",
                        tenantId, order.getSite().getId(), variant.getId());
                // Missing stock counts as 0 and the result is clamped at 0, so stock 3 with
                // quantity 5 becomes 0, not -2.
                int current = variant.getStockQty() != null ? variant.getStockQty().intValue() : 0;
                variant.setStockQty(Math.max(0, current - item.getQuantity().intValue()));
                variantRepository.save(variant);
                continue;
            }
            // For quantity 2, the reservation is first reduced by 2, then a SALE movement of -2 is
            // recorded. The movement is tagged with "WEB_ORDER" and the order id, which links it
            // to this order.
            DimInventoryItem inventoryItem = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
            inventoryService.releaseReservedStock(tenantId, warehouse.getId(), inventoryItem.getId(), item.getQuantity());
            inventoryService.recordMovementAndUpdateStock(tenantId, warehouse.getId(), inventoryItem.getId(),
                    InventoryMovementType.SALE, -item.getQuantity(), "WEB_ORDER", order.getId(), null, null);
        }
    }

    /**
     * Handle {@code charge.refunded} by flipping the linked order to Refunded,
     * cancelling it and restoring its stock.
     */
    public void handleChargeRefunded(String paymentIntentId) {
        if (paymentIntentId == null || paymentIntentId.isBlank()) {
            log.warn("Stripe webhook: charge.refunded with no payment_intent id, ignoring");
            return;
        }

        // Depends on the payment intent id that handleCheckoutSessionCompleted stored when the
        // order was paid.
        Optional<FactWebOrder> maybeOrder =
                orderRepository.findByStripePaymentIntentIdAndIsDeletedFalse(paymentIntentId);

        if (maybeOrder.isEmpty()) {
            log.warn("Stripe webhook: no fact_web_orders row for payment_intent {}", paymentIntentId);
            return;
        }

        FactWebOrder order = maybeOrder.get();

        // Idempotency: only act if currently Paid — re-deliveries are no-ops.
        if (!PAID.equalsIgnoreCase(order.getPaymentStatus())) {
            log.info("Stripe webhook: order {} not 'Paid' (is '{}') — ignoring refund (already processed or never paid)",
                    order.getId(), order.getPaymentStatus());
            return;
        }

        // The status change is saved before stock restoration, so a restore failure still leaves
        // the refund recorded.
        order.setPaymentStatus(REFUNDED);
        order.setStatus(CANCELLED);
        order.setUpdatedAt(java.time.Instant.now());
        orderRepository.save(order);

        try {
            webOrderService.restoreStockForCancelledOrder(order);
        } catch (Exception ex) {
            log.error("Failed to restore stock for refunded web order {} — refund already recorded, continuing", order.getId(), ex);
        }
        log.info("Stripe webhook: order {} marked Refunded, stock restored", order.getId());
    }

    /**
     * Returns the first non-deleted wallet with owner type TENANT for the tenant. When there is
     * none, it saves a new one with fixed defaults: USD currency, Bank type and Active status.
     */
    private DimWallet findOrCreateCorpWallet(Tenant tenant) {
        return walletRepository
                .findFirstByTenantIdAndOwnerTypeAndIsDeletedFalse(tenant.getId(), "TENANT")
                .orElseGet(() -> {
                    DimWallet wallet = new DimWallet();
                    wallet.setTenant(tenant);
                    wallet.setWalletName("Corporate Wallet");
                    wallet.setOwnerType("TENANT");
                    wallet.setCurrency("USD");
                    wallet.setType("Bank");
                    wallet.setStatus("Active");
                    wallet.setCreatedAt(java.time.Instant.now());
                    wallet.setUpdatedAt(java.time.Instant.now());
                    wallet.setIsDeleted(false);
                    return walletRepository.save(wallet);
                });
    }
}
