/*
 * Social insurance type save: app country, mandatory and locked fields, China's CNY, disabled data.
 */
package kd.sit.sitbs.opplugin.web.sinsurtype;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Saves social insurance types for app 1001 against stored type 5, whose currency is id 1.
 */
class SocInsuranceTypeSaveOpTest {

    private static Outcome save(String records) {
        return OperationRunner.run("""
                {"entity":"sitbs_sinsurtype","operation":"save","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurtype.SocInsuranceTypeSaveOp",
                  "store":{"sitbs_appcountry":[{"id":1,"app":{"id":"1001"},"country":{"id":86}}],
                    "sitbs_sinsurtype":[{"id":5,"number":"T5","name":"旧","country":{"id":86},"currency":{"id":1}}]},
                  "records":[""" + records + "] }");
    }

    @Test
    void savesTypeOfAppCountryAndRefusesOtherCountryAndLockedField() {
        // Record 0 (country 86, CNY) passes. Record 1 uses a non-app country. Record 2 is type 5
        // with its currency id changed to 2. The lock compares ids, so the unchanged number CNY
        // does not help.
        Outcome outcome = save("""
                {"id":0,"number":"T1","name":"养老","country":{"id":86,"enable":"1"},"currency":{"id":1,"number":"CNY","enable":"1"}},
                {"id":0,"number":"T2","name":"医疗","country":{"id":7,"enable":"1"},"currency":{"id":2,"number":"SGD","enable":"1"}},
                {"id":5,"number":"T5","name":"旧","country":{"id":86,"enable":"1"},"currency":{"id":2,"number":"CNY","enable":"1"}}""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("国家/地区不属于当前应用，社保分类无法保存。"), outcome.messagesOf(1));
        assertEquals(List.of("字段“currency”不允许修改。"), outcome.messagesOf(2));
        // Both the stored type 5 and the new T1 keep currency id 1.
        assertEquals(List.of("1", "1"), outcome.rows("sitbs_sinsurtype").stream().map(r -> r.getString("currency.id")).toList());
    }

    @Test
    void chinaNeedsCnyAndEnabledDataUnlessMandatoryFieldEmpty() {
        // Record 0 breaks three rules: a China type with USD, a disabled country and a disabled
        // currency. The names in the messages come from the record. Record 1 has the same faults
        // but no name.
        Outcome outcome = save("""
                {"id":0,"number":"T3","name":"工伤","country":{"id":86,"name":"中国","enable":"0"},"currency":{"id":2,"number":"USD","name":"美元","enable":"0"}},
                {"id":0,"number":"T4","country":{"id":86,"enable":"0"},"currency":{"id":2,"number":"USD","enable":"0"}}""");
        assertEquals(List.of("国家/地区为中国时，币种只能为人民币。", "国家地区“中国”为禁用状态。", "币种“美元”为禁用状态。"),
                outcome.messagesOf(0));
        // An empty mandatory field suppresses these checks, so record 1 gets no messages here.
        assertEquals(List.of(), outcome.messagesOf(1));
    }
}
