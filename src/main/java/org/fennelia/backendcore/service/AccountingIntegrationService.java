/*
 * Reports and changes a tenant's links to a fixed set of external accounting providers through
 * event-named entry points. Status reads merge the tenant's stored, non-deleted integration rows
 * with the supported-provider list, so each supported provider appears exactly once. The connect
 * event validates the provider name and then always ends in a BusinessException, so nothing is
 * written. The current tenant comes from TenantContext and must be set before a call.
 */
package org.fennelia.backendcore.service;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.BusinessException;
import org.fennelia.backendcore.dto.accounting.IntegrationDto;
import org.fennelia.backendcore.dto.accounting.payload.ConnectIntegrationPayload;
import org.fennelia.backendcore.entity.DimAccountingIntegration;
import org.fennelia.backendcore.repository.DimAccountingIntegrationRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Tenant connections to external accounting providers. Connecting a provider
 * currently reports "not yet configured".
 */
@Service
@Transactional
public class AccountingIntegrationService {

    /**
     * Provider names in canonical upper case; both status and connect compare against these exact
     * strings.
     */
    public static final Set<String> SUPPORTED_PROVIDERS =
            Set.of("QUICKBOOKS", "XERO", "SAGE");

    private final DimAccountingIntegrationRepository integrationRepository;
    private final WebhookPayloadMapper payloadMapper;

    public AccountingIntegrationService(DimAccountingIntegrationRepository integrationRepository,
                                        WebhookPayloadMapper payloadMapper) {
        this.integrationRepository = integrationRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * The body is mapped only when the event matches, so an unknown event fails before the body is
     * read.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CONNECT_INTEGRATION" ->
                    connectIntegration(payloadMapper.map(body, ConnectIntegrationPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The single read event ignores the body.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_INTEGRATION_STATUS" -> getIntegrationStatus();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Yields one entry per supported provider: the first stored row whose provider equals it
     * exactly, or NOT_CONNECTED. Stored rows for other providers are ignored. Example: one stored
     * XERO row gives QUICKBOOKS and SAGE as NOT_CONNECTED, then XERO with its stored status. The
     * sort fixes alphabetical order, because Set.of iteration order is unspecified.
     */
    private List<IntegrationDto> getIntegrationStatus() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<DimAccountingIntegration> existing =
                integrationRepository.findByTenantIdAndIsDeletedFalse(tenantId);
        return SUPPORTED_PROVIDERS.stream().map(provider ->
                existing.stream()
                        .filter(i -> provider.equals(i.getProvider()))
                        .findFirst()
                        .map(i -> new IntegrationDto(i.getProvider(), i.getStatus()))
                        .orElse(new IntegrationDto(provider, "NOT_CONNECTED"))
        ).sorted((a, b) -> a.getProvider().compareTo(b.getProvider())).toList();
    }

    /**
     * Trims and upper-cases the provider first, so " xero " passes validation as XERO. Null, blank
     * or unsupported names give IllegalArgumentException. A valid name reaches the
     * BusinessException naming that provider, so this method never returns normally.
     */
    private Object connectIntegration(ConnectIntegrationPayload payload) {
        String provider = payload.getProvider() != null ? payload.getProvider().trim().toUpperCase() : null;
        if (provider == null || provider.isBlank()) {
            throw new IllegalArgumentException("provider is required");
        }
        if (!SUPPORTED_PROVIDERS.contains(provider)) {
            throw new IllegalArgumentException("provider must be one of " + SUPPORTED_PROVIDERS);
        }
        throw new BusinessException("Not yet configured — requires " + provider
                + " API credentials. Contact your administrator to complete OAuth setup.");
    }
}
