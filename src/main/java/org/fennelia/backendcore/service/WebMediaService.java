/*
 * Manages web media rows for the current tenant. It registers media from webhook payloads, stores
 * uploaded files on disk and registers them, replaces a stored file, and reads, lists, updates and
 * soft-deletes rows. Webhook events come in through the three handle methods: each normalizes the
 * event name, maps the JSON body to a payload class and switches to a private operation. Uploads
 * go through storeFile, which validates and writes the binary and returns a StoredFile record;
 * applyStoredFile copies that record onto the entity before it is saved. Site and media lookups
 * are limited to the tenant id in TenantContext and skip rows flagged deleted.
 */
package org.fennelia.backendcore.service;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.config.AbosWebMediaProperties;
import org.fennelia.backendcore.dto.web.WebMediaDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebMediaListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebMediaPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebMedia;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.DimWebMediaRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Class-level transactions cover every public method, so the after-commit hook in replaceFile has
 * an active transaction synchronization to register with. A RuntimeException from any step rolls
 * back the row changes.
 */
@Service
@Transactional
public class WebMediaService {

    private final DimWebMediaRepository mediaRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;
    /**
     * Supplies the size limit, allowed MIME types, upload root directory and public URL prefix
     * that storeFile reads.
     */
    private final AbosWebMediaProperties mediaProperties;

    public WebMediaService(
            DimWebMediaRepository mediaRepository,
            DimWebSiteRepository siteRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            WebEntityMapper entityMapper,
            AbosWebMediaProperties mediaProperties) {
        this.mediaRepository = mediaRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.mediaProperties = mediaProperties;
    }

    // -------------------------------------------------------------------------
    // Dispatchers
    // -------------------------------------------------------------------------

