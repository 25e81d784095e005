/*
 * Reads known senders of a WhatsApp account, either listing them per tenant and account or finding
 * one by waId.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWhatsAppKnownSender;

@Repository
public interface DimWhatsAppKnownSenderRepository extends JpaRepository<DimWhatsAppKnownSender, Long> {

    List<DimWhatsAppKnownSender> findByTenantIdAndWhatsappAccountIdAndIsDeletedFalse(
        Integer tenantId, Long whatsappAccountId);

    /**
     * There is no tenant filter; the account id sets the scope. If two live rows share a waId,
     * Spring Data throws.
     */
    Optional<DimWhatsAppKnownSender> findByWhatsappAccountIdAndWaIdAndIsDeletedFalse(
        Long whatsappAccountId, String waId);
}
