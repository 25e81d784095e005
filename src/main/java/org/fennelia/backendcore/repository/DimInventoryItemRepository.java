package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimInventoryItem;

/**
 * Spring Data repository for inventory items, keyed by a Long id; lookups skip soft-deleted rows.
 */
@Repository
public interface DimInventoryItemRepository extends JpaRepository<DimInventoryItem, Long> {

    Optional<DimInventoryItem> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /** Lookup by linked product item variant. */
    Optional<DimInventoryItem> findByTenantIdAndLinkedVariantIdAndIsDeletedFalse(
            Integer tenantId, Long variantId);

    /** Lookup by linked product item (no variant). */
    Optional<DimInventoryItem> findByTenantIdAndLinkedProductItemIdAndIsDeletedFalse(
            Integer tenantId, Integer productId);

    /** All non-deleted items for a tenant, ordered by name. */
    List<DimInventoryItem> findByTenantIdAndIsDeletedFalseOrderByNameAsc(Integer tenantId);
}
