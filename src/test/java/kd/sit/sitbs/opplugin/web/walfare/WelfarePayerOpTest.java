/*
 * Welfare payer save, enable, audit and unaudit.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.validate.ValidationMessage;
import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

class WelfarePayerOpTest {

    /**
     * Stored payers of org 1, country 86, place 1 and status B: 5 (甲) is enabled with law entity
     * 900, and 6 (乙) is disabled with 901.
     */
    private static final String PAYERS = """
            "sitbs_welfarepayer":[{"id":5,"number":"P5","name":"甲","org":{"id":1},"country":{"id":86},"placeofwelfare":{"id":1},"enable":"1","status":"B","lawentity":{"id":900,"number":"L900"}},
              {"id":6,"number":"P6","name":"乙","org":{"id":1},"country":{"id":86},"placeofwelfare":{"id":1},"enable":"0","status":"B","lawentity":{"id":901,"number":"L901"}}]""";

    /** A China payer of org 1 at enabled place (深圳) with law entity L[law]; more adds fields. */
    private static String payer(long id, String name, long place, long law, String more) {
        // Law is formatted before place, and the name fills both number and name. More goes inside
        // the record, so it must start with a comma; payer(0, "P1", 1, 902, "") has law entity 902
        // numbered L902 at place 1.
        return """
                {"id":%d,"number":"%s","name":"%2$s","org":{"id":1},"enable":"1","country":{"id":86,"number":"CN"},"lawentity":{"id":%d,"number":"L%3$d"},
                  "placeofwelfare":{"id":%d,"enable":"1","name":"深圳","country":{"number":"CN"}}%s}""".formatted(id, name, law, place, more);
    }

    private static Outcome save(String... records) {
        // Shared save store: app 1001, matching currbizappid, is mapped to country 86;
        // isrellawentity is 1; standards 40 and 41 sit at areas 1 and 2; file 70 references payer
        // 5.
        return OperationRunner.run("""
                {"entity":"sitbs_welfarepayer","operation":"save","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.walfare.WelfarePayerSaveOp",
                  "store":{"sitbs_appcountry":[{"id":1,"app":{"id":"1001"},"country":{"id":86}}],
                    "sitbs_appparam":[{"id":1,"number":"isrellawentity","value":"1"}],
                    "sitbs_sinsurstd":[{"id":40,"name":"深圳标准","insurarea":{"id":1}},{"id":41,"name":"上海标准","insurarea":{"id":2}}],
                    "sitbs_sinsurfile":[{"id":70,"welfarepayer":{"id":5}}],%s},"records":[%s]}""".formatted(PAYERS, String.join(",", records)));
    }

    @Test
    void saveKeepsPlaceOfReferencedPayerAndSavesOthers() {
        // Stored rows come first, then the new one, so [1, 2, 1] means payer 5, referenced by file
        // 70, keeps place 1 while 6 moves to 2.
        Outcome outcome = save(payer(0, "P1", 1, 902, ""), payer(5, "P5", 2, 900, ""), payer(6, "P6", 2, 901, ""));
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("参保单位P5已被引用，无法修改参保地。"), outcome.messagesOf(1));
        assertEquals(List.of(1L, 2L, 1L), outcome.rows("sitbs_welfarepayer").stream().map(r -> r.getLong("placeofwelfare.id")).toList());
    }

    @Test
    void saveStopsEachPayerAtFirstFailingCheck() {
        // Each record breaks one rule: no law entity; stored 6 moved to country 7; a declaration
        // rule of country 7; a base rule of org 2; a place in SG; law entity 900 of 甲; standard 41
        // at area 2 under control same; standard 40 of org 2.
        Outcome outcome = save(payer(0, "A", 1, 0, "").replace("\"lawentity\":{\"id\":0,\"number\":\"L0\"},", ""),
                payer(6, "P6", 1, 901, "").replace("\"id\":86", "\"id\":7"),
                payer(0, "C", 1, 903, ",\"sinsurdclrule\":{\"country\":{\"id\":7}}"),
                payer(0, "D", 1, 904, ",\"basecalrule\":{\"id\":60,\"createorg\":{\"id\":2},\"country\":{\"id\":86}}"),
                payer(0, "F", 1, 906, "").replace("{\"number\":\"CN\"}}", "{\"number\":\"SG\"}}"),
                payer(0, "H", 1, 900, ""),
                payer(0, "I", 1, 908, ",\"sinsurstdcontrol\":\"same\",\"mulsinsurstd\":[{\"fbasedataid\":{\"id\":41}}]"),
                payer(0, "J", 1, 909, ",\"mulsinsurstd\":[{\"fbasedataid\":{\"id\":40,\"createorg\":{\"id\":2}}}]"));
        // Exactly one message per record is expected, in record order.
        assertEquals(List.of("请按要求填写“法律实体”。",
                "字段“country”不允许修改。",
                "申报名单规则国家/地区与参保单位国家/地区不匹配。",
                "基数计算规则的创建组织不在参保单位创建组织范围内。",
                "参保单位“F”与填写的参保地“深圳”国家/地区不匹配。",
                "该法律实体已被参保单位【甲】引用，请重新选择法律实体。",
                "参保单位“I”与参保标准“上海标准”的参保地不一致，请修改。",
                "参保标准“深圳标准”的创建组织不在参保单位创建组织范围内。"), outcome.getMessages().stream().map(ValidationMessage::message).toList());
    }

    @Test
    void enableRefusesLawEntityOfEnabledStoredOrEarlierPayer() {
        // Record 6 is stored disabled, but it is enabled first in this batch, so 乙 holds 901 and
        // refuses 丁. 丙 is refused by the stored enabled 甲, which holds 900.
        Outcome outcome = OperationRunner.run("""
                {"entity":"sitbs_welfarepayer","operation":"enable","plugin":"kd.sit.sitbs.opplugin.web.walfare.WelfarePayerEnableOp",
                  "store":{%s},"records":[ 6, {"id":0,"name":"丙","lawentity":{"id":900,"number":"L900"}},
                    {"id":0,"name":"丁","lawentity":{"id":901,"number":"L901"}}, 5 ]}""".formatted(PAYERS));
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("该法律实体已被可用的参保单位“甲”引用，无法启用。"), outcome.messagesOf(1));
        assertEquals(List.of("该法律实体已被可用的参保单位“乙”引用，无法启用。"), outcome.messagesOf(2));
        // The stored holder of L900, later in the batch, is not refused for itself.
        assertEquals(List.of(), outcome.messagesOf(3));
    }

    private static Outcome audit(String operation, String records) {
        // bos_org holds 900 but not 901, and a use row already ties bill 6 to 901; each call
        // starts afresh from this store.
        return OperationRunner.run("""
                {"entity":"sitbs_welfarepayer","operation":"%s","plugin":"kd.sit.sitbs.opplugin.web.walfare.WelfarePayerAuditOp",
                  "store":{"bos_org":[{"id":900}],"hbss_lawentityuse":[{"id":1,"entity":"sitbs_welfarepayer","billid":6,"lawentity":901}], %s},
                  "records":[%s]}""".formatted(operation, PAYERS, records));
    }

    @Test
    void auditAndUnauditRecordLawEntityUseAndFailureWritesNothing() {
        Outcome audited = audit("audit", "5");
        assertTrue(audited.isSuccess());
        // Auditing 5 appends a use row for bill 5 after the stored one for bill 6.
        assertEquals(List.of(6L, 5L), audited.rows("hbss_lawentityuse").stream().map(r -> r.getLong("billid")).toList());
        assertEquals("C", audited.rows("sitbs_welfarepayer").get(0).getString("status"));
        Outcome unaudited = audit("unaudit", "6");
        // Unauditing 6 removes the only use row and sets payer 6, row 1, to status A.
        assertEquals(List.of(), unaudited.rows("hbss_lawentityuse"));
        assertEquals("A", unaudited.rows("sitbs_welfarepayer").get(1).getString("status"));
        Outcome failed = audit("audit", "6");
        assertFalse(failed.isSuccess());
        // Auditing 6 fails on law entity 901, which is missing from bos_org, and no table changes,
        // not even the status.
        assertEquals("参保单位审核操作失败！【WelfarePayerAuditOp.beginOperationTransaction exception:法律实体不存在：901】", failed.getMessage());
        assertEquals(Map.of(), failed.getChangedTables());
    }
}
