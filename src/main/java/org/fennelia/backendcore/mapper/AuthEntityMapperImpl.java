/*
 * Spring component implementing AuthEntityMapper. For a null command it returns null. Otherwise it
 * copies the tenant, password fields, user type and super-admin flag, normalises names and email,
 * enables the user and stamps the audit fields through afterUserCreate.
 */
package org.fennelia.backendcore.mapper;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.auth.command.BuildUserCommand;
import org.fennelia.backendcore.entity.User;

@Component
public class AuthEntityMapperImpl implements AuthEntityMapper {

    @Override
    public User toUser(BuildUserCommand command) {
        if ( command == null ) {
            return null;
        }

        User user = new User();

        user.setTenant( command.tenant() );
        user.setPasswordSalt( command.passwordSalt() );
        user.setPasswordHash( command.passwordHash() );
        user.setUserType( command.userType() );
        user.setIsSuperAdmin( command.superAdmin() );
        user.setFirstName( command.name().getFirstName().trim() );
        user.setLastName( command.name().getLastName().trim() );
        user.setEmail( command.email().trim().toLowerCase() );
        user.setIsEnabled( true );

        afterUserCreate( user );

        return user;
    }
}
