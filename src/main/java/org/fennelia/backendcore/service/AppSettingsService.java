/*
 * Reads the one configured app settings row and copies its branding and login display fields into
 * a response object, inside a read-only transaction. An empty settings table is reported as an
 * IllegalStateException.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.appsettings.AppSettingsResponse;
import org.fennelia.backendcore.entity.AppSettings;
import org.fennelia.backendcore.repository.AppSettingsRepository;

@Service
@Transactional(readOnly = true)
public class AppSettingsService {

    private final AppSettingsRepository appSettingsRepository;

    public AppSettingsService(AppSettingsRepository appSettingsRepository) {
        this.appSettingsRepository = appSettingsRepository;
    }

    public AppSettingsResponse getAppSettings() {
        // findAll with findFirst has no ordering, so if several rows exist, which one is returned
        // depends on repository order.
        AppSettings settings = appSettingsRepository.findAll().stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("app_settings has no row configured"));

        // Fields are copied one by one, so a new settings column reaches the response only if it
        // is also set here.
        AppSettingsResponse response = new AppSettingsResponse();
        response.setAppTitle(settings.getAppTitle());
        response.setAppSubtitle(settings.getAppSubtitle());
        response.setDocumentTitle(settings.getDocumentTitle());
        response.setCopyrightHolder(settings.getCopyrightHolder());
        response.setLoginWelcomeMessage(settings.getLoginWelcomeMessage());
        response.setLoginSignInLabel(settings.getLoginSignInLabel());
        response.setLogoUrl(settings.getLogoUrl());
        response.setFaviconUrl(settings.getFaviconUrl());
        response.setPrimaryColor(settings.getPrimaryColor());
        response.setLoginBackgroundColor(settings.getLoginBackgroundColor());
        response.setFooterText(settings.getFooterText());
        response.setSupportEmail(settings.getSupportEmail());
        return response;
    }
}
