/*
 * Holds a single paged lookup: submissions of one form in one tenant, with no soft-delete
 * condition, so every stored submission of that form is returned.
 */
package org.fennelia.backendcore.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactQuoteSubmission;

@Repository
public interface FactQuoteSubmissionRepository extends JpaRepository<FactQuoteSubmission, Long> {

    // Tenant-scoped submissions of a form, newest first.
    Page<FactQuoteSubmission> findByTenantIdAndFormIdOrderByCreatedAtDesc(
            Integer tenantId, Long formId, Pageable pageable);
}
