/*
 * Base calculation rule save: China only, permitted countries, locked fields, rows reported by seq.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasecalrule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.validate.ValidationMessage;
import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Each test saves base calculation rules for app 1001 and reads the messages that are reported
 * record by record or row by row.
 */
class SInsurBaseCalRuleSaveOpTest {

    /**
     * The permittedCountry value becomes the country of the single perm_country row. That row is
     * the only country the user may use on this entity. The store holds item 102 disabled and
     * formula versions with different result items, start dates, current flags and organisations.
     * The records are joined with commas into the records array.
     */
    private static Outcome save(long permittedCountry, String... records) {
        return OperationRunner.run("""
                {"entity":"sitbs_basecalrule","operation":"save","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurbasecalrule.SInsurBaseCalRuleSaveOp",
                  "store":{"apps":[{"id":"1001","number":"sitbs"}],
                    "perm_country":[{"id":1,"app":"sitbs","entity":"sitbs_basecalrule","permitem":"47150e89000000ac","country":{"id":%d}}],
                    "sitbs_insuranceitem":[{"id":100,"enable":"1","country":{"id":86}},{"id":101,"enable":"1","country":{"id":86}},
                      {"id":102,"enable":"0","country":{"id":86}},{"id":104,"enable":"1","country":{"id":86}}],
                    "sitbs_calformulaver":[{"id":1,"boid":500,"iscurrentversion":"1","resultitemid":100,"firstbsed":"2024-01-01"},
                      {"id":2,"boid":501,"iscurrentversion":"1","resultitemid":999,"firstbsed":"2024-01-01"},
                      {"id":3,"boid":502,"iscurrentversion":"1","resultitemid":104,"firstbsed":"2025-06-01"},
                      {"id":4,"boid":503,"iscurrentversion":"0","resultitemid":101,"firstbsed":"2024-01-01"},
                      {"id":5,"boid":504,"iscurrentversion":"1","resultitemid":100,"firstbsed":"2024-01-01"}],
                    "sitbs_basecalrule":[{"id":7,"createorg":{"id":1},"country":{"id":86}}]},
                  "records":[""".formatted(permittedCountry) + String.join(",", records) + "] }");
    }

    /** A China rule of org 1 from 2025-01-01 whose rows are item and formula id pairs (formula 504 is org 2's). */
    private static String rule(long... itemAndFormula) {
        // Each argument pair becomes one entry row. Callers must pass an even count, because an
        // odd count reads past the end of the array and throws.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < itemAndFormula.length; i += 2) {
            // The seq value is i / 2 + 1, so the pairs (100, 500, 101, 0) give rows seq 1 and 2.
            // Only formula 504 gets createorg 2, which puts it outside org 1's range.
            rows.append(i == 0 ? "" : ",").append("{\"seq\":%d,\"insuritem\":{\"id\":%d},\"calformula\":{\"id\":%d%s}}"
                    .formatted(i / 2 + 1, itemAndFormula[i], itemAndFormula[i + 1], itemAndFormula[i + 1] == 504 ? ",\"createorg\":{\"id\":2}" : ""));
        }
        return "{\"id\":0,\"bsed\":\"2025-01-01\",\"createorg\":{\"id\":1},\"country\":{\"id\":86},\"entryentity\":[" + rows + "]}";
    }

    @Test
    void savesChinaRuleAndRefusesOtherCountryAndChangedCreateOrg() {
        // Record 0 is a valid China rule. Record 1 uses country 7 and hits the China-only rule.
        // Record 2 is stored rule 7 with its createorg changed from 1 to 2.
        Outcome outcome = save(86, rule(100, 500, 101, 0), "{\"id\":0,\"country\":{\"id\":7}}",
                "{\"id\":7,\"createorg\":{\"id\":2},\"country\":{\"id\":86}}");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("国家/地区只能为“中国”。"), outcome.messagesOf(1));
        assertEquals(List.of("字段“createorg”不允许修改。"), outcome.messagesOf(2));
        // Two rows remain: stored rule 7 and the new record 0.
        assertEquals(2, outcome.rows("sitbs_basecalrule").size());
    }

    @Test
    void refusesChinaWithoutPermission() {
        // Permission covers only country 7, so the China record is refused. The message takes the
        // country name from the record.
        Outcome outcome = save(7, "{\"id\":0,\"country\":{\"id\":86,\"name\":\"中国\"}}");
        assertEquals(List.of("无国家/地区“中国”的数据权限。"), outcome.messagesOf(0));
    }

    @Test
    void reportsRowsBySeqOfFirstFailingCheckOnly() {
        // Each rule trips several checks, but only the first check that fails is reported, so the
        // order of the checks follows from the data. In rule 1, item 102 is disabled at row 1, and
        // its duplicate rows 2 and 3 go unreported. Rule 2 repeats formula 500. In rule 3, row 3
        // (no current version) beats org 2 and the result item mismatch. In rule 4, org 2 beats
        // the mismatch. In rule 5, the 999 result item beats 502's late start date. Rule 6 finally
        // reaches the date check.
        Outcome outcome = save(86, rule(102, 0, 100, 0, 100, 0), rule(100, 500, 101, 500), rule(101, 501, 100, 504, 104, 503),
                rule(101, 501, 100, 504), rule(101, 501, 104, 502), rule(104, 502));
        // Messages are listed in record order, and each names the seq of its row.
        assertEquals(List.of("第1行：保险项目无效或与国家/地区不一致。",
                "第2行：计算规则重复。",
                "第3行：计算规则不存在有效版本。",
                "第2行：计算规则的创建组织不在基数计算规则创建组织范围内。",
                "第1行：计算规则的结果项目与保险项目不一致。",
                "第1行：计算规则版本的初始生效日期为空或晚于生效日期。"), outcome.getMessages().stream().map(ValidationMessage::message).toList());
    }
}
