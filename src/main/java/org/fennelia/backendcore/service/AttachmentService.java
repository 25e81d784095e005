/*
 * Stores uploaded files on the local filesystem and records each one as a FactAttachment row for
 * the current tenant taken from TenantContext. It also lists, reads back and soft-deletes those
 * rows. Upload checks the entity type, entity id, size and MIME type, writes the file under upload
 * root, tenant id, entity type and entity id with a random UUID name, and then saves the metadata.
 * Listing, download and delete each match only rows of the current tenant not flagged deleted.
 * Deletion sets the flag and leaves the stored file on disk.
 */
package org.fennelia.backendcore.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.config.AbosAttachmentProperties;
import org.fennelia.backendcore.dto.attachment.AttachmentDto;
import org.fennelia.backendcore.entity.FactAttachment;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.AttachableEntityType;
import org.fennelia.backendcore.repository.FactAttachmentRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Attachment Service
 * 
 * Handles file uploads, downloads, listing, and soft deletion
 * Files are stored on the local filesystem under a tenant-isolated directory
 * structure: {upload-root}/{tenantId}/{entityType}/{entityId}/{uuid}{extension}
 * 
 * Multi-tenant data isolation enforced via TenantContext
 */
@Service
@Transactional
public class AttachmentService {

    private final FactAttachmentRepository attachmentRepository;
    private final TenantRepository tenantRepository;
    private final AbosAttachmentProperties attachmentProperties;

    public AttachmentService(FactAttachmentRepository attachmentRepository,
            TenantRepository tenantRepository,
            AbosAttachmentProperties attachmentProperties) {
        this.attachmentRepository = attachmentRepository;
        this.tenantRepository = tenantRepository;
        this.attachmentProperties = attachmentProperties;
    }

    /**
     * Result of downloading an attachment file.
     */
    public record DownloadedFile(byte[] bytes, String filename, String mimeType) {
    }

    /**
     * Upload a file and record its metadata as a FactAttachment.
     */
    public AttachmentDto upload(String entityType, Long entityId, MultipartFile file) {
        // The entity type is resolved first, so an unknown name fails before any other check, and
        // the enum name rather than the caller's string goes into the path and the row.
        AttachableEntityType type = requireEntityType(entityType);
        if (entityId == null) {
            throw new IllegalArgumentException("entityId is required");
        }
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("File is required");
        }

        // Validate file size
        if (file.getSize() > attachmentProperties.getMaxFileSizeBytes()) {
            // Integer division rounds the reported limit down: a 5,500,000-byte limit divided by
            // 1,048,576 appears as "5MB".
            throw new IllegalArgumentException("File exceeds the maximum allowed size of "
                    + (attachmentProperties.getMaxFileSizeBytes() / (1024 * 1024)) + "MB");
        }

        // Validate MIME type
        String contentType = file.getContentType();
        // The comparison ignores case, so "IMAGE/PNG" matches an allowed "image/png". A missing
        // content type is rejected.
        if (contentType == null || attachmentProperties.getAllowedMimeTypes().stream()
                .noneMatch(contentType::equalsIgnoreCase)) {
            throw new IllegalArgumentException("Unsupported file type: '" + contentType + "'. Allowed: "
                    + String.join(", ", attachmentProperties.getAllowedMimeTypes()));
        }

        // The tenant is loaded only after all input checks pass, so bad input fails without a
        // repository lookup.
        Tenant tenant = requireTenant();

        // Validate extension
        String originalFilename = file.getOriginalFilename();
        // Only the extension is taken from the client's name, so the original filename never
        // becomes a path segment.
        String extension = extractSafeExtension(originalFilename);

        // A random UUID name keeps two uploads with the same original name in one directory from
        // overwriting each other. For example, "report.PDF" is stored as the UUID followed by
        // ".pdf".
        String storedFilename = UUID.randomUUID() + extension;

