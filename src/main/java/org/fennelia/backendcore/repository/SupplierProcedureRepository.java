/*
 * Writes suppliers through three stored procedures, for create, update and soft delete, whose
 * names come from AbosProcedureProperties. The constructor builds one SimpleJdbcCall per procedure
 * with its declared parameters. Each method fills a map whose keys must match those declarations
 * and runs it through ProcedureSupport.execute with a short label. Tenant and acting user are read
 * from TenantContext rather than from the payload, so that context must be set before any call.
 */
package org.fennelia.backendcore.repository;

import java.sql.Types;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlOutParameter;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.config.AbosProcedureProperties;
import org.fennelia.backendcore.dto.inventory.payload.CreateSupplierPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateSupplierPayload;
import org.fennelia.backendcore.repository.support.ProcedureSupport;
import org.fennelia.backendcore.util.TenantContext;

@Repository
public class SupplierProcedureRepository {

   /**
    * Built once in the constructor and reused for every call. SimpleJdbcCall compiles itself on
    * first execution.
    */
   private final SimpleJdbcCall createCall;
   private final SimpleJdbcCall updateCall;
   private final SimpleJdbcCall softDeleteCall;

   public SupplierProcedureRepository(
           JdbcTemplate jdbcTemplate,
           AbosProcedureProperties procedureProperties
   ) {

      // p_supplier_id is the only OUT parameter; create reads the new id from it.
      createCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getCreateSupplier(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_vendor_name", Types.VARCHAR),
                      new SqlParameter("p_category", Types.VARCHAR),
                      new SqlParameter("p_tax_id", Types.VARCHAR),
                      new SqlParameter("p_created_by", Types.INTEGER),
                      new SqlOutParameter(
                              "p_supplier_id",
                              Types.INTEGER))
              ;

      // No OUT parameter is declared, since update returns nothing. The supplier id is an input
      // here.
      updateCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getUpdateSupplier(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_supplier_id", Types.INTEGER),
                      new SqlParameter("p_vendor_name", Types.VARCHAR),
                      new SqlParameter("p_category", Types.VARCHAR),
                      new SqlParameter("p_tax_id", Types.VARCHAR),
                      new SqlParameter("p_updated_by", Types.INTEGER))
      ;


      softDeleteCall = ProcedureSupport
              .buildCall(
                      jdbcTemplate,
                      procedureProperties.getSoftDeleteSupplier(),
                      new SqlParameter("p_tenant_id", Types.INTEGER),
                      new SqlParameter("p_supplier_id", Types.INTEGER),
                      new SqlParameter("p_deleted_by", Types.INTEGER))
      ;

   }

   public Integer create(CreateSupplierPayload payload) {

      Map<String, Object> params = ProcedureSupport.params();

      // The tenant and the creator come from TenantContext; the payload supplies only the
      // supplier's own fields.
      params.put("p_tenant_id", TenantContext.getCurrentTenant());
      params.put("p_vendor_name", ProcedureSupport.trimToNull(payload.getVendorName()));
      params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
      params.put("p_tax_id", ProcedureSupport.trimToNull(payload.getTaxId()));
      params.put("p_created_by", TenantContext.getCurrentUser());

      // result holds the OUT parameters keyed by their declared names.
      Map<String, Object> result = ProcedureSupport
              .execute(createCall, params, "create supplier");
      Integer supplierId = ProcedureSupport
              .toInteger(result.get("p_supplier_id"));

      // A missing id is treated as failure, so create never returns null.
      if (supplierId == null) {
         throw new IllegalStateException(
                 "Stored procedure did not return supplier ID");
      }

      return supplierId;
   }

   public void update(UpdateSupplierPayload payload) {

      Map<String, Object> params = ProcedureSupport.params();

      params.put("p_tenant_id", TenantContext.getCurrentTenant());
      // Unlike create, the target supplier id is taken from the payload.
      params.put("p_supplier_id", payload.getSupplierId());
      params.put("p_vendor_name", ProcedureSupport.trimToNull(payload.getVendorName()));
      params.put("p_category", ProcedureSupport.trimToNull(payload.getCategory()));
      params.put("p_tax_id", ProcedureSupport.trimToNull(payload.getTaxId()));
      params.put("p_updated_by", TenantContext.getCurrentUser());

      ProcedureSupport.execute(updateCall, params, "update supplier");
   }

   public void softDelete(Integer supplierId) {

      Map<String, Object> params = ProcedureSupport.params();

      params.put("p_tenant_id", TenantContext.getCurrentTenant());
      // Only the supplier id comes from the caller; the tenant and the deleting user again come
      // from TenantContext.
      params.put("p_supplier_id", supplierId);
      params.put("p_deleted_by", TenantContext.getCurrentUser());

      ProcedureSupport.execute(softDeleteCall, params, "delete supplier");
   }
}
