/*
 * Runs the tenant lifecycle stored procedures: provisioning a tenant with its admin and
 * departments, adding departments with a manager, suspending, reactivating, changing plan,
 * snapshotting usage and setting feature flags. The constructor builds one SimpleJdbcCall per
 * procedure, named from AbosProcedureProperties, with a fixed parameter list. Each method fills a
 * map keyed by those same names and runs it through ProcedureSupport.execute with a label. Tenant
 * and acting user are passed in by callers, and only provisioning reads OUT parameters.
 */
package org.fennelia.backendcore.repository;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDate;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.dto.tenant.CreateTenantResult;
import org.fennelia.backendcore.dto.tenant.payload.CreateTenantPayload;
import org.fennelia.backendcore.dto.tenant.payload.TenantAdminPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;

import tools.jackson.databind.ObjectMapper;

@Repository
public class TenantProcedureRepository {

   /**
    * Used only to serialize the provisioning department list to JSON.
    */
   private final ObjectMapper objectMapper;
   /**
    * Each call is built once in the constructor and reused for every invocation of its method.
    */
   private final SimpleJdbcCall provisionTenantCall;
   private final SimpleJdbcCall addDepartmentsCall;
   private final SimpleJdbcCall suspendTenantCall;
   private final SimpleJdbcCall reactivateTenantCall;
   private final SimpleJdbcCall changeSubscriptionCall;
   private final SimpleJdbcCall snapshotTenantUsageCall;

   private final SimpleJdbcCall setFeatureFlagCall;

   public TenantProcedureRepository(
           JdbcTemplate jdbcTemplate,
           AbosProcedureProperties procedureProperties,
           ObjectMapper objectMapper
   ) {
      this.objectMapper = objectMapper;

      // Departments are sent as a single JSON text parameter. Two OUT parameters return the new
      // tenant id and the new admin user id.
      provisionTenantCall = ProcedureSupport

              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getProvisionTenant(),
                      new SqlParameter("p_business_name", Types.VARCHAR),
                      new SqlParameter("p_business_email", Types.VARCHAR),
                      new SqlParameter("p_subscription_plan", Types.VARCHAR),
                      new SqlParameter("p_admin_first", Types.VARCHAR),
                      new SqlParameter("p_admin_last", Types.VARCHAR),
                      new SqlParameter("p_admin_email", Types.VARCHAR),
                      new SqlParameter("p_password_hash", Types.VARCHAR),
                      new SqlParameter("p_departments_json", Types.LONGVARCHAR),
                      new SqlParameter("p_creator_id", Types.INTEGER),
                      new SqlOutParameter("p_tenant_id", Types.INTEGER),
                      new SqlOutParameter("p_admin_user_id", Types.INTEGER))


      ;

      addDepartmentsCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getAddDepartmentsAndManager(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_manager_first", Types.VARCHAR),
                      new SqlParameter("p_manager_last", Types.VARCHAR),
                      new SqlParameter("p_manager_email", Types.VARCHAR),
                      new SqlParameter("p_password_hash", Types.VARCHAR),
                      new SqlParameter("p_primary_department", Types.VARCHAR),
                      new SqlParameter("p_additional_departments_json", Types.LONGVARCHAR),
                      new SqlParameter("p_creator_id", Types.INTEGER))

              ;

      // The suspend-until parameter is a DATE; suspendTenant converts the LocalDate with toSqlDate
      // before binding.
      suspendTenantCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getSuspendTenant(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_reason", Types.VARCHAR),
                      new SqlParameter("p_suspend_until", Types.DATE),
                      new SqlParameter("p_performed_by", Types.INTEGER)
              );

      reactivateTenantCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getReactivateTenant(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_performed_by", Types.INTEGER)
              );

      changeSubscriptionCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getChangeTenantSubscription(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_new_plan", Types.VARCHAR),
                      new SqlParameter("p_performed_by", Types.INTEGER)
              );

      snapshotTenantUsageCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getSnapshotTenantUsage(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_snapshot_date", Types.DATE),
                      new SqlParameter("p_metric_type", Types.VARCHAR),
                      new SqlParameter("p_usage_value", Types.DECIMAL)
              );

