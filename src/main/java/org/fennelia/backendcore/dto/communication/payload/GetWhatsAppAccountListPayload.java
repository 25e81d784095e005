/*
 * Adds nothing to PageQueryPayload; its fields and behavior are inherited.
 */
package org.fennelia.backendcore.dto.communication.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWhatsAppAccountListPayload extends PageQueryPayload {
}
