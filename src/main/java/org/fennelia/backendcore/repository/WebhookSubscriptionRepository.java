/*
 * Reads a tenant's live webhook subscriptions: all of them, only the enabled ones, or one by id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.WebhookSubscription;

@Repository
public interface WebhookSubscriptionRepository extends JpaRepository<WebhookSubscription, Long> {

    List<WebhookSubscription> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Disabled subscriptions are left out, as are soft-deleted ones.
     */
    List<WebhookSubscription> findByTenantIdAndIsDeletedFalseAndIsEnabledTrue(Integer tenantId);

    /**
     * Tenant scoping makes an id from another tenant give an empty Optional.
     */
    Optional<WebhookSubscription> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
}
