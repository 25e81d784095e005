/*
 * Stores, lists and soft-deletes URL links attached to an entity identified by a type name and an
 * id, always scoped to the tenant held in TenantContext. Create validates the payload, loads the
 * current Tenant, fills audit fields and saves. List and delete match rows by tenant id, and both
 * skip rows already marked deleted. The class-level transaction wraps each public method, with
 * list made read-only.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.link.CreateLinkPayload;
import org.fennelia.backendcore.dto.link.LinkDto;
import org.fennelia.backendcore.entity.FactLink;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.AttachableEntityType;
import org.fennelia.backendcore.repository.FactLinkRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional
public class LinkService {

    private final FactLinkRepository linkRepository;
    private final TenantRepository tenantRepository;

    public LinkService(FactLinkRepository linkRepository,
                       TenantRepository tenantRepository) {
        this.linkRepository = linkRepository;
        this.tenantRepository = tenantRepository;
    }

    // ================= CREATE =================
    public LinkDto create(CreateLinkPayload payload) {
        // The type is checked first, so a payload with a bad type and no url reports the type
        // error.
        AttachableEntityType type = requireEntityType(payload.getEntityType());

        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("entityId is required");
        }
        // A url of only spaces is rejected; a padded one such as " a " is stored trimmed as "a".
        // The label is not checked and may be null.
        if (payload.getUrl() == null || payload.getUrl().isBlank()) {
            throw new IllegalArgumentException("url is required");
        }

        // The tenant is loaded only after validation passes, and creation fails if the current
        // tenant id has no row.
        Tenant tenant = requireTenant();

        FactLink link = new FactLink();
        link.setTenant(tenant);
        // The enum name is stored, so list must query with the same canonical name.
        link.setEntityType(type.name());
        link.setEntityId(payload.getEntityId());
        link.setUrl(payload.getUrl().trim());
        link.setLabel(payload.getLabel());
        stampCreate(link);

        // The saved instance is used so the returned DTO carries the generated id.
        link = linkRepository.save(link);
        return toDto(link);
    }

    // ================= LIST =================
    @Transactional(readOnly = true)
    public List<LinkDto> list(String entityType, Long entityId) {
        AttachableEntityType type = requireEntityType(entityType);

        if (entityId == null) {
            throw new IllegalArgumentException("entityId is required");
        }

        // Unlike create, the tenant id is used directly without loading the Tenant row.
        Integer tenantId = TenantContext.getCurrentTenant();
        return linkRepository
                .findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
                        tenantId, type.name(), entityId)
                .stream()
                .map(this::toDto)
                .toList();
    }

    // ================= DELETE =================
    public void delete(Long linkId) {
        // Deleting a link twice, or one from another tenant, fails as not found because the lookup
        // skips deleted rows and filters by tenant.
        FactLink link = getById(linkId);
        // The row is kept and only flagged, so later lists and lookups hide it.
        link.setIsDeleted(true);
        stampUpdate(link);
        linkRepository.save(link);
    }

    // ================= INTERNAL =================
    private FactLink getById(Long linkId) {
        if (linkId == null) {
            throw new IllegalArgumentException("Link ID is required");
        }
        return linkRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        linkId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Link not found with ID: " + linkId));
    }

    /**
     * Any name that fromName does not resolve becomes an IllegalArgumentException quoting that
     * name.
     */
    private AttachableEntityType requireEntityType(String entityType) {
        return AttachableEntityType.fromName(entityType)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Invalid entityType: " + entityType));
    }

    private LinkDto toDto(FactLink l) {
        return new LinkDto(
                l.getId(),
                l.getEntityType(),
                l.getEntityId(),
                l.getUrl(),
                l.getLabel(),
                l.getCreatedAt()
        );
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Tenant not found with ID: " + tenantId));
    }

    private void stampCreate(FactLink entity) {
        // One Instant feeds both timestamps so a new link starts with equal created and updated
        // times.
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Only the update fields change; the creation stamp is left as set by stampCreate.
     */
    private void stampUpdate(FactLink entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
