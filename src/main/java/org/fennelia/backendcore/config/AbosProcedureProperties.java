/*
 * Holds fifty-four configurable name strings, one per field, that Spring Boot binds from keys
 * under abos.procedures and exposes through one getter and one setter each. Being a @Component, it
 * is a single shared instance that other beans inject and read from. The binder calls a setter
 * only for keys present in configuration, so any key left out keeps the sp_-prefixed default from
 * its field initializer. No field reads or derives from another, so each can be overridden alone
 * and in any order.
 */
package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "abos.procedures")
public class AbosProcedureProperties {

    /**
     * Key abos.procedures.provision-tenant; its default is the only one here that is not just sp_
     * plus the snake_case field name, since it adds _with_departments.
     */
    private String provisionTenant = "sp_provision_tenant_with_departments";
    /**
     * Camel humps become hyphens in the canonical key, giving
     * abos.procedures.add-departments-and-manager; relaxed binding also accepts the camelCase or
     * underscore spellings.
     */
    private String addDepartmentsAndManager = "sp_add_departments_and_manager";
    /**
     * Key abos.procedures.bulk-create-tenant-users; three humps after the first word give three
     * hyphens.
     */
    private String bulkCreateTenantUsers = "sp_bulk_create_tenant_users";
    private String assignRoleToUser = "sp_assign_role_to_user";
    private String revokeRoleFromUser = "sp_revoke_role_from_user";
    /**
     * softDeleteUser, softDeleteCompany and the later softDelete fields each carry their own
     * default, so overriding one leaves the rest untouched.
     */
    private String softDeleteUser = "sp_soft_delete_user";
    private String createOpportunity = "sp_create_opportunity";
    private String updateOpportunityStatus = "sp_update_opportunity_status";
    /**
     * createInvoiceWithLedger, payInvoice and voidInvoice are three unrelated settings even though
     * they share the invoice subject; overriding one leaves the others at their defaults.
     */
    private String createInvoiceWithLedger = "sp_create_invoice_with_ledger";
    private String payInvoice = "sp_pay_invoice";
    private String transferWallet = "sp_transfer_wallet";
    private String createCommissionOnDealClose = "sp_create_commission_on_deal_close";
    private String softDeleteCompany = "sp_soft_delete_company";
    private String logComplianceEvent = "sp_log_compliance_event";
    /**
     * onboardEmployeeFull, linkEmployeeToUser, terminateEmployee and the later
     * renewEmployeeContract are likewise separate keys with separate defaults.
     */
    private String onboardEmployeeFull = "sp_onboard_employee_full";
    private String linkEmployeeToUser = "sp_link_employee_to_user";
    private String terminateEmployee = "sp_terminate_employee";
    /**
     * Distinct from createPayroll, updatePayroll and softDeletePayroll below:
     * abos.procedures.process-payroll sets only this field, and those three keep their own values.
     */
    private String processPayroll = "sp_process_payroll";
    /**
     * The Ai hump becomes its own segment, so the key is
     * abos.procedures.process-ai-bank-statement.
     */
    private String processAiBankStatement = "sp_process_ai_bank_statement";
    /**
     * For the five tenant-level fields from here to setFeatureFlag the default follows the usual
     * rule, e.g. snapshotTenantUsage becomes sp_snapshot_tenant_usage.
     */
    private String suspendTenant = "sp_suspend_tenant";
    private String reactivateTenant = "sp_reactivate_tenant";
    private String changeTenantSubscription = "sp_change_tenant_subscription";
    private String snapshotTenantUsage = "sp_snapshot_tenant_usage";
    /**
     * Because the field itself starts with set, its accessors are getSetFeatureFlag and
     * setSetFeatureFlag, while the key stays abos.procedures.set-feature-flag.
     */
    private String setFeatureFlag = "sp_set_feature_flag";
    private String voidInvoice = "sp_void_invoice";
    private String payCommission = "sp_pay_commission";
    private String renewEmployeeContract = "sp_renew_employee_contract";
    private String createVatRecord = "sp_create_vat_record";
    /**
     * Orders have create, update and soft-delete entries plus the two web-order entries after
     * them; all five bind independently.
     */
    private String createOrder = "sp_create_order";
    private String updateOrder = "sp_update_order";
    private String softDeleteOrder = "sp_soft_delete_order";
    /**
     * payWebOrder and recordPaidWebOrderInvoice are separate from payInvoice above, so setting
     * abos.procedures.pay-invoice changes neither of them.
     */
    private String payWebOrder = "sp_pay_web_order";
    private String recordPaidWebOrderInvoice = "sp_record_paid_web_order_invoice";
    /**
     * From here each of seven subjects (attendance, payroll, supplier, purchase, loan, product,
     * digital asset) gets a create, update and softDelete field, twenty-one in all, kept adjacent
     * per subject.
     */
    private String createAttendance = "sp_create_attendance";
    private String updateAttendance = "sp_update_attendance";
    private String softDeleteAttendance = "sp_soft_delete_attendance";
    private String createPayroll = "sp_create_payroll";
    private String updatePayroll = "sp_update_payroll";
    private String softDeletePayroll = "sp_soft_delete_payroll";
    private String createSupplier = "sp_create_supplier";
    private String updateSupplier = "sp_update_supplier";
    private String softDeleteSupplier = "sp_soft_delete_supplier";
    private String createPurchase = "sp_create_purchase";
    private String updatePurchase = "sp_update_purchase";
    private String softDeletePurchase = "sp_soft_delete_purchase";
    private String createLoan = "sp_create_loan";
    private String updateLoan = "sp_update_loan";
    private String softDeleteLoan = "sp_soft_delete_loan";
    private String createProduct = "sp_create_product";
    private String updateProduct = "sp_update_product";
    private String softDeleteProduct = "sp_soft_delete_product";
    /**
     * The two-word subject adds a hyphen to each key, e.g. abos.procedures.create-digital-asset
     * and abos.procedures.soft-delete-digital-asset.
     */
    private String createDigitalAsset = "sp_create_digital_asset";
    private String updateDigitalAsset = "sp_update_digital_asset";
    private String softDeleteDigitalAsset = "sp_soft_delete_digital_asset";

