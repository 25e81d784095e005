/*
 * Reads a tenant's file attachments and hides soft-deleted rows: one by id, or all for a parent
 * entity given by type and id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactAttachment;

@Repository
public interface FactAttachmentRepository extends JpaRepository<FactAttachment, Long> {

    /**
     * Returns empty when the id is soft-deleted or owned by another tenant.
     */
    Optional<FactAttachment> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    // All non-deleted attachments for one parent entity, newest first.
    List<FactAttachment> findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
            Integer tenantId, String entityType, Long entityId);
}
