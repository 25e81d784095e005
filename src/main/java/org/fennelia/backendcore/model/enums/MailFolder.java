/*
 * Fixed set of mailbox folders a message can be filed in.
 */
package org.fennelia.backendcore.model.enums;

public enum MailFolder {
    INBOX, SENT, DRAFTS, ARCHIVE, TRASH
}