    /**
     * Returns whatever was stored last; with no abos.procedures.provision-tenant key configured
     * that is sp_provision_tenant_with_departments.
     */
    public String getProvisionTenant() {
        return provisionTenant;
    }

    /**
     * The binder calls this after construction only when the key is present; the argument is
     * stored exactly as given, with no trimming or checks.
     */
    public void setProvisionTenant(String provisionTenant) {
        this.provisionTenant = provisionTenant;
    }

    public String getAddDepartmentsAndManager() {
        return addDepartmentsAndManager;
    }

    public void setAddDepartmentsAndManager(String addDepartmentsAndManager) {
        this.addDepartmentsAndManager = addDepartmentsAndManager;
    }

    public String getBulkCreateTenantUsers() {
        return bulkCreateTenantUsers;
    }

    /**
     * An empty value such as abos.procedures.bulk-create-tenant-users= binds the empty string,
     * replacing the default rather than falling back to it.
     */
    public void setBulkCreateTenantUsers(String bulkCreateTenantUsers) {
        this.bulkCreateTenantUsers = bulkCreateTenantUsers;
    }

    public String getAssignRoleToUser() {
        return assignRoleToUser;
    }

    public void setAssignRoleToUser(String assignRoleToUser) {
        this.assignRoleToUser = assignRoleToUser;
    }

    /**
     * Read separately from getAssignRoleToUser, so overriding only one of the two keys leaves the
     * other at its sp_ default.
     */
    public String getRevokeRoleFromUser() {
        return revokeRoleFromUser;
    }

    public void setRevokeRoleFromUser(String revokeRoleFromUser) {
        this.revokeRoleFromUser = revokeRoleFromUser;
    }

    public String getSoftDeleteUser() {
        return softDeleteUser;
    }

    public void setSoftDeleteUser(String softDeleteUser) {
        this.softDeleteUser = softDeleteUser;
    }

    public String getCreateOpportunity() {
        return createOpportunity;
    }

    public void setCreateOpportunity(String createOpportunity) {
        this.createOpportunity = createOpportunity;
    }

    public String getUpdateOpportunityStatus() {
        return updateOpportunityStatus;
    }

    public void setUpdateOpportunityStatus(String updateOpportunityStatus) {
        this.updateOpportunityStatus = updateOpportunityStatus;
    }

    public String getCreateInvoiceWithLedger() {
        return createInvoiceWithLedger;
    }

    public void setCreateInvoiceWithLedger(String createInvoiceWithLedger) {
        this.createInvoiceWithLedger = createInvoiceWithLedger;
    }

    /**
     * Also bound from the environment variable ABOS_PROCEDURES_PAYINVOICE: Spring Boot maps dots
     * to underscores, drops hyphens and upper-cases the rest.
     */
    public String getPayInvoice() {
        return payInvoice;
    }

    public void setPayInvoice(String payInvoice) {
        this.payInvoice = payInvoice;
    }

    public String getTransferWallet() {
        return transferWallet;
    }

    public void setTransferWallet(String transferWallet) {
        this.transferWallet = transferWallet;
    }

    public String getCreateCommissionOnDealClose() {
        return createCommissionOnDealClose;
    }

