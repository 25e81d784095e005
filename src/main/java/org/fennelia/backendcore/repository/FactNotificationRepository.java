/*
 * Spring Data JPA repository for notifications, scoped by tenant and leaving out soft-deleted
 * rows.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactNotification;

@Repository
public interface FactNotificationRepository extends JpaRepository<FactNotification, Long> {
    Optional<FactNotification> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
    /**
     * Top200 caps the result at the 200 newest by createdAt, so older notifications are not
     * returned.
     */
    List<FactNotification> findTop200ByTenantIdAndIsDeletedFalseOrderByCreatedAtDesc(Integer tenantId);
    List<FactNotification> findTop200ByTenantIdAndIsPinnedTrueAndIsDeletedFalseOrderByCreatedAtDesc(Integer tenantId);
}
