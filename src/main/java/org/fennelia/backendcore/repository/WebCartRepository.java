/*
 * Finds a live web cart by its token within one site.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebCart;

@Repository
public interface WebCartRepository extends JpaRepository<FactWebCart, Long> {

    /**
     * The token must match together with the site id, and soft-deleted carts are excluded. Tenant,
     * business, site and customer are fetched with the cart.
     */
    @EntityGraph(attributePaths = {"tenant", "business", "site", "customer"})
    Optional<FactWebCart> findByCartTokenAndSiteIdAndIsDeletedFalse(String cartToken, Long siteId);
}
