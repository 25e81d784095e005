/*
 * Spring Data JPA repository for FactEmailExtraction rows keyed by Long, with one lookup by tenant
 * and mail message.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactEmailExtraction;

@Repository
public interface FactEmailExtractionRepository extends JpaRepository<FactEmailExtraction, Long> {
    /**
     * Returns empty when nothing matches; more than one matching row raises an exception.
     */
    Optional<FactEmailExtraction> findByTenantIdAndMailMessageId(Integer tenantId, Long mailMessageId);
}