        try {
            // Build tenant-isolated directory path: {root}/{tenantId}/{entityType}/{entityId}/
            Path targetDir = Path.of(
                    attachmentProperties.getUploadRoot(),
                    String.valueOf(tenant.getId()),
                    type.name(),
                    String.valueOf(entityId));
            // The call also succeeds when the directory already exists, so later uploads for the
            // same entity reuse it.
            Files.createDirectories(targetDir);

            Path targetPath = targetDir.resolve(storedFilename);
            // The file is written before the row is saved. An IOException here or from
            // createDirectories is rethrown as IllegalStateException, and no row is saved.
            file.transferTo(targetPath);

            FactAttachment attachment = new FactAttachment();
            attachment.setTenant(tenant);
            attachment.setEntityType(type.name());
            attachment.setEntityId(entityId);
            // An absolute path is recorded, so download reads the same file even if the working
            // directory changes later.
            attachment.setStoragePath(targetPath.toAbsolutePath().toString());
            // The unmodified client filename is kept only as metadata and is returned as the
            // download filename.
            attachment.setOriginalFilename(file.getOriginalFilename());
            attachment.setMimeType(contentType);
            attachment.setSizeBytes(file.getSize());
            // Stamping sets isDeleted to false, which makes the row visible to the IsDeletedFalse
            // lookups.
            stampCreate(attachment);

            attachment = attachmentRepository.save(attachment);
            return toDto(attachment);
        } catch (IOException e) {
            throw new IllegalStateException("Failed to store uploaded file", e);
        }
    }

    /**
     * List all non-deleted attachments for an entity, ordered by newest first.
     */
    @Transactional(readOnly = true)
    public List<AttachmentDto> list(String entityType, Long entityId) {
        AttachableEntityType type = requireEntityType(entityType);
        if (entityId == null) {
            throw new IllegalArgumentException("entityId is required");
        }
        // Unlike upload, listing does not confirm that the tenant exists; it only filters by its
        // id.
        Integer tenantId = TenantContext.getCurrentTenant();
        return attachmentRepository
                .findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(tenantId, type.name(),
                        entityId)
                .stream()
                .map(this::toDto)
                .toList();
    }

    /**
     * Read an attachment file for download.
     */
    @Transactional(readOnly = true)
    public DownloadedFile download(Long attachmentId) {
        FactAttachment attachment = getById(attachmentId);
        try {
            // The whole file is read into memory; its size was bounded by the limit checked at
            // upload.
            byte[] bytes = Files.readAllBytes(Path.of(attachment.getStoragePath()));
            return new DownloadedFile(bytes, attachment.getOriginalFilename(), attachment.getMimeType());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to read stored file", e);
        }
    }

    /**
     * Soft-delete an attachment (mark isDeleted = true).
     */
    public void delete(Long attachmentId) {
        FactAttachment attachment = getById(attachmentId);
        // Only the flag changes. Because getById excludes deleted rows, a second delete of the
        // same id fails with "not found".
        attachment.setIsDeleted(true);
        stampUpdate(attachment);
        attachmentRepository.save(attachment);
    }

    private FactAttachment getById(Long attachmentId) {
        if (attachmentId == null) {
            throw new IllegalArgumentException("Attachment ID is required");
        }
        // Filtering by tenant means another tenant's attachment id fails with the same "not found"
        // error as an id that does not exist.
        return attachmentRepository
                .findByIdAndTenantIdAndIsDeletedFalse(attachmentId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Attachment not found with ID: " + attachmentId));
    }

    private AttachableEntityType requireEntityType(String entityType) {
        return AttachableEntityType.fromName(entityType)
                .orElseThrow(() -> new IllegalArgumentException("Invalid entityType: " + entityType));
    }

    /**
     * Sanitizes the file extension to prevent path traversal or
     * unexpected extensions.
     */
    private static String extractSafeExtension(String originalFilename) {
        if (originalFilename == null) {
            return "";
        }
        int dot = originalFilename.lastIndexOf('.');
        // A name without a dot, such as "notes", or one ending in a dot, such as "archive.", gets
        // no extension.
        if (dot < 0 || dot == originalFilename.length() - 1) {
            return "";
        }
        // The substring keeps the leading dot and uses only the last one, so "a.tar.GZ" gives
        // ".gz".
        String ext = originalFilename.substring(dot).toLowerCase();
        // Allow only alphanumeric characters in the extension
        return ext.matches("\\.[a-z0-9]{1,10}") ? ext : "";
    }

    private AttachmentDto toDto(FactAttachment a) {
        return new AttachmentDto(
                a.getId(),
                a.getEntityType(),
                a.getEntityId(),
                a.getOriginalFilename(),
                a.getMimeType(),
                a.getSizeBytes(),
                a.getCreatedAt());
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    /**
     * Both timestamps share one Instant, so a new row has createdAt equal to updatedAt.
     */
    private void stampCreate(FactAttachment entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(Boolean.FALSE);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Only the update fields are touched; createdAt and createdBy keep their upload values.
     */
    private void stampUpdate(FactAttachment entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
