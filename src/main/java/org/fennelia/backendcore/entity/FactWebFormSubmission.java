/*
 * Records one form post for a site: the raw data as JSON text, the ipHash and user agent, and the
 * id of the opportunity created from it. Form and site are optional lazy links.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * One submission of a website form: the submitted data as JSON and the CRM opportunity created from it.
 */
@Entity
@Getter
@Setter
public class FactWebFormSubmission {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "form_id")
    private DimWebForm form;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    /**
     * A TEXT column; the entity neither parses nor checks the JSON.
     */
    @Column(columnDefinition = "TEXT")
    private String dataJson;
    private String ipHash;
    @Column(columnDefinition = "TEXT")
    private String userAgent;
    /**
     * A plain id rather than a mapped relation, null until an opportunity is linked.
     */
    private Long opportunityId;
    private Instant createdAt;
}
