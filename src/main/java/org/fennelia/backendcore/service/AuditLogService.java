/*
 * Writes audit entries and reads them back page by page through AuditLogRepository. record builds
 * and saves one AuditLog per call, while getList turns blank filters into null before the
 * repository search, which treats null as no filter.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.entity.AuditLog;
import org.fennelia.backendcore.repository.AuditLogRepository;
import org.fennelia.backendcore.repository.support.ProcedureSupport;

/**
 * The database-backed "who changed what" trail.
 */
@Service
public class AuditLogService {

    private final AuditLogRepository auditLogRepository;

    public AuditLogService(AuditLogRepository auditLogRepository) {
        this.auditLogRepository = auditLogRepository;
    }

    /**
     * Saves one entry per call with no checks, passing nulls through as given; createdAt comes
     * from the server clock, not from the caller.
     */
    public void record(Integer tenantId, String module, String action, Integer userId, String userEmail) {
        AuditLog entry = new AuditLog();
        entry.setTenantId(tenantId);
        entry.setModule(module);
        entry.setAction(action);
        entry.setUserId(userId);
        entry.setUserEmail(userEmail);
        entry.setCreatedAt(Instant.now());
        auditLogRepository.save(entry);
    }

    /**
     * Newest first; module, user and search (matched against action and email) are optional.
     */
    public Page<AuditLog> getList(Integer tenantId, String module, Integer userId, String search, int page, int size) {
        // trimToNull turns a blank module or search into null, which disables that filter; for
        // example a search of "  " matches every action. page is zero-based, as PageRequest.of
        // expects.
        return auditLogRepository.search(tenantId, ProcedureSupport.trimToNull(module), userId,
                ProcedureSupport.trimToNull(search),
                PageRequest.of(page, size, Sort.by(Sort.Direction.DESC, "createdAt")));
    }
}
