/*
 * Maps a row of the users table: tenant, email, password salt and hash, names, type, optional
 * role, flags, one-time-code fields and audit fields. Jackson leaves out the hash, salt and
 * one-time-code fields when an instance is serialised.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import com.fasterxml.jackson.annotation.JsonIgnore;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;
import lombok.Getter;
import lombok.Setter;

import org.fennelia.backendcore.model.enums.UserType;

/**
 * A sign-in account of one tenant. Passwords are kept as salt and hash (see PasswordService).
 */
@Entity
@Table(name = "users")
@Getter
@Setter
public class User {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * The email is required but has no unique constraint in this mapping.
     */
    @Column(nullable = false)
    private String email;
    @JsonIgnore
    private String passwordHash;
    @JsonIgnore
    private String passwordSalt;
    private String firstName;
    private String lastName;
    private String department;
    /**
     * Stored as the enum constant's name, so renaming a UserType constant leaves existing rows
     * unreadable.
     */
    @Enumerated(EnumType.STRING)
    private UserType userType;
    /**
     * The role is optional; a user without one has a null role_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "role_id")
    private Role role;
    /**
     * A new user starts as not a super admin, enabled and not deleted.
     */
    private Boolean isSuperAdmin = false;
    private Boolean isEnabled = true;
    @JsonIgnore
    private String otpCode;
    @JsonIgnore
    private Instant otpExpiresAt;
    /**
     * Counts failed one-time-code tries; it starts as null, not zero.
     */
    @JsonIgnore
    private Integer otpFailedAttempts;
    private Instant lastLoginAt;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
