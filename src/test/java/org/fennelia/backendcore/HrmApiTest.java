/*
 * Drives the HR and sales-agent event endpoints end to end, signing in as the seeded admin before
 * every test. Each test reads results back through the API and, where money or accounts are
 * involved, straight from the tables or repositories. Every test makes its own rows through the
 * onboard, wallet and unique helpers, so no test relies on another's data or on their order. A
 * static flag lets the first test empty the procedure-only tables before anything is written. The
 * last test signs in as a freshly made second tenant and checks that the first tenant's records
 * stay invisible and untouchable.
 */
package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.TenantRepository;

import tools.jackson.databind.JsonNode;

/**
 * HR and sales agents: employees, contracts, attendance, payroll, loans, HR events, agents,
 * territories and agent performance through their event endpoints.
 */
class HrmApiTest extends ApiTestBase {

    /**
     * Raw SQL access, used to empty the procedure-only tables, insert company wallets and check
     * wallet balances and transaction rows.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;
    /**
     * Loads tenant 1 so new users can belong to it, and saves the second tenant in the isolation
     * test.
     */
    @Autowired
    private TenantRepository tenantRepository;

    /**
     * Static because JUnit Jupiter builds a new instance for each test method; as an instance
     * field it would reset to false and the tables would be wiped before every test instead of
     * once for the class.
     */
    private static boolean emptied;
    /**
     * Admin token for the current test, set by signIn and used by the three-argument put helper.
     */
    private String token;

    @BeforeEach
    void signIn() {
        // Hibernate makes the entity tables afresh on each run; the procedure-only tables are
        // emptied here so no row points at an employee id of an earlier run.
        if (!emptied) {
            // Runs only for the first test of the class, so rows written by later tests of the
            // same run survive.
            jdbcTemplate.update("DELETE FROM hr_attendance");
            jdbcTemplate.update("DELETE FROM hr_payroll");
            jdbcTemplate.update("DELETE FROM hr_loan");
            // Set only after all three deletes, so a failing delete leaves the flag false and the
            // next test tries again.
            emptied = true;
        }
        // Each test signs in afresh with the admin credentials of ApiTestBase.
        token = login(ADMIN_EMAIL, ADMIN_PASSWORD);
    }

