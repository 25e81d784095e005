/*
 * Spring Data JPA repository for mail message locks, looked up by tenant and message id, with bulk
 * deletes that release one lock or purge expired ones.
 */
package org.fennelia.backendcore.repository;

import java.time.Instant;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactMailMessageLock;

@Repository
public interface FactMailMessageLockRepository extends JpaRepository<FactMailMessageLock, Long> {

    Optional<FactMailMessageLock> findByTenantIdAndMailMessageId(Integer tenantId, Long mailMessageId);

    @Modifying
    @Query("DELETE FROM FactMailMessageLock l WHERE l.tenantId = :tenantId AND l.mailMessageId = :mailMessageId")
    void deleteByTenantIdAndMailMessageId(@Param("tenantId") Integer tenantId, @Param("mailMessageId") Long messageId);

    /**
     * The comparison is strict, so a lock whose expiresAt equals the cutoff is kept until a later
     * call.
     */
    @Modifying
    @Query("DELETE FROM FactMailMessageLock l WHERE l.expiresAt < :now")
    void deleteExpired(@Param("now") Instant cutoff);
}
