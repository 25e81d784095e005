/*
 * Reads web orders in several ways: by tenant-scoped id, by Stripe checkout session id or payment
 * intent id, by customer, as a filtered paged list, and as stale unpaid checkouts older than a
 * cutoff. Every query except findByCustomerId leaves out soft-deleted orders.
 */
package org.fennelia.backendcore.repository;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebOrder;

@Repository
public interface WebOrderRepository extends JpaRepository<FactWebOrder, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    Optional<FactWebOrder> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * There is no tenant filter here, so the order is found by the checkout session id alone.
     */
    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    Optional<FactWebOrder> findByStripeCheckoutSessionIdAndIsDeletedFalse(String stripeCheckoutSessionId);

    /**
     * Like the session lookup above, this is not scoped to a tenant.
     */
    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    Optional<FactWebOrder> findByStripePaymentIntentIdAndIsDeletedFalse(String stripePaymentIntentId);

    /**
     * The status values are JPQL literals and must match the stored strings exactly. The time
     * comparison is strict: with a cutoff of 09:30, an order created at 09:00 matches, but one
     * created at exactly 09:30 does not. Cancelled orders are left out even when they are unpaid.
     */
    @Query("SELECT o FROM FactWebOrder o WHERE o.paymentStatus = 'Unpaid' "
            + "AND o.status <> 'Cancelled' "
            + "AND o.createdAt < :cutoff "
            + "AND o.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    List<FactWebOrder> findExpiredUnpaidCheckouts(@Param("cutoff") Instant cutoff);

    /**
     * Unlike the other queries, this one also returns soft-deleted orders.
     */
    List<FactWebOrder> findByCustomerId(Long customerId);

    /**
     * Each of siteId, status, paymentStatus and search turns its filter off when null. Status and
     * paymentStatus must match exactly, while search is a case-insensitive substring match over
     * order number and customer email.
     */
    @Query("SELECT o FROM FactWebOrder o WHERE o.tenant.id = :tenantId "
            + "AND (:siteId IS NULL OR o.site.id = :siteId) "
            + "AND (:status IS NULL OR o.status = :status) "
            + "AND (:paymentStatus IS NULL OR o.paymentStatus = :paymentStatus) "
            + "AND (:search IS NULL OR LOWER(o.orderNo) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(o.customerEmail) LIKE LOWER(CONCAT('%', :search, '%'))) "
            + "AND o.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    Page<FactWebOrder> findForList(@Param("tenantId") Integer tenantId,
                                   @Param("siteId") Long siteId,
                                   @Param("status") String status,
                                   @Param("paymentStatus") String paymentStatus,
                                   @Param("search") String search,
                                   Pageable pageable);
}
