/*
 * Converts mail account payloads into DimMailAccount entities and entities into MailAccountDto,
 * keeping the connection settings (host, port, useSsl, username) as a JSON string in the entity's
 * config field through WebJsonHelper. Creation builds a fresh config map from the payload, update
 * parses the stored JSON and overwrites only the keys the payload supplies, and toDto parses it
 * back into typed fields. Create and update both stamp the user read from TenantContext when they
 * are called.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.communication.MailAccountDto;
import org.fennelia.backendcore.dto.communication.payload.CreateMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMailAccountPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

@Component
public class MailEntityMapper {

    private final WebJsonHelper jsonHelper;

    public MailEntityMapper(WebJsonHelper jsonHelper) {
        this.jsonHelper = jsonHelper;
    }

    public DimMailAccount toAccountEntity(CreateMailAccountPayload payload, Tenant tenant, Business business) {
        DimMailAccount account = new DimMailAccount();
        account.setTenant(tenant);
        account.setBusiness(business);
        // The current user becomes both the owner here and the creator below.
        account.setOwnerUserId(TenantContext.getCurrentUser());
        account.setDisplayName(payload.getDisplayName());
        account.setEmailAddress(payload.getEmailAddress());
        account.setProviderType(payload.getProviderType());
        // New accounts start as PENDING whatever the payload says.
        account.setStatus("PENDING");
        account.setConfigJson(jsonHelper.mapToJson(
                buildConfigMap(payload.getHost(), payload.getPort(), payload.getUseSsl(), payload.getUsername())));

        // One Instant is reused so createdAt and updatedAt are equal on a new row.
        Instant now = Instant.now();
        account.setIsDeleted(false);
        account.setCreatedAt(now);
        account.setUpdatedAt(now);
        account.setCreatedBy(TenantContext.getCurrentUser());
        return account;
    }

    public void updateAccountEntity(UpdateMailAccountPayload payload, DimMailAccount entity, Business business) {
        if (payload.getDisplayName() != null) {
            entity.setDisplayName(payload.getDisplayName());
        }
        // A payload businessId with no resolved business clears the link; for example businessId 7
        // with business null sets the business to null.
        if (business != null || payload.getBusinessId() != null) {
            entity.setBusiness(business);
        }

        // Merge non-null config fields into existing config
        Map<String, Object> config = jsonHelper.jsonToMap(entity.getConfigJson());
        // For example stored {"host":"a","port":993} with only port 995 in the payload becomes
        // {"host":"a","port":995}; a null payload field cannot remove an existing key.
        if (payload.getHost() != null) config.put("host", payload.getHost());
        if (payload.getPort() != null) config.put("port", payload.getPort());
        if (payload.getUseSsl() != null) config.put("useSsl", payload.getUseSsl());
        if (payload.getUsername() != null) config.put("username", payload.getUsername());
        entity.setConfigJson(jsonHelper.mapToJson(config));

        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    public MailAccountDto toDto(DimMailAccount entity, String ownerLabel) {
        Map<String, Object> config = jsonHelper.jsonToMap(entity.getConfigJson());
        MailAccountDto dto = new MailAccountDto();
        dto.setMailAccountId(entity.getId());
        dto.setBusinessId(entity.getBusiness() != null ? entity.getBusiness().getId() : null);
        dto.setOwnerUserId(entity.getOwnerUserId());
        dto.setOwnerLabel(ownerLabel);
        dto.setDisplayName(entity.getDisplayName());
        dto.setEmailAddress(entity.getEmailAddress());
        dto.setProviderType(entity.getProviderType());
        dto.setStatus(entity.getStatus());
        dto.setHost((String) config.get("host"));
        Object port = config.get("port");
        // Any Number read from the JSON is accepted and narrowed with intValue; a missing key or
        // another type gives null.
        dto.setPort(port instanceof Number n ? n.intValue() : null);
        Object useSsl = config.get("useSsl");
        // A missing key or a non-Boolean value gives null rather than false.
        dto.setUseSsl(useSsl instanceof Boolean b ? b : null);
        dto.setUsername((String) config.get("username"));
        // Only the presence of a non-blank stored secret is reported; the secret value is not
        // copied into the DTO.
        dto.setHasSecret(entity.getSecretEncrypted() != null && !entity.getSecretEncrypted().isBlank());
        dto.setLastSyncedAt(entity.getLastSyncedAt());
        dto.setLastError(entity.getLastError());
        dto.setCreatedAt(entity.getCreatedAt());
        dto.setUpdatedAt(entity.getUpdatedAt());
        return dto;
    }

    /**
     * Null arguments leave their keys out, so the JSON holds only supplied settings and is an
     * empty object when all are null.
     */
    private Map<String, Object> buildConfigMap(String host, Integer port, Boolean useSsl, String username) {
        Map<String, Object> config = new HashMap<>();
        if (host != null) config.put("host", host);
        if (port != null) config.put("port", port);
        if (useSsl != null) config.put("useSsl", useSsl);
        if (username != null) config.put("username", username);
        return config;
    }
}
