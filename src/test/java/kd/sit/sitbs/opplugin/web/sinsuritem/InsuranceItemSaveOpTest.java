/*
 * Insurance item save: app country, mandatory and locked fields, base checks, duplicates.
 */
package kd.sit.sitbs.opplugin.web.sinsuritem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Saves insurance items for app 1001 against stored item 5, whose group 11 and attribute 20 pair
 * is already taken.
 */
class InsuranceItemSaveOpTest {

    /** A new China item of the insurance type and attribute 20 (precision 3), whose references all agree. */
    private static String item(String name, long insurType, long dataType, String more) {
        // The %3$d reuses the third argument, so the item's datatype number and the attribute's
        // datatype number always match. The more text is spliced in just before the closing brace,
        // so it must be empty or start with a comma.
        return """
                {"id":0,"name":"%s","group":{"id":%d,"name":"养老","country":{"number":"CN"}},"country":{"id":86,"number":"CN","enable":"1"},
                  "datatype":{"id":%d,"number":"D%3$d"},"dataround":{"id":1},"insurancetypeattr":{"id":20,"name":"个人","enable":"1",
                  "country":{"number":"CN"},"datatype":{"number":"D%3$d"},"dataprecision":{"id":3}}%s}""".formatted(name, insurType, dataType, more);
    }

    /**
     * The records text is placed inside the array as it is, so callers join records with commas
     * themselves.
     */
    private static Outcome save(String records) {
        return OperationRunner.run("""
                {"entity":"sitbs_insuranceitem","operation":"save","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsuritem.InsuranceItemSaveOp",
                  "store":{"sitbs_appcountry":[{"id":1,"app":{"id":"1001"},"country":{"id":86}}],
                    "sitbs_insuranceitem":[{"id":5,"group":{"id":11},"insurancetypeattr":{"id":20},"country":{"id":86},"datatype":{"id":1}}]},
                  "records":[""" + records + "] }");
    }

    @Test
    void savesItemWithAttributePrecisionAndRefusesEmptyMandatoryFields() {
        // The second record sets only name and a non-app country. It gets the app country message
        // and one message naming all four empty fields.
        Outcome outcome = save(item("养老个人", 10, 1, "") + ",{\"id\":0,\"name\":\"缺\",\"country\":{\"id\":7}}");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("国家/地区不属于当前应用，保险项目无法保存。", "请按要求填写“group，insurancetypeattr，datatype，dataround”。"),
                outcome.messagesOf(1));
        // Row 0 is stored item 5, so row 1 is the new item. Its precision 3 is copied from
        // attribute 20.
        assertEquals(3L, outcome.rows("sitbs_insuranceitem").get(1).getLong("dataprecision.id"));
    }

    @Test
    void baseCheckReportsEachFaultAndClearsAmountPrecision() {
        // Record 0 breaks every base rule at once: % in the name, group and attribute in SG
        // against CN, attribute datatype AMT against NUM, and a disabled country and attribute.
        // The six messages come in that order. Record 1 is valid but has datatype 2 and an
        // explicit precision 4.
        Outcome outcome = save("""
                {"id":0,"name":"养老%单位","group":{"id":12,"name":"养老","country":{"number":"SG"}},
                  "country":{"id":86,"number":"CN","enable":"0","name":"中国"},"datatype":{"id":1,"number":"NUM"},"dataround":{"id":1},
                  "insurancetypeattr":{"id":22,"name":"单位","enable":"0","country":{"number":"SG"},"datatype":{"number":"AMT"}}},
                """ + item("医疗", 13, 2, ",\"dataprecision\":{\"id\":4}"));
        assertEquals(List.of("名称不能包含特殊字符。", "险种项目“养老%单位”的国家地区与险种的国家地区不匹配。",
                "险种项目“养老%单位”的国家地区与险种属性“单位”的国家地区不匹配。", "险种项目“养老%单位”的数据类型与险种属性“单位”的数据类型不匹配。",
                "国家地区“中国”为禁用状态。", "险种属性“单位”为禁用状态。"), outcome.messagesOf(0));
        // Record 0 is refused, so row 1 is record 1. With datatype 2 its precision ends null
        // rather than 4, unlike the datatype 1 case where the attribute's precision is copied.
        assertNull(outcome.rows("sitbs_insuranceitem").get(1).get("dataprecision"));
    }

    @Test
    void refusesTypeAndAttributeTwiceInBatchOrAlreadyStored() {
        // The first two records both use type 10 with attribute 20. The first passes and the
        // second is refused as a duplicate inside the batch. The third uses group 11 with
        // attribute 20, which matches stored item 5.
        Outcome outcome = save(item("甲", 10, 1, "") + "," + item("乙", 10, 1, "") + "," + item("丙", 11, 1, ""));
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("本次操作存在数据的险种和险种属性相同，请修改数据。"), outcome.messagesOf(1));
        // The names in the message come from the refused record's own group and attribute, not
        // from the stored item.
        assertEquals(List.of("“养老”已存在带有“个人”的险种项目。"), outcome.messagesOf(2));
    }
}
