/*
 * Social insurance period type and period save and delete.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Exercises the period type and period plugins. All of them run on the sitbs_sinsurperiodtype
 * entity.
 */
class SocInsurancePeriodOpTest {

    /**
     * Both store and records are fragments spliced inside JSON arrays, so several objects are
     * passed comma-separated without brackets.
     */
    private static Outcome run(String operation, String plugin, String store, String records) {
        return OperationRunner.run("""
                {"entity":"sitbs_sinsurperiodtype","operation":"%s","plugin":"kd.sit.sitbs.opplugin.web.sinsurperiod.%s",
                  "store":{"sitbs_sinsurperiodtype":[%s]},"records":[%s]}""".formatted(operation, plugin, store, records));
    }

    private static List<String> ids(Outcome outcome) {
        return outcome.rows("sitbs_sinsurperiodtype").stream().map(r -> r.getString("id")).toList();
    }

    @Test
    void typeSaveChecksSerialNumberEndDayAndStoredType() {
        // Stored type 5 is the monthly type for country 86. Record 0, yearly with serial 2,
        // passes. Record 1, quarterly with serial 3, is refused. Record 2 is monthly with no end
        // day and clashes with type 5. Record 3 is type 5 itself changing its end day, so it is
        // not counted as its own duplicate.
        Outcome outcome = run("save", "SocInsurancePeriodTypeSaveOp",
                "{\"id\":5,\"country\":{\"id\":86},\"calfrequency\":{\"type\":\"MONTH\"},\"endday\":\"31\"}", """
                {"id":0,"country":{"id":86},"calfrequency":{"type":"YEAR"},"serialnumber":"2"},
                {"id":0,"country":{"id":86},"calfrequency":{"type":"SEASON"},"serialnumber":"3"},
                {"id":0,"country":{"id":86},"calfrequency":{"type":"MONTH"},"serialnumber":"3"},
                {"id":5,"country":{"id":86},"calfrequency":{"type":"MONTH"},"endday":"28","serialnumber":"3"}""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("频率为年、半年或季度时，序号只能为1或2。"), outcome.messagesOf(1));
        // Both faults of record 2 are reported, so these checks do not stop at the first one.
        assertEquals(List.of("频率为月时，请填写“结束日”。", "同一国家/地区已存在频率为“月”的期间类型。"), outcome.messagesOf(2));
        assertEquals(List.of(), outcome.messagesOf(3));
        // The new record 0 is given id 6, the next after stored id 5. Record 3 overwrites 5 in
        // place.
        assertEquals(List.of("5", "6"), ids(outcome));
    }

    @Test
    void typeDeleteKeepsTypeHoldingPeriods() {
        // Type 5 holds a period entry and is kept. Type 6 holds none and is deleted.
        Outcome outcome = run("delete", "SocInsurancePeriodTypeDeleteOp",
                "{\"id\":5,\"entryentity\":[{\"periodnumber\":\"M1\"}]},{\"id\":6}", "5, 6");
        assertEquals(List.of("期间类型下已存在期间，不能删除。"), outcome.messagesOf(0));
        assertEquals(List.of("5"), ids(outcome));
    }

    @Test
    void periodSaveRefusesNumberOfAnotherStoredOrEarlierPeriod() {
        // Stored type 5 holds M1 and M2, and type 6 holds Q1. Record 0 is type 5 adding M3 and
        // passes. Record 1 then reuses M3, which record 0 took earlier in the same batch. Record 2
        // repeats Q1 inside itself.
        Outcome outcome = run("save", "SocInsurancePeriodSaveOp", """
                {"id":5,"entryentity":[{"periodnumber":"M1"},{"periodnumber":"M2"}]},
                {"id":6,"entryentity":[{"periodnumber":"Q1"}]}""", """
                {"id":5,"entryentity":[{"periodnumber":"M1"},{"periodnumber":"M2"},{"periodnumber":"M3"}]},
                {"id":0,"entryentity":[{"periodnumber":"M3"},{"periodnumber":"X1"}]},
                {"id":6,"entryentity":[{"periodnumber":"Q1"},{"periodnumber":"Q1"}]},
                {"id":0,"entryentity":[{"periodnumber":"Q1"}]},
                {"id":0,"entryentity":[{"periodnumber":"X1"},{"periodnumber":"W1"},{"periodnumber":"W1"}]}""");
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("期间编号“M3”已存在。"), outcome.messagesOf(1));
        assertEquals(List.of("期间编号“Q1”已存在。"), outcome.messagesOf(2));
        // Stored record 6 is refused, but its stored Q1 still counts as held.
        assertEquals(List.of("期间编号“Q1”已存在。"), outcome.messagesOf(3));
        // X1 of record 1 does not count: that record is not saved.
        assertEquals(List.of("期间编号“W1”已存在。"), outcome.messagesOf(4));
        // Row 0 is type 5, which now holds M1, M2 and M3.
        assertEquals(3, outcome.rows("sitbs_sinsurperiodtype").get(0).getDynamicObjectCollection("entryentity").size());
    }

    @Test
    void periodDeleteKeepsSystemPresetPeriods() {
        // Type 5 has one system preset entry, so the whole type is kept. Type 6 has none and is
        // deleted.
        Outcome outcome = run("delete", "SocInsurancePeriodDeleteOp", """
                {"id":5,"entryentity":[{"periodissyspreset":"0"},{"periodissyspreset":"1"}]},
                {"id":6,"entryentity":[{"periodissyspreset":"0"}]}""", "5, 6");
        assertEquals(List.of("存在系统预置的期间，不能删除。"), outcome.messagesOf(0));
        assertEquals(List.of("5"), ids(outcome));
    }
}
