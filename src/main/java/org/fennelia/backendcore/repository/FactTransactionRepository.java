/*
 * Reads transactions for one tenant, optionally narrowed to a business, a source wallet, a
 * destination wallet, either side of a wallet, a status or a type, and every method declared here
 * skips rows whose isDeleted flag is true. Each declared method carries the same entity graph, so
 * the wallets with their client, employee and vendor, the category and subcategory, the tenant and
 * the business are fetched together with the transaction instead of lazily afterwards. Single
 * lookups return Optional. Paged lookups return a Page shaped by the caller's Pageable, and the
 * cash-flow variants return every match as a List, newest first. Tenant scoping comes only from
 * the tenant id the caller passes, and the business variants add a business id on top of it.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactTransaction;

/**
 * Inherits findById, save and delete from JpaRepository; those take no tenant argument, so tenant
 * scoping comes only from the methods declared below.
 */
@Repository
public interface FactTransactionRepository extends JpaRepository<FactTransaction, Long> {

    /**
     * Detail lookup by primary key within the given tenant; an id that belongs to another tenant,
     * or that is soft-deleted, yields an empty Optional rather than the row. The graph paths are
     * relative to FactTransaction, so renaming an association means editing this list and every
     * copy of it below.
     */
    @EntityGraph(attributePaths = {
        // fromWallet + its owner
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        // toWallet + its owner
        "toWallet", "toWallet.client", "toWallet.employee", "toWallet.vendor",
        // category + subcategory + subcategory.category
        "category", "subcategory", "subcategory.category",
        // tenant & business
        "tenant", "business"
    })
    Optional<FactTransaction> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Same as the tenant detail lookup, but the business id must also match, so a transaction of
     * the same tenant filed under business 2 is not found when businessId is 3.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Optional<FactTransaction> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(Long id, Integer tenantId, Integer businessId);

    // ── List queries ─────────────────────────────────────────────────────────────

    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Tenant and business filtered page; the derived name has no OrderBy, so paging and sorting
     * come entirely from the Pageable.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId, Pageable pageable);

    /**
     * Only rows whose source wallet has the given id; transfers into that wallet are not included,
     * so use the walletId queries below for both directions.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndFromWalletIdAndIsDeletedFalse(Integer tenantId, Integer fromWalletId, Pageable pageable);

    /**
     * Business-scoped form of the source-wallet filter; tenant, business and wallet ids must all
     * match.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndBusinessIdAndFromWalletIdAndIsDeletedFalse(Integer tenantId, Integer businessId, Integer fromWalletId, Pageable pageable);

    /**
     * Destination-side counterpart of the source-wallet filter: only rows whose toWallet has the
     * given id.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndToWalletIdAndIsDeletedFalse(Integer tenantId, Integer toWalletId, Pageable pageable);

    /**
     * Business-scoped destination-wallet filter; tenant, business and wallet ids must all match.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndBusinessIdAndToWalletIdAndIsDeletedFalse(Integer tenantId, Integer businessId, Integer toWalletId, Pageable pageable);

    /**
     * Status is an exact string match on the stored value, so the caller must pass it in the
     * stored spelling.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    /**
     * Business-scoped status filter, with the same exact string comparison.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    Page<FactTransaction> findByTenantIdAndBusinessIdAndStatusAndIsDeletedFalse(Integer tenantId, Integer businessId, String status, Pageable pageable);

    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.isDeleted = false " +
           "AND t.type = :type")
    Page<FactTransaction> findByTenantIdAndTypeAndIsDeletedFalse(@Param("tenantId") Integer tenantId,
                                                                 @Param("type") String type,
                                                                 Pageable pageable);

    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.business.id = :businessId " +
           "AND t.isDeleted = false " +
           "AND t.type = :type")
    Page<FactTransaction> findByTenantIdAndBusinessIdAndTypeAndIsDeletedFalse(@Param("tenantId") Integer tenantId,
                                                                              @Param("businessId") Integer businessId,
                                                                              @Param("type") String type,
                                                                              Pageable pageable);

    /**
     * Matches the wallet on either side: a transfer from wallet 5 to wallet 9 is returned both for
     * walletId 5 and for walletId 9. A transaction is one row, so it appears only once even when
     * both sides hold the same wallet.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.isDeleted = false " +
           "AND (t.fromWallet.id = :walletId OR t.toWallet.id = :walletId)")
    Page<FactTransaction> findByTenantIdAndWalletIdAndIsDeletedFalse(@Param("tenantId") Integer tenantId,
                                                                     @Param("walletId") Integer walletId,
                                                                     Pageable pageable);

    /**
     * Business-scoped form of the either-side wallet match; the business condition applies to both
     * directions.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.business.id = :businessId " +
           "AND t.isDeleted = false " +
           "AND (t.fromWallet.id = :walletId OR t.toWallet.id = :walletId)")
    Page<FactTransaction> findByTenantIdAndBusinessIdAndWalletIdAndIsDeletedFalse(@Param("tenantId") Integer tenantId,
                                                                                  @Param("businessId") Integer businessId,
                                                                                  @Param("walletId") Integer walletId,
                                                                                  Pageable pageable);

    /**
     * Unpaged history for one wallet, newest transactionDate first. Every matching row and its
     * graph are loaded into one list, so the result grows with the wallet's history. Rows that
     * share a date have no tie-breaker, so their relative order is left to the database.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.isDeleted = false " +
           "AND (t.fromWallet.id = :walletId OR t.toWallet.id = :walletId) " +
           "ORDER BY t.transactionDate DESC")
    List<FactTransaction> findCashFlowByTenantIdAndWalletId(@Param("tenantId") Integer tenantId,
                                                            @Param("walletId") Integer walletId);

    /**
     * Business-scoped form of the wallet history, with the same newest-first order and no paging.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.business.id = :businessId " +
           "AND t.isDeleted = false " +
           "AND (t.fromWallet.id = :walletId OR t.toWallet.id = :walletId) " +
           "ORDER BY t.transactionDate DESC")
    List<FactTransaction> findCashFlowByTenantIdAndBusinessIdAndWalletId(@Param("tenantId") Integer tenantId,
                                                                         @Param("businessId") Integer businessId,
                                                                         @Param("walletId") Integer walletId);

    /**
     * Every non-deleted transaction of the tenant, newest first, with no wallet filter and no
     * paging.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.isDeleted = false " +
           "ORDER BY t.transactionDate DESC")
    List<FactTransaction> findCashFlowByTenantId(@Param("tenantId") Integer tenantId);

    /**
     * Every non-deleted transaction of one business within the tenant, newest first, unpaged.
     */
    @EntityGraph(attributePaths = {
        "fromWallet", "fromWallet.client", "fromWallet.employee", "fromWallet.vendor",
        "toWallet",   "toWallet.client",   "toWallet.employee",   "toWallet.vendor",
        "category", "subcategory", "subcategory.category",
        "tenant", "business"
    })
    @Query("SELECT t FROM FactTransaction t " +
           "WHERE t.tenant.id = :tenantId " +
           "AND t.business.id = :businessId " +
           "AND t.isDeleted = false " +
           "ORDER BY t.transactionDate DESC")
    List<FactTransaction> findCashFlowByTenantIdAndBusinessId(@Param("tenantId") Integer tenantId,
                                                              @Param("businessId") Integer businessId);
}