    public void setCreateCommissionOnDealClose(String createCommissionOnDealClose) {
        this.createCommissionOnDealClose = createCommissionOnDealClose;
    }

    public String getSoftDeleteCompany() {
        return softDeleteCompany;
    }

    public void setSoftDeleteCompany(String softDeleteCompany) {
        this.softDeleteCompany = softDeleteCompany;
    }

    public String getLogComplianceEvent() {
        return logComplianceEvent;
    }

    public void setLogComplianceEvent(String logComplianceEvent) {
        this.logComplianceEvent = logComplianceEvent;
    }

    /**
     * In YAML the same setting nests as abos, then procedures, then onboard-employee-full, and
     * binds to this field exactly as the flat properties key does.
     */
    public String getOnboardEmployeeFull() {
        return onboardEmployeeFull;
    }

    public void setOnboardEmployeeFull(String onboardEmployeeFull) {
        this.onboardEmployeeFull = onboardEmployeeFull;
    }

    public String getLinkEmployeeToUser() {
        return linkEmployeeToUser;
    }

    public void setLinkEmployeeToUser(String linkEmployeeToUser) {
        this.linkEmployeeToUser = linkEmployeeToUser;
    }

    public String getTerminateEmployee() {
        return terminateEmployee;
    }

    public void setTerminateEmployee(String terminateEmployee) {
        this.terminateEmployee = terminateEmployee;
    }

    public String getProcessPayroll() {
        return processPayroll;
    }

    public void setProcessPayroll(String processPayroll) {
        this.processPayroll = processPayroll;
    }

    public String getProcessAiBankStatement() {
        return processAiBankStatement;
    }

    public void setProcessAiBankStatement(String processAiBankStatement) {
        this.processAiBankStatement = processAiBankStatement;
    }

    /**
     * getSuspendTenant and getReactivateTenant read separate fields, so both keys must be set to
     * rename the pair.
     */
    public String getSuspendTenant() {
        return suspendTenant;
    }

    public void setSuspendTenant(String suspendTenant) {
        this.suspendTenant = suspendTenant;
    }

    public String getReactivateTenant() {
        return reactivateTenant;
    }

    public void setReactivateTenant(String reactivateTenant) {
        this.reactivateTenant = reactivateTenant;
    }

    /**
     * A command-line argument such as --abos.procedures.change-tenant-subscription=x also binds
     * here and takes precedence over application properties files.
     */
    public String getChangeTenantSubscription() {
        return changeTenantSubscription;
    }

    public void setChangeTenantSubscription(String changeTenantSubscription) {
        this.changeTenantSubscription = changeTenantSubscription;
    }

    public String getSnapshotTenantUsage() {
        return snapshotTenantUsage;
    }

    public void setSnapshotTenantUsage(String snapshotTenantUsage) {
        this.snapshotTenantUsage = snapshotTenantUsage;
    }

    public String getSetFeatureFlag() {
        return setFeatureFlag;
    }

    /**
     * The doubled set is the setter prefix plus the field name; the binder finds this method by
     * that name, so field and accessors must be renamed together.
     */
    public void setSetFeatureFlag(String setFeatureFlag) {
        this.setFeatureFlag = setFeatureFlag;
    }

    public String getVoidInvoice() {
        return voidInvoice;
    }

    public void setVoidInvoice(String voidInvoice) {
        this.voidInvoice = voidInvoice;
    }

    public String getPayCommission() {
        return payCommission;
    }

    public void setPayCommission(String payCommission) {
        this.payCommission = payCommission;
    }

    public String getRenewEmployeeContract() {
        return renewEmployeeContract;
    }

    public void setRenewEmployeeContract(String renewEmployeeContract) {
        this.renewEmployeeContract = renewEmployeeContract;
    }

    public String getCreateVatRecord() {
        return createVatRecord;
    }

    public void setCreateVatRecord(String createVatRecord) {
        this.createVatRecord = createVatRecord;
    }

    public String getCreateOrder() {
        return createOrder;
    }

    public void setCreateOrder(String createOrder) {
        this.createOrder = createOrder;
    }

    public String getUpdateOrder() {
        return updateOrder;
    }

    public void setUpdateOrder(String updateOrder) {
        this.updateOrder = updateOrder;
    }

    /**
     * Reads the field directly with nothing cached, so a value passed to setSoftDeleteOrder is
     * what later reads return.
     */
    public String getSoftDeleteOrder() {
        return softDeleteOrder;
    }

    public void setSoftDeleteOrder(String softDeleteOrder) {
        this.softDeleteOrder = softDeleteOrder;
    }

    public String getPayWebOrder() {
        return payWebOrder;
    }

    public void setPayWebOrder(String payWebOrder) {
        this.payWebOrder = payWebOrder;
    }

