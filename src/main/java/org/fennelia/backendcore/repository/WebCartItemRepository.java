/*
 * Spring Data JPA repository for line items in a web cart, looked up by cart or by cart and
 * variant; every query is derived from its method name.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebCartItem;

@Repository
public interface WebCartItemRepository extends JpaRepository<FactWebCartItem, Long> {

    /**
     * The entity graph loads each item's variant and that variant's product in the same query.
     * Items come back in ascending id order.
     */
    @EntityGraph(attributePaths = {"variant", "variant.product"})
    List<FactWebCartItem> findByCartIdOrderByIdAsc(Long cartId);

    Optional<FactWebCartItem> findByCartIdAndVariantId(Long cartId, Long variantId);

    /**
     * Derived deletes load the matching rows and then remove them, so they need a surrounding
     * transaction.
     */
    void deleteByCartIdAndVariantId(Long cartId, Long variantId);

    void deleteByCartId(Long cartId);
}
