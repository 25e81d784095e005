/*
 * Mail account connection kinds: generic protocols or two hosted providers.
 */
package org.fennelia.backendcore.model.enums;

public enum MailProviderType {
    SMTP, POP3, GMAIL, OUTLOOK
}
