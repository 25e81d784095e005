/*
 * A Spring Data repository for AuditLog rows that adds one paged JPQL search, always limited to a
 * single tenant, to the inherited CRUD methods.
 */
package org.fennelia.backendcore.repository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.AuditLog;

/**
 * The parentheses around the two LIKE tests keep their OR inside the search condition, so a search
 * for "Login" matches an action "user login" or an email containing "login" only within the given
 * tenant. A % or _ in the search text acts as a LIKE wildcard.
 */
@Repository
public interface AuditLogRepository extends JpaRepository<AuditLog, Long> {
    /**
     * A null module, user or search skips that filter; search is a case-insensitive substring of
     * the action or the user's email.
     */
    @Query("SELECT a FROM AuditLog a WHERE a.tenantId = :tenantId " +
           "AND (:module IS NULL OR a.module = :module) " +
           "AND (:userId IS NULL OR a.userId = :userId) " +
           "AND (:search IS NULL OR LOWER(a.action) LIKE LOWER(CONCAT('%', :search, '%')) " +
           "OR LOWER(a.userEmail) LIKE LOWER(CONCAT('%', :search, '%')))")
    Page<AuditLog> search(@Param("tenantId") Integer tenantId, @Param("module") String module,
                          @Param("userId") Integer userId, @Param("search") String search, Pageable pageable);
}
