/*
 * Spring Data JPA repository for per-user read markers on notifications.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactNotificationRead;

@Repository
public interface FactNotificationReadRepository extends JpaRepository<FactNotificationRead, Long> {
    /**
     * A single IN query returns the user's markers for the given notifications; a notification
     * without a marker simply has no entry in the result.
     */
    List<FactNotificationRead> findByUserIdAndNotificationIdIn(Integer userId, List<Long> notificationIds);
    Optional<FactNotificationRead> findByNotificationIdAndUserId(Long notificationId, Integer userId);
}
