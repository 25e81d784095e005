/*
 * Holds the branding and text settings returned to a client: titles, login screen wording, logo
 * and favicon locations, colours, footer text and a support address. There are twelve string
 * fields, each with a plain getter and setter. Values are stored exactly as given, so any of them
 * may be null, empty or any text.
 */
package org.fennelia.backendcore.dto.appsettings;

public class AppSettingsResponse {
  private String appTitle;
  private String appSubtitle;
  private String documentTitle;
  private String copyrightHolder;
  private String loginWelcomeMessage;
  private String loginSignInLabel;
  /**
   * Only a string: nothing here checks that it or faviconUrl holds a usable link.
   */
  private String logoUrl;
  private String faviconUrl;
  /**
   * Held as free text, like loginBackgroundColor; nothing parses or checks the colour format.
   */
  private String primaryColor;
  private String loginBackgroundColor;
  private String footerText;
  /**
   * Stored as given, with no check that it is a well-formed address.
   */
  private String supportEmail;

  public String getAppTitle() {
    return appTitle;
  }

  public void setAppTitle(String appTitle) {
    this.appTitle = appTitle;
  }

  public String getAppSubtitle() {
    return appSubtitle;
  }

  public void setAppSubtitle(String appSubtitle) {
    this.appSubtitle = appSubtitle;
  }

  public String getDocumentTitle() {
    return documentTitle;
  }

  public void setDocumentTitle(String documentTitle) {
    this.documentTitle = documentTitle;
  }

  public String getCopyrightHolder() {
    return copyrightHolder;
  }

  public void setCopyrightHolder(String copyrightHolder) {
    this.copyrightHolder = copyrightHolder;
  }

  public String getLoginWelcomeMessage() {
    return loginWelcomeMessage;
  }

  public void setLoginWelcomeMessage(String loginWelcomeMessage) {
    this.loginWelcomeMessage = loginWelcomeMessage;
  }

  public String getLoginSignInLabel() {
    return loginSignInLabel;
  }

  public void setLoginSignInLabel(String loginSignInLabel) {
    this.loginSignInLabel = loginSignInLabel;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }

  public String getFaviconUrl() {
    return faviconUrl;
  }

  public void setFaviconUrl(String faviconUrl) {
    this.faviconUrl = faviconUrl;
  }

  public String getPrimaryColor() {
    return primaryColor;
  }

  public void setPrimaryColor(String primaryColor) {
    this.primaryColor = primaryColor;
  }

  public String getLoginBackgroundColor() {
    return loginBackgroundColor;
  }

  public void setLoginBackgroundColor(String loginBackgroundColor) {
    this.loginBackgroundColor = loginBackgroundColor;
  }

  public String getFooterText() {
    return footerText;
  }

  public void setFooterText(String footerText) {
    this.footerText = footerText;
  }

  public String getSupportEmail() {
    return supportEmail;
  }

  public void setSupportEmail(String supportEmail) {
    this.supportEmail = supportEmail;
  }
}
