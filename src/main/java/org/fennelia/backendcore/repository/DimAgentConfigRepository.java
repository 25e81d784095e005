/*
 * Spring Data JPA repository for DimAgentConfig rows, looked up by tenant and agent code, by id,
 * or paged, with some queries filtering on the active flag and others on the deleted flag.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimAgentConfig;

@Repository
public interface DimAgentConfigRepository extends JpaRepository<DimAgentConfig, Integer> {

    /**
     * Two lookups by tenant and agent code: this one requires the active flag, the next one
     * requires not deleted. findFirst returns one row even if several match.
     */
    Optional<DimAgentConfig> findFirstByTenantIdAndAgentCodeAndIsActiveTrue(Integer tenantId, String agentCode);

    Optional<DimAgentConfig> findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(Integer tenantId, String agentCode);

    Optional<DimAgentConfig> findByIdAndIsActiveTrue(Integer id);

    Page<DimAgentConfig> findAllByIsActiveTrue(Pageable pageable);

    Page<DimAgentConfig> findByTenantIdAndIsActiveTrue(Integer tenantId, Pageable pageable);

    /**
     * Checks neither flag, so an inactive or deleted config still counts as taking the agent code.
     */
    boolean existsByTenantIdAndAgentCode(Integer tenantId, String agentCode);
}
