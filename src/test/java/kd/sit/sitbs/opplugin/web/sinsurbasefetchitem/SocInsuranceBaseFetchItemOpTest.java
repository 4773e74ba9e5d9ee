/*
 * Insurance base fetch item save (app country, locked fields, special characters) and delete.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasefetchitem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Covers the fetch item save plugin and, separately, the delete plugin.
 */
class SocInsuranceBaseFetchItemOpTest {

    @Test
    void saveRefusesOtherAppCountrySpecialCharAndChangedCtrlStrategy() {
        // Record 0 passes. Record 1 has both a non-app country and angle brackets in its name, and
        // it gets both messages, so these two checks run one after the other rather than stopping
        // at the first fault. Record 2 is stored item 5 with ctrlstrategy changed from 5 to 2.
        Outcome outcome = OperationRunner.run("""
                {"entity":"sitbs_sinsurbasefetchitem","operation":"save","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurbasefetchitem.SocInsuranceBaseFetchItemSaveOp",
                  "store":{"sitbs_appcountry":[{"id":1,"app":{"id":"1001"},"country":{"id":86}}],
                    "sitbs_sinsurbasefetchitem":[{"id":5,"name":"均工资","createorg":{"id":1},"ctrlstrategy":"5","country":{"id":86}}]},
                  "records":[{"id":0,"name":"月工资","createorg":{"id":1},"ctrlstrategy":"5","country":{"id":86}},
                    {"id":0,"name":"月工资<税前>","createorg":{"id":1},"ctrlstrategy":"5","country":{"id":7}},
                    {"id":5,"name":"均工资","createorg":{"id":1},"ctrlstrategy":"2","country":{"id":86}}]}""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("国家/地区不属于当前应用，保险基数获取项目无法保存。", "名称不能包含特殊字符。"), outcome.messagesOf(1));
        assertEquals(List.of("字段“ctrlstrategy”不允许修改。"), outcome.messagesOf(2));
        // The stored item keeps first place and the new item follows. Record 1 is not written.
        assertEquals(List.of("均工资", "月工资"), outcome.rows("sitbs_sinsurbasefetchitem").stream().map(r -> r.getString("name")).toList());
    }

    @Test
    void deleteKeepsSystemPresetItem() {
        // Records are given as bare ids. Item 5 is system preset and item 6 is not.
        Outcome outcome = OperationRunner.run("""
                {"entity":"sitbs_sinsurbasefetchitem","operation":"delete",
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurbasefetchitem.SocInsuranceBaseFetchItemDeleteOp",
                  "store":{"sitbs_sinsurbasefetchitem":[{"id":5,"issyspreset":"1"},{"id":6,"issyspreset":"0"}]},
                  "records":[ 5, 6 ]}""");
        // The refusal of item 5 does not fail the outcome. Item 6 is deleted and only item 5
        // remains.
        assertTrue(outcome.isSuccess());
        assertEquals(List.of("系统预置的保险基数获取项目不能删除。"), outcome.messagesOf(0));
        assertEquals(List.of("5"), outcome.rows("sitbs_sinsurbasefetchitem").stream().map(r -> r.getString("id")).toList());
    }
}
