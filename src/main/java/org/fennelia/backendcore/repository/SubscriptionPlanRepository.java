/*
 * Spring Data repository for subscription plans, which carry no tenant column here. Each declared
 * finder skips soft-deleted plans.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimSubscriptionPlan;

@Repository
public interface SubscriptionPlanRepository extends JpaRepository<DimSubscriptionPlan, Integer> {

    Optional<DimSubscriptionPlan> findByIdAndIsDeletedFalse(Integer id);

    Optional<DimSubscriptionPlan> findByNameAndIsDeletedFalse(String name);

    /**
     * Paged listing of all live plans. Sorting comes from the Pageable.
     */
    Page<DimSubscriptionPlan> findByIsDeletedFalse(Pageable pageable);
}
