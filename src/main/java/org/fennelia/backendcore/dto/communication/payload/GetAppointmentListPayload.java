package org.fennelia.backendcore.dto.communication.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Adds no fields; all paging input comes from the shared page query base class.
 */
public class GetAppointmentListPayload extends PageQueryPayload {
}
