/*
 * Immutable record bundling what building a user needs: a person name, email, password salt and
 * hash, owning tenant, user type and a super-admin flag.
 */
package org.fennelia.backendcore.dto.auth.command;

import org.fennelia.backendcore.dto.shared.PersonNameDto;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.UserType;

public record BuildUserCommand(
        PersonNameDto name,
        String email,
        String passwordSalt,
        String passwordHash,
        Tenant tenant,
        UserType userType,
        boolean superAdmin
) {
}
