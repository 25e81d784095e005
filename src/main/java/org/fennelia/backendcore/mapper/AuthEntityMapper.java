/*
 * Declares how a BuildUserCommand becomes a new User. Command fields are copied, names are
 * trimmed, email is trimmed and lower-cased, and isEnabled is fixed to true. An after-mapping hook
 * then fills the audit columns. The command is read through record-style accessors such as name()
 * and email().
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.fennelia.backendcore.dto.auth.command.BuildUserCommand;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.util.TenantContext;

/**
 * MapStruct mapper for auth entities.
 * Handles USER creation from already-resolved infrastructure
 * (Password hashed, Tenant resolved by {@link BuildUserCommand}).
 */
@Mapper(componentModel = "spring",
        unmappedTargetPolicy = ReportingPolicy.IGNORE,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AuthEntityMapper {

    /**
     * id is ignored, so a new User never carries an id from the command. Each expression calls
     * methods on its value, so a null name, first name, last name or email makes toUser throw
     * NullPointerException. For example, an email of " Mixed.Case " is stored as "mixed.case".
     */
    @Mappings({
        @Mapping(target = "id", ignore = true),

        @Mapping(target = "tenant",
                 source = "command.tenant"),

        @Mapping(target = "firstName",
                 expression = "java(command.name().getFirstName().trim())"),
        @Mapping(target = "lastName",
                 expression = "java(command.name().getLastName().trim())"),
        @Mapping(target = "email",
                 expression = "java(command.email().trim().toLowerCase())"),

        @Mapping(target = "passwordSalt",
                 source = "command.passwordSalt"),
        @Mapping(target = "passwordHash",
                 source = "command.passwordHash"),

        @Mapping(target = "userType",
                 source = "command.userType"),

        @Mapping(target = "isSuperAdmin",
                 source = "command.superAdmin"),

        @Mapping(target = "isEnabled",
                 constant = "true")
    })
    User toUser(BuildUserCommand command);

    /**
     * Runs after every field is copied. createdAt and updatedAt share one Instant, isDeleted
     * starts false and createdBy is the TenantContext user.
     */
    @AfterMapping
    default void afterUserCreate(@MappingTarget User entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
    }
}
