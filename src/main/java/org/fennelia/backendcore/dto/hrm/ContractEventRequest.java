/*
 * Wraps one employee-contract webhook body with five optional slots: create, get, list, update and
 * soft delete, each paired with its event name in the schema text. Nothing here checks that
 * exactly one slot is set or that it matches the X-Event header. All five may be null, or several
 * may be filled, and the reader decides which to use.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.CreateContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetContractListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteContractPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateContractPayload;

@Schema(description = "Employee contract webhook body. Send exactly one nested object matching the X-Event header.")
public class ContractEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_CONTRACT event")
    private CreateContractPayload createContract;

    /**
     * The read events GET_CONTRACT and GET_CONTRACT_LIST use this same body shape as the write
     * events, each as its own nested object.
     */
    @Schema(description = "Payload for GET_CONTRACT event")
    private GetContractPayload getContract;

    @Schema(description = "Payload for GET_CONTRACT_LIST event")
    private GetContractListPayload getContractList;

    @Schema(description = "Payload for UPDATE_CONTRACT event")
    private UpdateContractPayload updateContract;

    @Schema(description = "Payload for SOFT_DELETE_CONTRACT event")
    private SoftDeleteContractPayload softDeleteContract;

    public CreateContractPayload getCreateContract() { return createContract; }
    public void setCreateContract(CreateContractPayload createContract) { this.createContract = createContract; }

    /**
     * These accessor names repeat the get prefix, giving getGetContract and getGetContractList.
     * Under the JavaBeans naming rule they map to the properties getContract and getContractList,
     * which match the fields. Renaming the methods would change those property names.
     */
    public GetContractPayload getGetContract() { return getContract; }
    public void setGetContract(GetContractPayload getContract) { this.getContract = getContract; }

    public GetContractListPayload getGetContractList() { return getContractList; }
    public void setGetContractList(GetContractListPayload getContractList) { this.getContractList = getContractList; }

    public UpdateContractPayload getUpdateContract() { return updateContract; }
    public void setUpdateContract(UpdateContractPayload updateContract) { this.updateContract = updateContract; }

    public SoftDeleteContractPayload getSoftDeleteContract() { return softDeleteContract; }
    public void setSoftDeleteContract(SoftDeleteContractPayload softDeleteContract) { this.softDeleteContract = softDeleteContract; }
}
