/*
 * Adds nothing to PageQueryPayload, giving contact list requests their own type.
 */
package org.fennelia.backendcore.dto.crm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetContactListPayload extends PageQueryPayload { }
