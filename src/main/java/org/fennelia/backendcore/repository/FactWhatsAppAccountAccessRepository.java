/*
 * Stores which users may use a given WhatsApp account within a tenant. The methods list the live
 * grants for an account, check or fetch one user's grant, and remove every grant row for an
 * account.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWhatsAppAccountAccess;

@Repository
public interface FactWhatsAppAccountAccessRepository extends JpaRepository<FactWhatsAppAccountAccess, Long> {

    List<FactWhatsAppAccountAccess> findByTenantIdAndWhatsappAccountIdAndIsDeletedFalse(
            Integer tenantId, Long whatsappAccountId);

    /**
     * True when the user holds a non-deleted grant on that account in that tenant.
     */
    boolean existsByTenantIdAndWhatsappAccountIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Long whatsappAccountId, Integer userId);

    Optional<FactWhatsAppAccountAccess> findByTenantIdAndWhatsappAccountIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Long whatsappAccountId, Integer userId);

    @Modifying
    @Query("delete from FactWhatsAppAccountAccess a where a.whatsappAccountId = :whatsappAccountId")
    void deleteByWhatsappAccountId(Long whatsappAccountId);
}
