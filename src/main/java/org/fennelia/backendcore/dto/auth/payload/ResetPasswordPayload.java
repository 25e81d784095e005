package org.fennelia.backendcore.dto.auth.payload;

import java.io.Serializable;
import lombok.Getter;
import lombok.Setter;

/**
 * Email, emailed code and new password of a RESET_PASSWORD event.
 */
@Getter
@Setter
public class ResetPasswordPayload implements Serializable {
    private String email;
    /**
     * A String, so a code like 012345 keeps its leading zero.
     */
    private String otp;
    private String newPassword;
}
