/*
 * Lists the live variants of one product and removes all of its variants in bulk.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWebProductVariant;

@Repository
public interface WebProductVariantRepository extends JpaRepository<DimWebProductVariant, Long> {

    /**
     * Variants are ordered by sort order, with id breaking ties.
     */
    List<DimWebProductVariant> findByProductIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(Long productId);

    /**
     * There is no isDeleted condition, so soft-deleted variants are removed as well.
     */
    void deleteByProductId(Long productId);
}
