/*
 * Links a user id to a social account id within a tenant using plain ids. No uniqueness is
 * declared, so the mapping does not block repeated grants, and isDeleted starts false.
 */
package org.fennelia.backendcore.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A grant giving one user access to a social account.
 */
@Entity
@Getter
@Setter
public class FactSocialAccountAccess {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Long socialAccountId;
    private Integer userId;
    private Boolean isDeleted = false;
}
