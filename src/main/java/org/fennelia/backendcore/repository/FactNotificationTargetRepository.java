/*
 * Spring Data JPA repository for notification targets, read by notification id one at a time or in
 * a batch.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactNotificationTarget;

@Repository
public interface FactNotificationTargetRepository extends JpaRepository<FactNotificationTarget, Long> {
    List<FactNotificationTarget> findByNotificationId(Long notificationId);
    /**
     * Uses one IN query for many notifications and has no tenant condition.
     */
    List<FactNotificationTarget> findByNotificationIdIn(List<Long> notificationIds);
}
