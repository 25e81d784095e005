/*
 * Lists the line items of one web order in ascending id order.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebOrderItem;

@Repository
public interface WebOrderItemRepository extends JpaRepository<FactWebOrderItem, Long> {

    List<FactWebOrderItem> findByOrderIdOrderByIdAsc(Long orderId);
}
