package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * The configuration of an AI agent for a tenant, found by its agent code: model, system prompt and encrypted API key.
 */
@Entity
@Getter
@Setter
public class DimAgentConfig {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer tenantId;
    private Integer userId;
    private String agentCode;
    private String agentName;
    private String provider;
    private String modelName;
    @Column(columnDefinition = "TEXT")
    private String systemPrompt;
    /**
     * The API key is held only in encrypted form; TEXT allows ciphertext longer than the default
     * VARCHAR length.
     */
    @Column(columnDefinition = "TEXT")
    private String secretKeyEncrypted;
    private Boolean isClone = false;
    /**
     * isActive defaults to true for new instances, while isClone and isDeleted default to false.
     */
    private Boolean isActive = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