    public Object handleEvent(String event, JsonNode body) {
        // The switch matches on the value returned here, not on the raw header.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant entity is loaded before the body is mapped, so an unknown tenant id fails
        // first. It is handed to createMedia so the new row can reference it.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_WEB_MEDIA" -> createMedia(payloadMapper.map(body, CreateWebMediaPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded only so a context id with no tenant row fails early; the result is
        // discarded.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WEB_MEDIA" -> getMedia(payloadMapper.map(body, GetWebMediaPayload.class));
            case "GET_WEB_MEDIA_LIST" -> getMediaList(payloadMapper.map(body, GetWebMediaListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded here, unlike the other dispatchers. Update and soft delete still
     * find only media of the TenantContext tenant, through getMediaById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_MEDIA" -> updateMedia(payloadMapper.map(body, UpdateWebMediaPayload.class));
            case "SOFT_DELETE_WEB_MEDIA" -> softDeleteMedia(payloadMapper.map(body, SoftDeleteWebMediaPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // -------------------------------------------------------------------------
    // CREATE (event/payload path)
    // -------------------------------------------------------------------------

    private Map<String, Object> createMedia(CreateWebMediaPayload payload, Tenant tenant) {
        // The site must exist for the current tenant and not be deleted. Its business becomes the
        // media's business, so the payload never supplies a business.
        DimWebSite site = getSiteById(payload.getSiteId());
        Business business = site.getBusiness();

        DimWebMedia media = entityMapper.toMedia(payload, tenant, business, site);
        // The returned instance is kept because it carries the generated id that the response
        // reports.
        media = mediaRepository.save(media);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Media registered successfully");
        response.put("mediaId", media.getId());
        response.put("publicUrl", media.getPublicUrl());
        return response;
    }

    // -------------------------------------------------------------------------
    // CREATE (direct upload path)
    // -------------------------------------------------------------------------

    public WebMediaDto uploadAndRegister(Long siteId, MultipartFile file, String altText, String caption) {
        // Tenant and site are resolved before storeFile runs, so a bad site id fails before
        // anything is written to disk.
        Tenant tenant = requireTenant();
        DimWebSite site = getSiteById(siteId);
        Business business = site.getBusiness();

        StoredFile stored = storeFile(tenant.getId(), siteId, file);

        DimWebMedia media = new DimWebMedia();
        media.setTenant(tenant);
        media.setBusiness(business);
        media.setSite(site);
        applyStoredFile(media, stored);
        media.setAltText(altText);
        media.setCaption(caption);
        entityMapper.stampCreate(media);
        media = mediaRepository.save(media);

        return toDto(media);
    }

    /**
     * Replaces the file associated with an existing media row, writing
     * a fresh file to disk and deleting the previous one, without changing
     * the media row's identity.
     */
    public WebMediaDto replaceFile(Long mediaId, MultipartFile file) {
        DimWebMedia media = getMediaById(mediaId);
        // Captured before applyStoredFile overwrites storagePath, so the post-commit hook deletes
        // the file that was on the row before this call.
        String oldStoragePath = media.getStoragePath();

        // The new file goes under the media's own tenant and site directories with a fresh UUID
        // name, so it never lands on the old path.
        StoredFile stored = storeFile(media.getTenant().getId(), media.getSite().getId(), file);
        applyStoredFile(media, stored);
        entityMapper.stampUpdate(media);
        media = mediaRepository.save(media);

        // The old file is removed only after the transaction commits; if it does not commit, the
        // previous binary is still on disk and still referenced.
        if (oldStoragePath != null) {
            TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
                @Override
                public void afterCommit() {
                    try {
                        // deleteIfExists turns an already-missing file into a no-op.
                        Files.deleteIfExists(Path.of(oldStoragePath));
                    } catch (IOException ignored) {
                        // best-effort cleanup of the prior binary
                    }
                }
            });
        }

        return toDto(media);
    }

    // -------------------------------------------------------------------------
    // Shared file storage
    // -------------------------------------------------------------------------

    private record StoredFile(
            Path targetPath,
            String publicUrl,
            String originalFilename,
            String mimeType,
            long sizeBytes,
            Integer widthPx,
            Integer heightPx) {}

    /**
     * Validates the multipart file, writes it to disk under a
     * {@code {tenantId}/{siteId}/{uuid}{ext}} path, and returns the metadata
     * needed to register it as a {@link DimWebMedia} row.
     */
    private StoredFile storeFile(Integer tenantId, Long siteId, MultipartFile file) {
        // Null or zero-length uploads are rejected before any other check.
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("File is required");
        }
        // The limit is inclusive: a file of exactly getMaxFileSizeBytes passes. The message shows
        // whole megabytes by integer division. For example, a limit of 5,242,880 bytes prints 5MB,
        // and so does a limit of 5,500,000.
        if (file.getSize() > mediaProperties.getMaxFileSizeBytes()) {
            throw new IllegalArgumentException(
                    "File exceeds the maximum allowed size of "
                            + (mediaProperties.getMaxFileSizeBytes() / (1024L * 1024L)) + "MB");
        }
        String contentType = file.getContentType();
        // The client-declared content type must equal one of the allowed types, ignoring case. A
        // missing content type fails here.
        if (contentType == null || !mediaProperties.getAllowedMimeTypes().stream()
                .anyMatch(contentType::equalsIgnoreCase)) {
            throw new IllegalArgumentException(
                    "Unsupported file type: '" + contentType + "'. Allowed: "
                            + String.join(", ", mediaProperties.getAllowedMimeTypes()));
        }

        // An extension is kept only when the type Spring derives from the original filename equals
        // the declared content type; in every other case the stored name has no extension. For
        // example, 'Logo.PNG' declared as image/png gives '.png', while 'logo.png' declared as
        // image/jpeg gives ''.
        String extension = MediaTypeFactory.getMediaType(file.getOriginalFilename())
                .filter(type -> contentType.equalsIgnoreCase(type.getType() + "/" + type.getSubtype()))
                .map(type -> extractSafeExtension(file.getOriginalFilename()))
                .orElse("");
        // With a random UUID name, the client filename never becomes part of the path; it is kept
        // only as metadata in StoredFile.
        String storedFilename = UUID.randomUUID() + extension;

        try {
            // The layout is uploadRoot/tenantId/siteId. createDirectories also succeeds when the
            // directories already exist.
            Path targetDir = Path.of(mediaProperties.getUploadRoot(),
                    String.valueOf(tenantId), String.valueOf(siteId));
            Files.createDirectories(targetDir);

            Path targetPath = targetDir.resolve(storedFilename);
            file.transferTo(targetPath);

            // Width/height only available for raster images
            Integer widthPx = null;
            Integer heightPx = null;
            // Dimensions are read only for image types other than SVG. ImageIO returns null when
            // no installed reader handles the format, and a read error is swallowed, so in both
            // cases the upload succeeds with null width and height.
            if (contentType.startsWith("image/") && !"image/svg+xml".equals(contentType)) {
                try {
                    BufferedImage image = ImageIO.read(targetPath.toFile());
                    if (image != null) {
                        widthPx = image.getWidth();
                        heightPx = image.getHeight();
                    }
                } catch (IOException ignored) {
                }
            }

            // The URL mirrors the disk layout. For example, prefix '/media', tenant 3 and site 12
            // give '/media/3/12/<uuid>.png'.
            String publicUrl = mediaProperties.getPublicUrlPrefix() + "/" + tenantId + "/" + siteId + "/" + storedFilename;
            return new StoredFile(targetPath, publicUrl, file.getOriginalFilename(), contentType,
                    file.getSize(), widthPx, heightPx);
        } catch (IOException e) {
            // Directory-creation and transfer failures become IllegalStateException, which sets
            // them apart from the IllegalArgumentException used for bad input.
            throw new IllegalStateException("Failed to store uploaded file", e);
        }
    }

    /**
     * Every stored-file field overwrites the entity's value, including null dimensions. So
     * replacing an image with a non-image clears the old width and height.
     */
    private void applyStoredFile(DimWebMedia media, StoredFile stored) {
        // The absolute path is stored because replaceFile later passes it to Files.deleteIfExists.
        media.setStoragePath(stored.targetPath().toAbsolutePath().toString());
        media.setPublicUrl(stored.publicUrl());
        media.setOriginalFilename(stored.originalFilename());
        media.setMimeType(stored.mimeType());
        media.setSizeBytes(stored.sizeBytes());
        media.setWidthPx(stored.widthPx());
        media.setHeightPx(stored.heightPx());
    }

    /**
     * Returns the lowercase final suffix including the dot. It returns empty when there is no dot,
     * when the dot is last, or when the suffix is not 1 to 10 ASCII letters or digits. For
     * example, 'a.JPG' gives '.jpg', 'archive.tar.gz' gives '.gz', and 'x.' and 'x.we b' give ''.
     */
    private static String extractSafeExtension(String originalFilename) {
        if (originalFilename == null) {
            return "";
        }
        int dot = originalFilename.lastIndexOf('.');
        if (dot < 0 || dot == originalFilename.length() - 1) {
            return "";
        }
        String ext = originalFilename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,10}") ? ext : "";
    }

    // -------------------------------------------------------------------------
    // Queries / mutations
    // -------------------------------------------------------------------------

    private WebMediaDto getMedia(GetWebMediaPayload payload) {
        return toDto(getMediaById(payload.getMediaId()));
    }

    private Page<WebMediaDto> getMediaList(GetWebMediaListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Whitespace-only search text is passed to findForList as null.
        String search = blankToNull(payload.getSearch());
        // Results are newest first by createdAt. PageRequest.of throws IllegalArgumentException
        // for a negative page or a size below 1.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.DESC, "createdAt"));
        // The tenant filter comes from TenantContext, not from the payload; the payload supplies
        // only the site id and the search text.
        Page<DimWebMedia> page = mediaRepository.findForList(tenantId, payload.getSiteId(), search, pageable);
        return page.map(this::toDto);
    }

    private Map<String, Object> updateMedia(UpdateWebMediaPayload payload) {
        // Only non-deleted media of the current tenant can be updated. The changes come from
        // entityMapper onto the loaded entity.
        DimWebMedia media = getMediaById(payload.getMediaId());
        entityMapper.updateMedia(payload, media);
        mediaRepository.save(media);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Media updated successfully");
        response.put("mediaId", media.getId());
        return response;
    }

    private Map<String, Object> softDeleteMedia(SoftDeleteWebMediaPayload payload) {
        DimWebMedia media = getMediaById(payload.getMediaId());
        // Only the flag is set; the row and its stored file remain. After this, getMediaById no
        // longer finds the row, so later get, update, replace or delete calls fail with 'Media not
        // found'.
        media.setIsDeleted(true);
        entityMapper.stampUpdate(media);
        mediaRepository.save(media);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Media soft deleted successfully");
        response.put("mediaId", media.getId());
        return response;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private WebMediaDto toDto(DimWebMedia m) {
        // The site id is read through the site association. The DTO carries both the server
        // storage path and the public URL.
        return new WebMediaDto(
                m.getId(),
                m.getSite().getId(),
                m.getStoragePath(),
                m.getPublicUrl(),
                m.getOriginalFilename(),
                m.getMimeType(),
                m.getSizeBytes(),
                m.getWidthPx(),
                m.getHeightPx(),
                m.getAltText(),
                m.getCaption(),
                m.getCreatedAt(),
                m.getUpdatedAt());
    }

    /**
     * A null id fails before any query. Otherwise the site must belong to the tenant in
     * TenantContext and not be soft-deleted, so a site of another tenant fails with the same
     * message as a missing one.
     */
    private DimWebSite getSiteById(Long siteId) {
        if (siteId == null) {
            throw new IllegalArgumentException("Site ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * Same scoping as getSiteById: media of another tenant, or media already soft-deleted, read as
     * not found.
     */
    private DimWebMedia getMediaById(Long mediaId) {
        if (mediaId == null) {
            throw new IllegalArgumentException("Media ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return mediaRepository.findByIdAndTenantIdAndIsDeletedFalse(mediaId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Media not found with ID: " + mediaId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // If TenantContext holds no id, Spring Data's findById rejects the null with
        // IllegalArgumentException.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    /**
     * Keeps the original, untrimmed value when it has non-whitespace content, so '  cat ' stays '
     * cat '. Null, '' and '   ' become null.
     */
    private static String blankToNull(String value) {
        return (value == null || value.trim().isEmpty()) ? null : value;
    }
}
