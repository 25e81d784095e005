/*
 * Reads ledger entries for one tenant, optionally narrowed by business or wallet, always excluding
 * soft-deleted rows. Every finder shares one entity graph that loads the wallet with its client,
 * employee and vendor, the subcategory with its parent category, and the tenant and business, so a
 * loaded entry can be rendered without further selects. A hand-written count reports how many
 * active entries sit under one category.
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
import org.fennelia.backendcore.entity.FactLedgerEntry;

@Repository
public interface FactLedgerEntryRepository extends JpaRepository<FactLedgerEntry, Long> {

    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Optional<FactLedgerEntry> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Optional<FactLedgerEntry> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(Long id, Integer tenantId,
            Integer businessId);

    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Page<FactLedgerEntry> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Page<FactLedgerEntry> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId,
            Pageable pageable);

    /**
     * Paged by wallet within the tenant; a wallet id from another tenant gives an empty page.
     */
    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Page<FactLedgerEntry> findByTenantIdAndWalletIdAndIsDeletedFalse(Integer tenantId, Integer walletId,
            Pageable pageable);

    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    Page<FactLedgerEntry> findByTenantIdAndBusinessIdAndWalletIdAndIsDeletedFalse(Integer tenantId, Integer businessId,
            Integer walletId, Pageable pageable);

    /**
     * Unpaged wallet history: every active entry of the wallet is loaded with the full graph, so
     * the result grows with the wallet's activity.
     */
    @EntityGraph(attributePaths = {
            "wallet", "wallet.client", "wallet.employee", "wallet.vendor",
            "subcategory", "subcategory.category", "tenant", "business"
    })
    List<FactLedgerEntry> findByTenantIdAndWalletIdAndIsDeletedFalse(Integer tenantId, Integer walletId);

    /**
     * The query walks from entry to subcategory to category, and JPQL path navigation is an inner
     * join, so entries with no subcategory are never counted. The count is grouped at category
     * level, not subcategory: three active entries spread over two subcategories of category 7
     * give a count of 3 for categoryId 7.
     */
    @Query("SELECT COUNT(e) FROM FactLedgerEntry e WHERE e.tenant.id = :tenantId AND e.isDeleted = false AND e.subcategory.category.id = :categoryId")
    long countByTenantIdAndSubcategoryCategoryIdAndIsDeletedFalse(@Param("tenantId") Integer tenantId,
            @Param("categoryId") Integer categoryId);
}
