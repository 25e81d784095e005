/*
 * Reads WhatsApp messages per tenant and account: single lookups by id or by waMessageId, a paged
 * thread for one contact, per-contact latest messages, open counts per assigned user, and history
 * linked to another entity. Every declared query excludes soft-deleted messages. The
 * latest-per-contact query takes, for each contactWaId, the message with the highest id, so
 * recency there follows the id rather than createdAt. It then orders those conversations by
 * createdAt, newest first.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWhatsAppMessage;

@Repository
public interface FactWhatsAppMessageRepository extends JpaRepository<FactWhatsAppMessage, Long> {

    Optional<FactWhatsAppMessage> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A conversation thread in createdAt order, oldest first, paged by the caller.
     */
    Page<FactWhatsAppMessage> findByTenantIdAndWhatsappAccountIdAndContactWaIdAndIsDeletedFalseOrderByCreatedAtAsc(
            Integer tenantId, Long whatsappAccountId, String contactWaId, Pageable pageable);

    // Latest message per contact
    @Query("SELECT m FROM FactWhatsAppMessage m WHERE m.id IN " +
           "(SELECT MAX(m2.id) FROM FactWhatsAppMessage m2 " +
           "WHERE m2.tenant.id = :tenantId AND m2.whatsappAccountId = :whatsappAccountId AND m2.isDeleted = false " +
           "GROUP BY m2.contactWaId) ORDER BY m.createdAt DESC")
    List<FactWhatsAppMessage> findLatestMessagePerContact(@Param("tenantId") Integer tenantId,
                                                          @Param("whatsappAccountId") Long whatsappAccountId);

    /**
     * Lookup by waMessageId within one tenant and account; it is empty when no live message
     * carries that id.
     */
    Optional<FactWhatsAppMessage> findByTenantIdAndWhatsappAccountIdAndWaMessageIdAndIsDeletedFalse(
            Integer tenantId, Long whatsappAccountId, String waMessageId);

    /**
     * Counts live messages assigned to one user that are in the given status.
     */
    long countByTenantIdAndAssignedUserIdAndStatusAndIsDeletedFalse(Integer tenantId, Integer assignedUserId, String status);

    /**
     * Caps the linked-entity history at the 500 newest messages; older ones are never returned by
     * this method.
     */
    List<FactWhatsAppMessage> findTop500ByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
            Integer tenantId, String linkedEntityType, Long linkedEntityId);
}