    @Test
    void employeeIsOnboardedReadListedUpdatedLinkedAndSoftDeleted() {
        // onboard asserts the 200 itself, so a failed onboarding stops the test here with the full
        // response as the failure text.
        int id = onboard("Ada", "Lovelace");
        JsonNode employee = get("/api/hrm/employees/event/employee?employeeId=" + id, token).body();
        // The onboarding body sends no status, so Active is the value given to a new employee.
        assertThat(employee.get("status").asString()).isEqualTo("Active");
        assertThat(employee.get("contractType").asString()).isEqualTo("Permanent");
        assertThat(employee.get("joinDate").asString()).isEqualTo("2024-03-01");
        // The employee JSON must not expose its tenant.
        assertThat(employee.has("tenant")).isFalse();
        // Onboarding also wrote the first contract, starting on the join date.
        JsonNode contracts = get("/api/hrm/contracts/event/contract-list?employeeId=" + id, token).body().get("content");
        // Exactly one contract, dated from the joinDate that onboardBody sends.
        assertThat(contracts).hasSize(1);
        assertThat(contracts.get(0).get("startDate").asString()).isEqualTo("2024-03-01");
        // List endpoints wrap rows in a content array; size=100 widens the page so this run's
        // employee is found among the rows of other tests.
        assertThat(get("/api/hrm/employees/event/employee-list?status=Active&size=100", token).body()
                .get("content").findValuesAsString("lastName")).contains("Lovelace");

        // A partial update sending only department and salary; salary moves from the 5000 set at
        // onboarding to 6100.
        Answer updated = put("hrm/employees", "UPDATE_EMPLOYEE",
                Map.of("updateEmployee", Map.of("employeeId", id, "department", "Research", "salary", 6100)));
        assertThat(updated.status()).isEqualTo(200);
        employee = get("/api/hrm/employees/event/employee?employeeId=" + id, token).body();
        assertThat(employee.get("department").asString()).isEqualTo("Research");
        assertThat(employee.get("salary").asDouble()).isEqualTo(6100.0);

        // A new TENANT_MANAGER of tenant 1 with a unique email, so reruns against the same
        // database never clash.
        User user = saveUser(tenantRepository.findById(1).orElseThrow(), unique("linked") + "@backendcore.local", "Linked-Pass1", UserType.TENANT_MANAGER);
        assertThat(put("hrm/employees", "LINK_EMPLOYEE_TO_USER",
                Map.of("linkEmployeeToUser", Map.of("employeeId", id, "userId", user.getId()))).status()).isEqualTo(200);
        // The link shows on the employee as the user's id.
        assertThat(get("/api/hrm/employees/event/employee?employeeId=" + id, token).body().get("userId").asInt()).isEqualTo(user.getId());
        // A user serves one employee only.
        Answer second = put("hrm/employees", "LINK_EMPLOYEE_TO_USER",
                Map.of("linkEmployeeToUser", Map.of("employeeId", onboard("Second", "Employee"), "userId", user.getId())));
        // The second employee is onboarded inline, and the refusal message names the existing
        // link.
        assertThat(second.status()).isEqualTo(400);
        assertThat(second.body().get("message").asString()).contains("already linked");

        // Once soft-deleted, the employee reads as 400, the same answer as for an id that does not
        // exist.
        assertThat(put("hrm/employees", "SOFT_DELETE_EMPLOYEE", Map.of("softDeleteEmployee", Map.of("employeeId", id))).status()).isEqualTo(200);
        assertThat(get("/api/hrm/employees/event/employee?employeeId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void onboardingRefusesMissingFieldsAndADuplicateEmail() {
        // onboardBody returns a mutable HashMap, which this remove needs; a Map.of result would
        // throw.
        Map<String, Object> body = onboardBody("Grace", "Hopper");
        body.remove("contractType");
        Answer missing = event("hrm/employees", "ONBOARD_EMPLOYEE", Map.of("onboardEmployee", body), token);
        assertThat(missing.status()).isEqualTo(400);
        // The exact message pins the validation text for the missing field.
        assertThat(missing.body().get("message").asString()).isEqualTo("Contract type is required");

        // first holds one map with one email for both calls, because every onboardBody call draws
        // a new unique email; sending the identical body twice is what makes the second call a
        // duplicate.
        Map<String, Object> first = onboardBody("Grace", "Hopper");
        assertThat(event("hrm/employees", "ONBOARD_EMPLOYEE", Map.of("onboardEmployee", first), token).status()).isEqualTo(200);
        Answer duplicate = event("hrm/employees", "ONBOARD_EMPLOYEE", Map.of("onboardEmployee", first), token);
        assertThat(duplicate.status()).isEqualTo(400);
        assertThat(duplicate.body().get("message").asString()).contains("already exists");
    }

    @Test
    void terminatedEmployeeHasEndedContractDisabledUserAndNoFurtherPayroll() {
        int id = onboard("Alan", "Turing");
        // A linked user lets the test check that termination disables the user's account.
        User user = saveUser(tenantRepository.findById(1).orElseThrow(), unique("leaver") + "@backendcore.local", "Leaver-Pass1", UserType.TENANT_MANAGER);
        // This link call's status is not asserted; the first test already covers linking.
        put("hrm/employees", "LINK_EMPLOYEE_TO_USER", Map.of("linkEmployeeToUser", Map.of("employeeId", id, "userId", user.getId())));

        // The date and reason are checked below in three places: the contract's end date, the HR
        // event list and the user's enabled flag.
        Answer terminated = put("hrm/employees", "TERMINATE_EMPLOYEE",
                Map.of("terminateEmployee", Map.of("employeeId", id, "terminationDate", "2025-06-30", "reason", "Moved abroad")));
        assertThat(terminated.status()).isEqualTo(200);
        assertThat(get("/api/hrm/employees/event/employee?employeeId=" + id, token).body().get("status").asString()).isEqualTo("Terminated");
        assertThat(get("/api/hrm/contracts/event/contract-list?employeeId=" + id, token).body()
                .get("content").get(0).get("endDate").asString()).isEqualTo("2025-06-30");
        // Read through the repository rather than the API, because the enabled flag lives on the
        // user entity.
        assertThat(userRepository.findById(user.getId()).orElseThrow().getIsEnabled()).isFalse();
        // Index 0 is expected to be the termination event, with the reason stored as its purpose.
        JsonNode events = get("/api/hrm/hr-events/event/hr-event-list?employeeId=" + id, token).body().get("content");
        assertThat(events.get(0).get("eventType").asString()).isEqualTo("Termination");
        assertThat(events.get(0).get("purpose").asString()).isEqualTo("Moved abroad");

        // A repeat termination, even without a date or reason, answers with an already-terminated
        // message.
        Answer again = put("hrm/employees", "TERMINATE_EMPLOYEE", Map.of("terminateEmployee", Map.of("employeeId", id)));
        assertThat(again.body().get("message").asString()).contains("already terminated");
        // Payroll for the month after termination is refused even with a funded wallet of 1000.00.
        Answer payroll = put("hrm/employees", "PROCESS_PAYROLL", processPayroll(id, wallet(1, "1000.00"), "2025-07"));
        assertThat(payroll.status()).isEqualTo(400);
        assertThat(payroll.body().get("message").asString()).contains("terminated employee");
    }

    @Test
    void processedPayrollPaysNetPayFromTheWalletOncePerMonth() {
        int id = onboard("Katherine", "Johnson");
        // 10000.00 covers one payment of 4400 with room to spare, so a short balance cannot be why
        // a call fails.
        long wallet = wallet(1, "10000.00");

        // processPayroll sends base 5000, allowances 300, deductions 200 and tax 700 for 2025-05.
        Answer paid = put("hrm/employees", "PROCESS_PAYROLL", processPayroll(id, wallet, "2025-05"));
        assertThat(paid.status()).isEqualTo(200);
        // 5000 + 300 - 200 - 700
        assertThat(paid.body().get("netPay").asDouble()).isEqualTo(4400.0);
        // The balance falls by exactly the net pay, 10000.00 - 4400 = 5600.00;
        // isEqualByComparingTo ignores scale, so 5600 and 5600.00 match.
        assertThat(jdbcTemplate.queryForObject("SELECT balance FROM dim_wallet WHERE id = ?", BigDecimal.class, wallet))
                .isEqualByComparingTo("5600.00");
        // One Payroll transaction of 4400 from this wallet shows the payment was booked once, and
        // from the company wallet.
        assertThat(jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM fact_transaction WHERE from_wallet_id = ? AND type = 'Payroll' AND amount = 4400", Integer.class, wallet))
                .isEqualTo(1);
        // The run also leaves a payroll row in Paid status, listed under the employee's full name.
        JsonNode rows = get("/api/hrm/payroll/event/payroll-list?status=Paid&size=100", token).body().get("content");
        assertThat(rows.findValuesAsString("employeeName")).contains("Katherine Johnson");

        // The same employee and month are refused, keeping one paid run per employee per month.
        Answer twice = put("hrm/employees", "PROCESS_PAYROLL", processPayroll(id, wallet, "2025-05"));
        assertThat(twice.body().get("message").asString()).contains("already processed");
        // With null, processPayroll leaves companyWalletId out entirely; the new month 2025-06
        // ensures the refusal is about the wallet and not a repeat.
        Answer noWallet = put("hrm/employees", "PROCESS_PAYROLL", processPayroll(id, null, "2025-06"));
        assertThat(noWallet.body().get("message").asString()).isEqualTo("Company wallet ID is required");
    }

    @Test
    void contractIsCreatedReadUpdatedAndSoftDeleted() {
        int employee = onboard("Edsger", "Dijkstra");
        // allowancesJson is a JSON document sent as a string and must come back character for
        // character.
        Answer created = event("hrm/contracts", "CREATE_CONTRACT",
                Map.of("createContract", Map.of("employeeId", employee, "startDate", "2026-01-01", "allowancesJson", "{\"housing\":200}")), token);
        assertThat(created.status()).isEqualTo(200);
        // This contract is separate from the one onboarding wrote for the same employee.
        int id = created.body().get("contractId").asInt();
        JsonNode contract = get("/api/hrm/contracts/event/contract?contractId=" + id, token).body();
        assertThat(contract.get("allowancesJson").asString()).isEqualTo("{\"housing\":200}");
        // The single read nests the whole employee object, not just its id.
        assertThat(contract.get("employee").get("lastName").asString()).isEqualTo("Dijkstra");

        // Only endDate is sent; the update's status is not asserted, and the read that follows
        // checks its effect.
        put("hrm/contracts", "UPDATE_CONTRACT", Map.of("updateContract", Map.of("contractId", id, "endDate", "2026-12-31")));
        assertThat(get("/api/hrm/contracts/event/contract?contractId=" + id, token).body().get("endDate").asString()).isEqualTo("2026-12-31");
        assertThat(put("hrm/contracts", "SOFT_DELETE_CONTRACT", Map.of("softDeleteContract", Map.of("contractId", id))).status()).isEqualTo(200);
        // A deleted contract reads as 400, like a missing one.
        assertThat(get("/api/hrm/contracts/event/contract?contractId=" + id, token).status()).isEqualTo(400);

        // 999999 is an id no test creates, so the employee lookup fails and the message starts
        // with the not-found text.
        Answer noEmployee = event("hrm/contracts", "CREATE_CONTRACT",
                Map.of("createContract", Map.of("employeeId", 999999, "startDate", "2026-01-01")), token);
        assertThat(noEmployee.body().get("message").asString()).startsWith("Employee not found");
    }

    @Test
    void attendanceIsRecordedReadUpdatedAndSoftDeleted() {
        int employee = onboard("Barbara", "Liskov");
        Answer created = event("hrm/attendance", "CREATE_ATTENDANCE",
                Map.of("createAttendance", Map.of("employeeId", employee, "date", "2025-04-01", "hours", 8, "checkIn", "09:00")), token);
        assertThat(created.status()).isEqualTo(200);
        // Attendance ids are read as long, while employee ids are read as int.
        long id = created.body().get("attendanceId").asLong();
        assertThat(created.body().get("employeeName").asString()).isEqualTo("Barbara Liskov");
        // No status was sent, so Present is the value given to a new record.
        assertThat(created.body().get("status").asString()).isEqualTo("Present");

        // The update sends status and checkOut only; the checkIn from creation must survive, as
        // checked below.
        put("hrm/attendance", "UPDATE_ATTENDANCE", Map.of("updateAttendance", Map.of("attendanceId", id, "status", "Late", "checkOut", "17:30")));
        JsonNode row = get("/api/hrm/attendance/event/attendance?attendanceId=" + id, token).body();
        assertThat(row.get("status").asString()).isEqualTo("Late");
        assertThat(row.get("checkIn").asString()).isEqualTo("09:00");
        // The new Late status puts the row in the Late-filtered list.
        assertThat(get("/api/hrm/attendance/event/attendance-list?status=Late&size=100", token).body()
                .get("content").findValuesAsString("employeeName")).contains("Barbara Liskov");

        put("hrm/attendance", "SOFT_DELETE_ATTENDANCE", Map.of("softDeleteAttendance", Map.of("attendanceId", id)));
        // A soft-deleted attendance record reads as 400.
        assertThat(get("/api/hrm/attendance/event/attendance?attendanceId=" + id, token).status()).isEqualTo(400);
        Answer tooLong = event("hrm/attendance", "CREATE_ATTENDANCE",
                Map.of("createAttendance", Map.of("employeeId", employee, "date", "2025-04-02", "hours", 25)), token);
        // 25 hours is one past the top of the allowed 0 to 24 range.
        assertThat(tooLong.body().get("message").asString()).contains("between 0 and 24");
    }

    @Test
    void payrollRecordIsCreatedReadUpdatedAndSoftDeletedOnlyWithMatchingTotals() {
        int employee = onboard("John", "Backus");
        // A HashMap copy so netPay can be replaced below; 3000 + 500 - 100 - 400 = 3000, so the
        // 3100 sent here is off by 100 and must be refused.
        Map<String, Object> record = new HashMap<>(Map.of("employeeId", employee, "month", "2025-03", "basicSalary", 3000,
                "allowances", 500, "deductions", 100, "tax", 400, "netPay", 3100));
        Answer wrong = event("hrm/payroll", "CREATE_PAYROLL", Map.of("createPayroll", record), token);
        assertThat(wrong.status()).isEqualTo(400);
        assertThat(wrong.body().get("message").asString()).contains("Net pay must equal");

        // With netPay 3000 the totals match and the record is created.
        record.put("netPay", 3000);
        Answer created = event("hrm/payroll", "CREATE_PAYROLL", Map.of("createPayroll", record), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("payrollId").asLong();
        // A created record starts as Draft and, with no currency sent, comes back in USD.
        assertThat(created.body().get("status").asString()).isEqualTo("Draft");
        assertThat(created.body().get("currency").asString()).isEqualTo("USD");

        // Raising the tax alone breaks the total; raising it with the net pay keeps it.
        assertThat(put("hrm/payroll", "UPDATE_PAYROLL", Map.of("updatePayroll", Map.of("payrollId", id, "tax", 500))).status()).isEqualTo(400);
        // Tax 500 with net pay 2900 balances: 3000 + 500 - 100 - 500 = 2900.
        assertThat(put("hrm/payroll", "UPDATE_PAYROLL", Map.of("updatePayroll", Map.of("payrollId", id, "tax", 500, "netPay", 2900))).status()).isEqualTo(200);
        assertThat(get("/api/hrm/payroll/event/payroll?payrollId=" + id, token).body().get("netPay").asDouble()).isEqualTo(2900.0);
        // The record is still Draft after the update and is listed by the employee's full name.
        assertThat(get("/api/hrm/payroll/event/payroll-list?status=Draft&size=100", token).body()
                .get("content").findValuesAsString("employeeName")).contains("John Backus");

        put("hrm/payroll", "SOFT_DELETE_PAYROLL", Map.of("softDeletePayroll", Map.of("payrollId", id)));
        // A soft-deleted payroll record reads as 400.
        assertThat(get("/api/hrm/payroll/event/payroll?payrollId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void loanIsSplitIntoInstallmentsThatRepayItsWholeBalance() {
        int employee = onboard("Frances", "Allen");
        // No monthlyAmount is sent, so the server works it out from the amount and the instalment
        // count.
        Answer created = event("hrm/loans", "CREATE_LOAN",
                Map.of("createLoan", Map.of("employeeId", employee, "loanAmount", 1000, "installments", 3, "purpose", "Laptop")), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("loanId").asLong();
        // 1000 / 3 rounded up to the cent, so three payments cover the balance.
        assertThat(created.body().get("monthlyAmount").asDouble()).isEqualTo(333.34);
        // A new loan starts as Pending.
        assertThat(created.body().get("status").asString()).isEqualTo("Pending");

        // A given monthlyAmount must cover the loan, and 3 × 300 = 900 falls short of 1000.
        Answer tooSmall = event("hrm/loans", "CREATE_LOAN",
                Map.of("createLoan", Map.of("employeeId", employee, "loanAmount", 1000, "installments", 3, "monthlyAmount", 300)), token);
        assertThat(tooSmall.body().get("message").asString()).contains("must cover the loan amount");

        // A new instalment count re-splits the balance.
        put("hrm/loans", "UPDATE_LOAN", Map.of("updateLoan", Map.of("loanId", id, "installments", 4, "status", "Approved")));
        // Four instalments split 1000 exactly into 250.00, and the purpose from creation is kept.
        JsonNode loan = get("/api/hrm/loans/event/loan?loanId=" + id, token).body();
        assertThat(loan.get("monthlyAmount").asDouble()).isEqualTo(250.0);
        assertThat(loan.get("purpose").asString()).isEqualTo("Laptop");
        // The Approved status set in the same update puts the loan in the Approved list.
        assertThat(get("/api/hrm/loans/event/loan-list?status=Approved&size=100", token).body()
                .get("content").findValuesAsString("employeeName")).contains("Frances Allen");

        put("hrm/loans", "SOFT_DELETE_LOAN", Map.of("softDeleteLoan", Map.of("loanId", id)));
        // A soft-deleted loan reads as 400.
        assertThat(get("/api/hrm/loans/event/loan?loanId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void hrEventIsCreatedListedUpdatedAndSoftDeleted() {
        int employee = onboard("Margaret", "Hamilton");
        // The create response returns the new record's key as id, not hrEventId.
        Answer created = event("hrm/hr-events", "CREATE_HR_EVENT",
                Map.of("createHrEvent", Map.of("eventType", "Bonus", "employeeId", employee, "amount", 750, "startDate", "2025-02-01")), token);
        assertThat(created.status()).isEqualTo(200);
        long id = created.body().get("id").asLong();
        // A new HR event starts as Pending.
        assertThat(created.body().get("status").asString()).isEqualTo("Pending");
        assertThat(created.body().get("employeeName").asString()).isEqualTo("Margaret Hamilton");

        // The update answers with the changed record, so its status is read straight from the
        // response.
        Answer updated = put("hrm/hr-events", "UPDATE_HR_EVENT", Map.of("updateHrEvent", Map.of("hrEventId", id, "status", "Approved")));
        assertThat(updated.body().get("status").asString()).isEqualTo("Approved");
        // containsExactly proves this employee has exactly the one Bonus event.
        assertThat(get("/api/hrm/hr-events/event/hr-event-list?employeeId=" + employee, token).body()
                .get("content").findValuesAsString("eventType")).containsExactly("Bonus");

        put("hrm/hr-events", "SOFT_DELETE_HR_EVENT", Map.of("softDeleteHrEvent", Map.of("hrEventId", id)));
        // After the soft delete this employee's list is empty, so deleted events are filtered from
        // lists as well as from single reads.
        assertThat(get("/api/hrm/hr-events/event/hr-event-list?employeeId=" + employee, token).body().get("content")).isEmpty();
        // Only employeeId is sent, and the missing event type is what the message reports.
        Answer noType = event("hrm/hr-events", "CREATE_HR_EVENT", Map.of("createHrEvent", Map.of("employeeId", employee)), token);
        assertThat(noType.body().get("message").asString()).isEqualTo("Event type is required");
    }

    @Test
    void agentIsCreatedReadListedUpdatedSoftDeletedAndShownInPerformance() {
        // The code also serves as the email's local part, keeping both unique per run.
        String code = unique("AG");
        Answer created = event("agents", "CREATE_AGENT", Map.of("createAgent", Map.of("agentCode", code, "firstName", "Sam",
                "lastName", "Seller", "email", code + "@agents.local", "tier", "Gold", "type", "Internal", "commissionRate", 5.5)), token);
        assertThat(created.status()).isEqualTo(200);
        int id = created.body().get("agentId").asInt();
        JsonNode agent = get("/api/agents/event/agent?agentId=" + id, token).body();
        // No status was sent, so Active is the value given to a new agent; the commission rate of
        // 5.5 comes back as sent.
        assertThat(agent.get("status").asString()).isEqualTo("Active");
        assertThat(agent.get("commissionRate").asDouble()).isEqualTo(5.5);

        put("agents", "UPDATE_AGENT", Map.of("updateAgent", Map.of("agentId", id, "tier", "Platinum")));
        // size=500 widens the page; the check only needs some agent to be Platinum, which this
        // update supplies.
        assertThat(get("/api/agents/event/agent-list?size=500", token).body().get("content").findValuesAsString("tier")).contains("Platinum");
        // The performance list is a plain array rather than a page with content, so it is scanned
        // for this agent's id.
        JsonNode performance = get("/api/agents/performance/event/performance-list", token).body();
        JsonNode row = null;
        for (JsonNode candidate : performance) {
            // If several rows matched, the last would win; the ids come from distinct agents, so
            // one match is expected.
            if (candidate.get("agentId").asInt() == id) row = candidate;
        }
        assertThat(row).isNotNull();
        assertThat(row.get("agentName").asString()).isEqualTo("Sam Seller");
        // A new agent has earned nothing yet.
        assertThat(row.get("totalEarned").asDouble()).isZero();

        put("agents", "SOFT_DELETE_AGENT", Map.of("softDeleteAgent", Map.of("agentId", id)));
        // A soft-deleted agent reads as 400.
        assertThat(get("/api/agents/event/agent?agentId=" + id, token).status()).isEqualTo(400);
        // The body leaves out tier, and the message reports that even though the code belongs to
        // the agent just deleted.
        Answer noTier = event("agents", "CREATE_AGENT", Map.of("createAgent", Map.of("agentCode", code, "firstName", "A",
                "lastName", "B", "email", "x@agents.local", "type", "Internal")), token);
        assertThat(noTier.body().get("message").asString()).isEqualTo("Tier is required");
    }

    @Test
    void territoryIsCreatedReadListedUpdatedAndSoftDeleted() {
        // A unique name so the list check below finds this run's territory.
        String name = unique("North");
        Answer created = event("agents/territories", "CREATE_TERRITORY",
                Map.of("createTerritory", Map.of("name", name, "region", "EMEA", "targetRevenue", 100000)), token);
        assertThat(created.status()).isEqualTo(200);
        int id = created.body().get("territoryId").asInt();
        assertThat(get("/api/agents/territories/event/territory?territoryId=" + id, token).body().get("status").asString()).isEqualTo("Active");

        // actualRevenue and accountCount are set only by this update; the create sent a target
        // revenue alone.
        put("agents/territories", "UPDATE_TERRITORY", Map.of("updateTerritory", Map.of("territoryId", id, "actualRevenue", 42000, "accountCount", 7)));
        JsonNode territory = get("/api/agents/territories/event/territory?territoryId=" + id, token).body();
        assertThat(territory.get("actualRevenue").asDouble()).isEqualTo(42000.0);
        assertThat(territory.get("accountCount").asInt()).isEqualTo(7);
        // size=500 widens the page so the new territory is found among earlier runs' rows.
        assertThat(get("/api/agents/territories/event/territory-list?size=500", token).body()
                .get("content").findValuesAsString("name")).contains(name);

        put("agents/territories", "SOFT_DELETE_TERRITORY", Map.of("softDeleteTerritory", Map.of("territoryId", id)));
        // A soft-deleted territory reads as 400.
        assertThat(get("/api/agents/territories/event/territory?territoryId=" + id, token).status()).isEqualTo(400);
    }

    @Test
    void anotherTenantSeesNoneOfTheseRecords() {
        int employee = onboard("Tenant", "One");
        // A loan of 100 in one instalment gives the second tenant a second kind of record to
        // probe.
        long loan = event("hrm/loans", "CREATE_LOAN",
                Map.of("createLoan", Map.of("employeeId", employee, "loanAmount", 100, "installments", 1)), token).body().get("loanId").asLong();

        // The second tenant is saved directly through the repository, not through the API.
        Tenant other = new Tenant();
        other.setBusinessName(unique("Other"));
        other.setStatus("Active");
        other.setCreatedAt(Instant.now());
        other = tenantRepository.save(other);
        String email = unique("other-admin") + "@backendcore.local";
        // Its admin is a SUPER_ADMIN, yet the checks below still see none of tenant 1's rows, so
        // the role does not widen the tenant scope.
        saveUser(other, email, "Other-Pass1", UserType.SUPER_ADMIN);
        String otherToken = login(email, "Other-Pass1");

        // A foreign id reads as 400, like a missing row, and the lists come back empty.
        assertThat(get("/api/hrm/employees/event/employee?employeeId=" + employee, otherToken).status()).isEqualTo(400);
        assertThat(get("/api/hrm/employees/event/employee-list", otherToken).body().get("content")).isEmpty();
        assertThat(get("/api/hrm/loans/event/loan?loanId=" + loan, otherToken).status()).isEqualTo(400);
        assertThat(get("/api/hrm/loans/event/loan-list", otherToken).body().get("content")).isEmpty();
        // Writes against the first tenant's rows are refused with 400 too.
        assertThat(put("hrm/employees", "TERMINATE_EMPLOYEE", Map.of("terminateEmployee", Map.of("employeeId", employee)), otherToken).status()).isEqualTo(400);
        assertThat(put("hrm/loans", "SOFT_DELETE_LOAN", Map.of("softDeleteLoan", Map.of("loanId", loan)), otherToken).status()).isEqualTo(400);
        // Nor can it book attendance or payroll against this tenant's employee.
        assertThat(event("hrm/attendance", "CREATE_ATTENDANCE",
                Map.of("createAttendance", Map.of("employeeId", employee, "date", "2025-01-01")), otherToken).status()).isEqualTo(400);
        // Read back with the first tenant's token: the refused termination left the employee
        // Active.
        assertThat(get("/api/hrm/employees/event/employee?employeeId=" + employee, token).body().get("status").asString()).isEqualTo("Active");
    }

    /**
     * Onboards through the API and returns the new id; the as label puts the whole response into
     * the failure message if the status is not 200.
     */
    private int onboard(String first, String last) {
        Answer answer = event("hrm/employees", "ONBOARD_EMPLOYEE", Map.of("onboardEmployee", onboardBody(first, last)), token);
        assertThat(answer.status()).as(answer.toString()).isEqualTo(200);
        return answer.body().get("employeeId").asInt();
    }

    /**
     * Returns a mutable HashMap so callers can remove fields; the email is the first name, a dash
     * and eight UUID characters, so it is unique on every call.
     */
    private Map<String, Object> onboardBody(String first, String last) {
        return new HashMap<>(Map.of("firstName", first, "lastName", last, "email", unique(first) + "@staff.local",
                "contractType", "Permanent", "salary", 5000, "currency", "EUR", "joinDate", "2024-03-01", "departmentId", 3));
    }

    /**
     * Fixed amounts give a net pay of 5000 + 300 - 200 - 700 = 4400; companyWalletId is added only
     * when wallet is non-null, because Map.of rejects null values.
     */
    private Map<String, Object> processPayroll(int employee, Long wallet, String month) {
        Map<String, Object> body = new HashMap<>(Map.of("employeeId", employee, "payMonth", month,
                "baseSalary", 5000, "allowances", 300, "deductions", 200, "tax", 700));
        if (wallet != null) body.put("companyWalletId", wallet);
        return Map.of("processPayroll", body);
    }

    /** A company wallet of the tenant with the given balance. */
    private long wallet(int tenantId, String balance) {
        // Collects the id the database assigns, which RETURN_GENERATED_KEYS asks the driver to
        // report.
        GeneratedKeyHolder keys = new GeneratedKeyHolder();
        jdbcTemplate.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(
                    "INSERT INTO dim_wallet (tenant_id, wallet_name, owner_type, currency, balance, is_deleted) VALUES (?, 'Company', 'Company', 'EUR', ?, 0)",
                    Statement.RETURN_GENERATED_KEYS);
            statement.setInt(1, tenantId);
            // The balance text becomes a BigDecimal, so a value such as 10000.00 keeps its two
            // decimals.
            statement.setBigDecimal(2, new BigDecimal(balance));
            return statement;
        }, keys);
        // getKey expects exactly one generated key, returned here as a long id.
        return keys.getKey().longValue();
    }

    private static String unique(String prefix) {
        // The first eight characters of a random UUID are hex digits with no dash, so "AG" gives
        // AG- plus eight hex digits and repeated runs do not clash on names, codes or emails.
        return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Shorthand for ApiTestBase's four-argument put with this test's admin token.
     */
    private Answer put(String area, String name, Map<String, ?> body) {
        return put(area, name, body, token);
    }

}
