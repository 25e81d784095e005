/*
 * Reads WhatsApp accounts, tenant-scoped by id or in pages, plus a tenant-free lookup by phone
 * number id.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;

@Repository
public interface DimWhatsAppAccountRepository extends JpaRepository<DimWhatsAppAccount, Long> {

    Optional<DimWhatsAppAccount> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Order comes only from the Pageable's sort; without one, rows come back in database order.
     */
    Page<DimWhatsAppAccount> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    // Lookup by phone number id, without a tenant filter
    Optional<DimWhatsAppAccount> findByPhoneNumberIdAndIsDeletedFalse(String phoneNumberId);
}
