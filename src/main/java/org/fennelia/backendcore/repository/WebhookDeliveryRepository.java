/*
 * Lists the delivery records of one webhook subscription within a tenant, newest first.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.WebhookDelivery;

@Repository
public interface WebhookDeliveryRepository extends JpaRepository<WebhookDelivery, Long> {

    /**
     * Both the tenant and the subscription must match, so a subscription id from another tenant
     * gives an empty list.
     */
    List<WebhookDelivery> findByTenantIdAndSubscriptionIdOrderByCreatedAtDesc(Integer tenantId, Long subscriptionId);
}
