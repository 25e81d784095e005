package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * One user's grant on one module (an AppModule name) at READ or WRITE level.
 */
@Entity
@Getter
@Setter
public class UserModuleAccess {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private Integer tenantId;
    private Integer userId;
    /**
     * Plain strings: the column does not enforce an AppModule name, nor accessLevel READ or WRITE.
     */
    private String module;
    private String accessLevel;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Instant updatedAt;
}
