/*
 * Spring Data JPA repository for internal comments on mail messages, scoped by tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactMailInternalComment;

@Repository
public interface FactMailInternalCommentRepository extends JpaRepository<FactMailInternalComment, Long> {

    /**
     * Returns one message's comments that are not soft-deleted, oldest first by createdAt.
     */
    List<FactMailInternalComment> findByTenantIdAndMailMessageIdAndIsDeletedFalseOrderByCreatedAtAsc(
            Integer tenantId, Long mailMessageId);
}
