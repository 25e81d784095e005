/*
 * List query for plans that adds nothing to what PageQueryPayload already provides.
 */
package org.fennelia.backendcore.dto.subscriptionplan.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetPlanListPayload extends PageQueryPayload {

}