    public String getRecordPaidWebOrderInvoice() {
        return recordPaidWebOrderInvoice;
    }

    public void setRecordPaidWebOrderInvoice(String recordPaidWebOrderInvoice) {
        this.recordPaidWebOrderInvoice = recordPaidWebOrderInvoice;
    }

    /**
     * Attendance's accessor pairs sit together like every later subject's, so adding a subject
     * means one block of three fields plus three getters and three setters.
     */
    public String getCreateAttendance() {
        return createAttendance;
    }

    public void setCreateAttendance(String createAttendance) {
        this.createAttendance = createAttendance;
    }

    public String getUpdateAttendance() {
        return updateAttendance;
    }

    public void setUpdateAttendance(String updateAttendance) {
        this.updateAttendance = updateAttendance;
    }

    public String getSoftDeleteAttendance() {
        return softDeleteAttendance;
    }

    public void setSoftDeleteAttendance(String softDeleteAttendance) {
        this.softDeleteAttendance = softDeleteAttendance;
    }

    public String getCreatePayroll() {
        return createPayroll;
    }

    public void setCreatePayroll(String createPayroll) {
        this.createPayroll = createPayroll;
    }

    public String getUpdatePayroll() {
        return updatePayroll;
    }

    public void setUpdatePayroll(String updatePayroll) {
        this.updatePayroll = updatePayroll;
    }

    public String getSoftDeletePayroll() {
        return softDeletePayroll;
    }

    public void setSoftDeletePayroll(String softDeletePayroll) {
        this.softDeletePayroll = softDeletePayroll;
    }

    public String getCreateSupplier() {
        return createSupplier;
    }

    /**
     * Values are applied when the context binds this bean at startup; later edits to configuration
     * files have no effect unless the bean is bound again.
     */
    public void setCreateSupplier(String createSupplier) {
        this.createSupplier = createSupplier;
    }

    public String getUpdateSupplier() {
        return updateSupplier;
    }

    public void setUpdateSupplier(String updateSupplier) {
        this.updateSupplier = updateSupplier;
    }

    public String getSoftDeleteSupplier() {
        return softDeleteSupplier;
    }

    public void setSoftDeleteSupplier(String softDeleteSupplier) {
        this.softDeleteSupplier = softDeleteSupplier;
    }

    public String getCreatePurchase() {
        return createPurchase;
    }

    public void setCreatePurchase(String createPurchase) {
        this.createPurchase = createPurchase;
    }

    public String getUpdatePurchase() {
        return updatePurchase;
    }

    public void setUpdatePurchase(String updatePurchase) {
        this.updatePurchase = updatePurchase;
    }

    public String getSoftDeletePurchase() {
        return softDeletePurchase;
    }

    public void setSoftDeletePurchase(String softDeletePurchase) {
        this.softDeletePurchase = softDeletePurchase;
    }

    public String getCreateLoan() {
        return createLoan;
    }

    public void setCreateLoan(String createLoan) {
        this.createLoan = createLoan;
    }

    public String getUpdateLoan() {
        return updateLoan;
    }

    public void setUpdateLoan(String updateLoan) {
        this.updateLoan = updateLoan;
    }

    public String getSoftDeleteLoan() {
        return softDeleteLoan;
    }

    public void setSoftDeleteLoan(String softDeleteLoan) {
        this.softDeleteLoan = softDeleteLoan;
    }

    public String getCreateProduct() {
        return createProduct;
    }

    public void setCreateProduct(String createProduct) {
        this.createProduct = createProduct;
    }

    public String getUpdateProduct() {
        return updateProduct;
    }

    public void setUpdateProduct(String updateProduct) {
        this.updateProduct = updateProduct;
    }

    public String getSoftDeleteProduct() {
        return softDeleteProduct;
    }

    public void setSoftDeleteProduct(String softDeleteProduct) {
        this.softDeleteProduct = softDeleteProduct;
    }

    public String getCreateDigitalAsset() {
        return createDigitalAsset;
    }

    public void setCreateDigitalAsset(String createDigitalAsset) {
        this.createDigitalAsset = createDigitalAsset;
    }

    public String getUpdateDigitalAsset() {
        return updateDigitalAsset;
    }

    public void setUpdateDigitalAsset(String updateDigitalAsset) {
        this.updateDigitalAsset = updateDigitalAsset;
    }

    public String getSoftDeleteDigitalAsset() {
        return softDeleteDigitalAsset;
    }

    /**
     * Setters are public, which lets the binder reach them and also lets any bean holding this
     * shared instance change the value every other holder reads.
     */
    public void setSoftDeleteDigitalAsset(String softDeleteDigitalAsset) {
        this.softDeleteDigitalAsset = softDeleteDigitalAsset;
    }
}
