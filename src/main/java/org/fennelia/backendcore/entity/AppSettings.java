/*
 * JPA entity holding branding and login-screen strings, one column per field, with getters and
 * setters generated by Lombok.
 */
package org.fennelia.backendcore.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * The single platform row of branding and login-screen settings.
 */
@Entity
@Getter
@Setter
public class AppSettings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String appTitle;
    private String appSubtitle;
    private String documentTitle;
    private String copyrightHolder;
    /**
     * TEXT columns here and below hold values that may exceed a default varchar column, such as
     * URLs and long messages. The unannotated strings take the persistence provider's default
     * column length.
     */
    @Column(columnDefinition = "TEXT")
    private String loginWelcomeMessage;
    private String loginSignInLabel;
    @Column(columnDefinition = "TEXT")
    private String logoUrl;
    @Column(columnDefinition = "TEXT")
    private String faviconUrl;
    private String primaryColor;
    private String loginBackgroundColor;
    @Column(columnDefinition = "TEXT")
    private String footerText;
    private String supportEmail;
}
