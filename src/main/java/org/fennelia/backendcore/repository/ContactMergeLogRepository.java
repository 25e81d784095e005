/*
 * Spring Data JPA repository that reads a contact's merge log one page at a time within a tenant,
 * with the newest entries first by createdAt.
 */
package org.fennelia.backendcore.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.ContactMergeLog;

@Repository
public interface ContactMergeLogRepository extends JpaRepository<ContactMergeLog, Long> {
    Page<ContactMergeLog> findByTenantIdAndContactIdOrderByCreatedAtDesc(Integer tenantId, Integer contactId, Pageable pageable);
}
