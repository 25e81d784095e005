/*
 * Bundles site-wide data for a public client into one read-only object: business contact details,
 * served states, social links, primary navigation, footer columns, theme settings, and shipping
 * and cash-on-delivery amounts. Every value is passed to the single sixteen-argument constructor
 * and read back through getters, and the class has no setters.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.util.List;
import java.util.Map;

/** Site business info bundle. */
public class PublicSiteSettingsDto {
    private String companyName;
    private String tagline;
    private String phone;
    private String email;
    private String address;
    /**
     * Already a list of strings rather than raw text, so readers need no parsing step.
     */
    private List<String> statesServed;
    private List<PublicSocialLinkDto> social;
    /**
     * Each entry is a PublicNavLinkDto tree, so a top-level link can carry nested children.
     */
    private List<PublicNavLinkDto> primaryNav;
    private List<PublicFooterColumnDto> footerColumns;

    /**
     * A structured map rather than a string, while codCountriesJson below remains raw text.
     */
    private Map<String, Object> themeJson;

    // Shipping rates
    private Integer standardShippingCents;
    /**
     * The shipping integers and codCountriesJson use the same names and types as the fields in
     * UpdateWebSitePayload. This class computes no totals or fees from them.
     */
    private Integer freeShippingThresholdCents;
    private Integer expressShippingCents;
    private Integer codFeeCents;
    private Integer codMaxOrderCents;
    private String codCountriesJson;

    /**
     * Parameters are positional, and five Integer amounts sit in a row. Passing
     * expressShippingCents where standardShippingCents is expected therefore compiles and silently
     * swaps the two rates.
     */
    public PublicSiteSettingsDto(String companyName, String tagline, String phone, String email,
                                 String address, List<String> statesServed,
                                 List<PublicSocialLinkDto> social,
                                 List<PublicNavLinkDto> primaryNav,
                                 List<PublicFooterColumnDto> footerColumns,
                                 Map<String, Object> themeJson,
                                 Integer standardShippingCents, Integer freeShippingThresholdCents,
                                 Integer expressShippingCents, Integer codFeeCents,
                                 Integer codMaxOrderCents, String codCountriesJson) {
        this.companyName = companyName; this.tagline = tagline; this.phone = phone;
        this.email = email; this.address = address; this.statesServed = statesServed;
        this.social = social; this.primaryNav = primaryNav;
        this.footerColumns = footerColumns; this.themeJson = themeJson;
        this.standardShippingCents = standardShippingCents;
        this.freeShippingThresholdCents = freeShippingThresholdCents;
        this.expressShippingCents = expressShippingCents;
        this.codFeeCents = codFeeCents;
        this.codMaxOrderCents = codMaxOrderCents;
        this.codCountriesJson = codCountriesJson;
    }
    public String getCompanyName() { return companyName; }
    public String getTagline() { return tagline; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
    public String getAddress() { return address; }
    /**
     * Collection getters return the stored references, so a caller that mutates a returned list or
     * map changes this object's state.
     */
    public List<String> getStatesServed() { return statesServed; }
    public List<PublicSocialLinkDto> getSocial() { return social; }
    public List<PublicNavLinkDto> getPrimaryNav() { return primaryNav; }
    public List<PublicFooterColumnDto> getFooterColumns() { return footerColumns; }
    public Map<String, Object> getThemeJson() { return themeJson; }
    public Integer getStandardShippingCents() { return standardShippingCents; }
    public Integer getFreeShippingThresholdCents() { return freeShippingThresholdCents; }
    public Integer getExpressShippingCents() { return expressShippingCents; }
    public Integer getCodFeeCents() { return codFeeCents; }
    public Integer getCodMaxOrderCents() { return codMaxOrderCents; }
    public String getCodCountriesJson() { return codCountriesJson; }
}
