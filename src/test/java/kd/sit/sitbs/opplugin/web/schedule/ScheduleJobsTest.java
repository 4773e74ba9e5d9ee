/*
 * Schedule configuration jobs through the runner: save and submit refuse a missing schedule, audit
 * and disable switch the sch_schedule rows after the commit, delete removes the schedules and their
 * jobs, and a system-preset application object is not deleted.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

class ScheduleJobsTest {

    /**
     * The same refusal text is expected from save, submit and audit.
     */
    private static final String MISSING = "调度计划对应数据被删除，请重新维护。";

    /**
     * Builds the request on one shared store. Config 2 points at s9, which has no schedule row.
     * Configs 3 and 4 are audited ("C"), and s3 has no job. The records text is raw JSON holding
     * stored config ids or new record objects.
     */
    private static Outcome run(String operation, String plugin, String records) {
        return OperationRunner.run("""
                { "entity": "sitbs_schconfig", "operation": "%s", "plugin": "kd.sit.sitbs.opplugin.web.schedule.%s",
                  "store": { "sch_schedule": [ { "id": "s1", "enable": "0", "job": { "id": "j1" } },
                      { "id": "s2", "enable": "1", "job": { "id": "j2" } }, { "id": "s3", "enable": "0" } ],
                    "sch_job": [ { "id": "j1" }, { "id": "j2" } ],
                    "sitbs_schconfig": [ { "id": 1, "schedule": "s1", "status": "B", "enable": "0" },
                      { "id": 2, "schedule": "s9", "status": "B", "enable": "0" },
                      { "id": 3, "schedule": "s2", "status": "C", "enable": "1" },
                      { "id": 4, "schedule": "s3", "status": "C", "enable": "0" } ] },
                  "records": %s }""".formatted(operation, plugin, records));
    }

    private static Map<String, String> column(Outcome outcome, String table, String field) {
        // Maps each row's id to one field; toMap would throw on a repeated id.
        return outcome.rows(table).stream().collect(Collectors.toMap(r -> r.getString("id"), r -> r.getString(field)));
    }

    @ParameterizedTest
    @CsvSource({"save, SchConfigSaveOp, A", "submit, SchConfigSubmitOp, B"})
    void saveAndSubmitRefuseEmptyOrDeletedSchedule(String operation, String plugin, String status) {
        // The new record on s1 passes. Stored config 2 is refused because s9 is missing, and the
        // new record with no schedule is refused too.
        Outcome outcome = run(operation, plugin, "[ { \"id\": 0, \"schedule\": \"s1\", \"status\": \"A\" }, 2, { \"id\": 0 } ]");
        assertEquals(List.of(List.of(), List.of(MISSING), List.of(MISSING)),
                List.of(outcome.messagesOf(0), outcome.messagesOf(1), outcome.messagesOf(2)));
        // The passing new record is read back under id "5".
        assertEquals(status, column(outcome, "sitbs_schconfig", "status").get("5"));
    }

    @Test
    void auditEnablesConfigAndItsScheduleAfterCommit() {
        // Config 2 is refused, so only config 1 and its schedule s1 are enabled; s2 and s3 keep
        // their values.
        Outcome outcome = run("audit", "SchConfigAuditOp", "[ 1, 2 ]");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(MISSING), outcome.messagesOf(1));
        assertEquals(Map.of("1", "1", "2", "0", "3", "1", "4", "0"), column(outcome, "sitbs_schconfig", "enable"));
        assertEquals(Map.of("s1", "1", "s2", "1", "s3", "0"), column(outcome, "sch_schedule", "enable"));
    }

    @ParameterizedTest
    @CsvSource({"enable, '[ 1, 4 ]', 0, 1, 1", "disable, '[ 3 ]', 0, 0, 0"})
    void enableSwitchesOnlyAuditedConfigsDisableAll(String operation, String records, String s1, String s2, String s3) {
        Outcome outcome = run(operation, "SchConfigAuditOp", records);
        assertTrue(outcome.isSuccess());
        assertEquals(Map.of("s1", s1, "s2", s2, "s3", s3), column(outcome, "sch_schedule", "enable"));
    }

    @Test
    void deleteRemovesSchedulesAndTheirJobs() {
        // Deleting configs 1 and 2 removes s1 with its job j1. Config 2's s9 has no row, so
        // nothing more is removed.
        Outcome outcome = run("delete", "SchConfigDeleteOp", "[ 1, 2 ]");
        assertTrue(outcome.isSuccess());
        assertEquals(Set.of("3", "4"), column(outcome, "sitbs_schconfig", "id").keySet());
        assertEquals(Set.of("s2", "s3"), column(outcome, "sch_schedule", "id").keySet());
        assertEquals(Set.of("j2"), column(outcome, "sch_job", "id").keySet());
    }

    @Test
    void useObjDeleteRefusesSystemPreset() {
        // Record 1 carries the preset flag and is refused; record 2 is deleted.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_schuseobj", "operation": "delete", "plugin": "kd.sit.sitbs.opplugin.web.schedule.SchUseObjOp",
                  "store": { "sitbs_schuseobj": [ { "id": 1, "issyspreset": "1" }, { "id": 2, "issyspreset": "0" } ] },
                  "records": [ 1, 2 ] }""");
        assertEquals(List.of("系统预置数据不可删除。"), outcome.messagesOf(0));
        assertEquals(List.of("1"), outcome.rows("sitbs_schuseobj").stream().map(r -> r.getString("id")).toList());
    }
}