      // The flag value is declared TINYINT, which is why setFeatureFlag maps its boolean to 1 or
      // 0.
      setFeatureFlagCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getSetFeatureFlag(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_flag_key", Types.VARCHAR),
                      new SqlParameter("p_flag_value", Types.TINYINT),
                      new SqlParameter("p_updated_by", Types.INTEGER)
              );
   }

   public CreateTenantResult provisionTenantWithDepartments(
           CreateTenantPayload payload,
           String passwordHash,
           Integer createdBy
   ) {

      TenantAdminPayload admin = payload.getAdmin();

      // Both emails are trimmed and lowercased before the call. These lines run before the try, so
      // a null email or admin surfaces as a plain NullPointerException rather than the wrapped
      // IllegalArgumentException.
      String tenantEmail = payload.getEmail().trim().toLowerCase();
      String adminEmail = admin.getEmail().trim().toLowerCase();

      try {

         Map<String, Object> params = ProcedureSupport.params();

         params.put("p_business_name", payload.getBusinessName().trim());
         params.put("p_business_email", tenantEmail);
         // The plan is passed through defaultIfBlank with "Basic" as its fallback value.
         params.put("p_subscription_plan", ProcedureSupport
                 .defaultIfBlank(payload.getSubscriptionPlan(), "Basic"));
         // A null name or name part throws NullPointerException here, which the catch below wraps
         // as IllegalArgumentException.
         params.put("p_admin_first", admin.getName().getFirstName().trim());
         params.put("p_admin_last", admin.getName().getLastName().trim());
         params.put("p_admin_email", adminEmail);
         params.put("p_password_hash", passwordHash);
         // A null or empty department list is sent as the literal "[]", so the procedure always
         // receives JSON array text. Otherwise objectMapper serializes the list, so three
         // departments become a three-element JSON array.
         params.put(
                 "p_departments_json",
                 payload.getDepartments() != null && !payload.getDepartments().isEmpty()
                         ? objectMapper.writeValueAsString(payload.getDepartments())
                         : "[]");
         params.put("p_creator_id", createdBy);

         Map<String, Object> result = ProcedureSupport
                 .execute(provisionTenantCall, params, "provision tenant");

         Integer tenantId =
                 ProcedureSupport.toInteger(result.get("p_tenant_id"));

         Integer adminUserId =
                 ProcedureSupport.toInteger(result.get("p_admin_user_id"));

         // A missing id of either kind counts as failure. This IllegalStateException passes
         // through the catch unchanged.
         if (tenantId == null || adminUserId == null) {
            throw new IllegalStateException("Stored procedure did not return tenant and admin user IDs");
         }

         return new CreateTenantResult(tenantId, adminUserId);

      } catch (IllegalArgumentException | IllegalStateException ex) {
         // IllegalArgumentException and IllegalStateException are rethrown as is, so their own
         // messages reach the caller.
         throw ex;
      } catch (Exception ex) {
         // Any other exception, such as one from JSON serialization or the procedure call, is
         // wrapped with the original as its cause.
         throw new IllegalArgumentException("Failed to provision tenant via stored procedure", ex);
      }
   }

   public void addDepartmentsAndManager(
           Integer tenantId,
           String managerFirstName,
           String managerLastName,
           String managerEmail,
           String passwordHash,
           String primaryDepartment,
           String additionalDepartmentsJson,
           Integer createdBy
   ) {

      Map<String, Object> params = ProcedureSupport.params();

      params.put("p_tenant_id", tenantId);
      params.put("p_manager_first", managerFirstName);
      params.put("p_manager_last", managerLastName);
      // Only the email is normalized; a null email is sent as NULL instead of failing. Names and
      // departments are passed unchanged.
      params.put("p_manager_email", managerEmail != null ? managerEmail.trim().toLowerCase() : null);
      params.put("p_password_hash", passwordHash);
      params.put("p_primary_department", primaryDepartment);
      // A null JSON string becomes "[]". Any other text is passed through without parsing, so the
      // procedure receives it exactly as given.
      params.put("p_additional_departments_json", additionalDepartmentsJson != null ? additionalDepartmentsJson : "[]");
      params.put("p_creator_id", createdBy);

      ProcedureSupport.execute(addDepartmentsCall, params, "add departments and manager");
   }

   public void suspendTenant(
           Integer tenantId,
           String reason,
           LocalDate suspendUntil,
           Integer performedBy) {



      Map<String, Object> params = ProcedureSupport.params();
      params.put("p_tenant_id", tenantId);
      params.put("p_reason", reason);
      // toSqlDate converts the LocalDate for the DATE parameter.
      params.put("p_suspend_until", ProcedureSupport.toSqlDate(suspendUntil));
      params.put("p_performed_by", performedBy);

      ProcedureSupport.execute(suspendTenantCall, params, "suspend tenant");
   }

   public void reactivateTenant(Integer tenantId, Integer performedBy) {

      Map<String, Object> params = ProcedureSupport.params();
      params.put("p_tenant_id", tenantId);
      params.put("p_performed_by", performedBy);

      ProcedureSupport.execute(reactivateTenantCall, params, "reactivate tenant");
   }

   /**
    * The new plan is passed as text; the procedure matches it against a plan's name or id.
    */
   public void changeTenantSubscription(Integer tenantId, String newPlanName, Integer performedBy) {

      Map<String, Object> params = ProcedureSupport.params();
      params.put("p_tenant_id", tenantId);
      params.put("p_new_plan", newPlanName);
      params.put("p_performed_by", performedBy);

      ProcedureSupport.execute(changeSubscriptionCall, params, "change tenant subscription");
   }

   public void snapshotTenantUsage(Integer tenantId, LocalDate snapshotDate, String metricType, BigDecimal usageValue) {

      Map<String, Object> params = ProcedureSupport.params();
      params.put("p_tenant_id", tenantId);
      params.put("p_snapshot_date", ProcedureSupport.toSqlDate(snapshotDate));
      params.put("p_metric_type", metricType);
      // The BigDecimal is bound to the DECIMAL parameter without rounding or scaling here.
      params.put("p_usage_value", usageValue);

      ProcedureSupport.execute(snapshotTenantUsageCall, params, "snapshot tenant usage");
   }

   public void setFeatureFlag(Integer tenantId, String flagKey, boolean flagValue, Integer updatedBy) {

      Map<String, Object> params = ProcedureSupport.params();
      params.put("p_tenant_id", tenantId);
      params.put("p_flag_key", flagKey);
      // Sends 1 for true and 0 for false, matching the TINYINT declaration.
      params.put("p_flag_value", flagValue ? 1 : 0);
      params.put("p_updated_by", updatedBy);

      ProcedureSupport.execute(setFeatureFlagCall, params, "set feature flag");
   }
}
