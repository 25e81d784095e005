/*
 * Maps one input of a form, with its key, label, type, required flag, order and JSON config; it is
 * linked only to its parent form and carries no audit or deletion columns.
 */
package org.fennelia.backendcore.entity;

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
 * One field of a website form, in sort order.
 */
@Entity
@Getter
@Setter
public class DimWebFormField {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "form_id")
    private DimWebForm form;
    private String fieldKey;
    private String label;
    private String fieldType;
    /**
     * New fields default to optional and position 0.
     */
    private Boolean isRequired = false;
    private Integer sortOrder = 0;
    @Column(columnDefinition = "TEXT")
    private String configJson;
}
