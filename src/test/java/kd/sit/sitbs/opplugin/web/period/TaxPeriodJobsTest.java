/*
 * Tax period jobs through the runner: the period save (dates moved to 23:59:59), the period program
 * save (serial number rule) and the period delete (system-preset rows).
 */
package kd.sit.sitbs.opplugin.web.period;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

class TaxPeriodJobsTest {

    @Test
    void saveMovesDatesToEndOfDayAndRefusesEmptyDate() {
        // The second record has no declareenddate, so the mandatory check refuses it before the
        // save.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxperiod", "operation": "save",
                  "plugin": "kd.sit.sitbs.opplugin.web.period.TaxPeriodSaveOp",
                  "records": [ { "id": 0, "enddate": "2024-01-31 08:15:30", "declareenddate": "2024-02-15" },
                    { "id": 0, "enddate": "2024-02-29" } ] }""");
        assertTrue(outcome.isSuccess());
        // Only one field is missing, so the message names it alone with no delimiter.
        assertEquals(List.of("请填写以下字段：declareenddate。"), outcome.messagesOf(1));
        DynamicObject saved = outcome.rows("sitbs_taxperiod").get(0);
        // A time of 08:15:30 and a bare date both end up at 23:59:59 of their own day.
        assertEquals("2024-01-31 23:59:59", saved.getString("enddate"));
        assertEquals("2024-02-15 23:59:59", saved.getString("declareenddate"));
        // The refused record is not stored, leaving one row.
        assertEquals(1, outcome.rows("sitbs_taxperiod").size());
    }

    @Test
    void programSaveAllowsOnlySerialOneOrTwoForYearHalfYearSeason() {
        // YEAR with 2 passes, HALF_YEAR with 3 and SEASON with 0 are refused, and MONTH with 3
        // passes because MONTH is not among the limited frequencies.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxperiodprg", "operation": "save",
                  "plugin": "kd.sit.sitbs.opplugin.web.period.TaxPeriodPrgSaveOp",
                  "records": [ { "id": 0, "calfrequency": { "id": 1, "type": "YEAR" }, "serialnumber": 2 },
                    { "id": 0, "calfrequency": { "id": 2, "type": "HALF_YEAR" }, "serialnumber": 3 },
                    { "id": 0, "calfrequency": { "id": 3, "type": "SEASON" }, "serialnumber": 0 },
                    { "id": 0, "calfrequency": { "id": 4, "type": "MONTH" }, "serialnumber": 3 } ] }""");
        // The message carries the localized frequency name, not the enum constant.
        assertEquals(List.of("频度为“半年”时，序号只能为1或2。"), outcome.messagesOf(1));
        assertEquals(List.of("频度为“季度”时，序号只能为1或2。"), outcome.messagesOf(2));
        // The stored rows are the YEAR and MONTH programs.
        assertEquals(List.of(2L, 3L), outcome.rows("sitbs_taxperiodprg").stream().map(r -> r.getLong("serialnumber")).toList());
    }

    @Test
    void deleteRefusesRecordWithSystemPresetPeriod() {
        // Record 1 has only non-preset rows and is deleted; record 2 has one preset row and is
        // refused.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxperiod", "operation": "delete",
                  "plugin": "kd.sit.sitbs.opplugin.web.period.TaxPeriodDeleteOp",
                  "store": { "sitbs_taxperiod": [
                    { "id": 1, "entryentity": [ { "id": 11, "periodissyspreset": "0" } ] },
                    { "id": 2, "entryentity": [ { "id": 21, "periodissyspreset": "0" }, { "id": 22, "periodissyspreset": true } ] } ] },
                  "records": [ 1, 2 ] }""");
        assertEquals(List.of("存在系统预置的期间，不能删除。"), outcome.messagesOf(1));
        // Only record 2, the refused one, remains.
        assertEquals(List.of("2"), outcome.rows("sitbs_taxperiod").stream().map(r -> r.getString("id")).toList());
    }
}
