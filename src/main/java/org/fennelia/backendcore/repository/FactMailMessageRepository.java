/*
 * Spring Data JPA repository for mail messages; each declared query filters by tenant and skips
 * soft-deleted rows, covering mailbox listings, provider-id lookup, assignment counts and
 * linked-entity listings.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactMailMessage;

@Repository
public interface FactMailMessageRepository extends JpaRepository<FactMailMessage, Long> {

    Optional<FactMailMessage> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * The folder must match exactly; the next method lists the same account across all folders.
     */
    Page<FactMailMessage> findByTenantIdAndMailAccountIdAndFolderAndIsDeletedFalse(
            Integer tenantId, Long mailAccountId, String folder, Pageable pageable);

    Page<FactMailMessage> findByTenantIdAndMailAccountIdAndIsDeletedFalse(
            Integer tenantId, Long mailAccountId, Pageable pageable);

    /**
     * Finds a stored message in an account by the id that the mail provider gave it.
     */
    Optional<FactMailMessage> findByTenantIdAndMailAccountIdAndProviderMessageIdAndIsDeletedFalse(
            Integer tenantId, Long mailAccountId, String providerMessageId);

    /**
     * Runs a count query, so no message rows are loaded.
     */
    long countByTenantIdAndAssignedUserIdAndStatusAndIsDeletedFalse(
            Integer tenantId, Integer assignedUserId, String status);

    /**
     * Pages through messages linked to one entity, identified by type and id.
     */
    Page<FactMailMessage> findByTenantIdAndLinkedEntityTypeAndLinkedEntityIdAndIsDeletedFalse(
            Integer tenantId, String linkedEntityType, Long linkedEntityId, Pageable pageable);
}
