/*
 * Holds the body of an auth webhook as four optional nested payloads, for login, token refresh,
 * forgot password and reset password. Each is set and read through plain accessors, and none is
 * required here. The class does not check which one matches the X-Event header or that only one is
 * sent, so the handler reads the field for its event and must allow null.
 */
package org.fennelia.backendcore.dto.auth;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.auth.payload.ForgotPasswordPayload;
import org.fennelia.backendcore.dto.auth.payload.LoginPayload;
import org.fennelia.backendcore.dto.auth.payload.RefreshTokenPayload;
import org.fennelia.backendcore.dto.auth.payload.ResetPasswordPayload;

@Schema(description = "Auth webhook body. Send exactly one nested object matching the X-Event header.")
public class AuthEventRequest implements Serializable {
  /**
   * Each field stays null unless the body carried that key; setting one leaves the others
   * unchanged.
   */
  @Schema(description = "Payload for LOGIN event") private LoginPayload login;
  @Schema(description = "Payload for REFRESH_TOKEN event") private RefreshTokenPayload refreshToken;
  @Schema(description = "Payload for FORGOT_PASSWORD event") private ForgotPasswordPayload forgotPassword;
  @Schema(description = "Payload for RESET_PASSWORD event") private ResetPasswordPayload resetPassword;

  public RefreshTokenPayload getRefreshToken() {
    return refreshToken;
  }

  public void setRefreshToken(RefreshTokenPayload refreshToken) {
    this.refreshToken = refreshToken;
  }

  public LoginPayload getLogin() {
    return login;
  }

  public void setLogin(LoginPayload login) {
    this.login = login;
  }

  public ForgotPasswordPayload getForgotPassword() {
    return forgotPassword;
  }

  public void setForgotPassword(ForgotPasswordPayload forgotPassword) {
    this.forgotPassword = forgotPassword;
  }

  public ResetPasswordPayload getResetPassword() {
    return resetPassword;
  }

  public void setResetPassword(ResetPasswordPayload resetPassword) {
    this.resetPassword = resetPassword;
  }
}
