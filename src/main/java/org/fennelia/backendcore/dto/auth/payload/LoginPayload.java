package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Email and password of a LOGIN event.
 */
@Getter
@Setter
public class LoginPayload implements Serializable {
    private String email;
    /**
     * Not transient, so it is kept when this object is serialized.
     */
    private String password;
}
