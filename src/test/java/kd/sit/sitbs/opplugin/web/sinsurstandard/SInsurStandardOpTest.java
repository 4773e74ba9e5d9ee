/*
 * Social insurance standard save (detail view and import) writing rule records, and delete.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO.StandardInsurDimDTO;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO.StandardItemValueDTO;

/**
 * Saves social insurance standards either from a cached detail page DTO or from import data keyed
 * by number, and checks the rule records written to sitbs_sinsurstddimrs.
 */
class SInsurStandardOpTest {

    /**
     * Standard 5 is audited (status C) and points at rule records 300 and 301. Record 302 belongs
     * to no standard here.
     */
    private static final String STORE = """
            "sitbs_sinsurstddimrs":[{"id":300},{"id":301},{"id":302}],
            "sitbs_sinsurstd":[{"id":5,"boid":5,"number":"S5","status":"C","insurarea":{"id":1,"country":{"id":86}},
              "stdentryentity":[{"mulstddimrs":[{"fbasedataid":{"id":300}},{"fbasedataid":{"id":301}}]}]}]""";

    /** Insurance type 10 with the given items' values, each rounded to 2 places half up. */
    private static StandardDimCollDTO dto(BigDecimal... values) {
        // Items get ids 100, 101 and so on, and names ending in the same index. A null value
        // stands for an item left unfilled.
        StandardDimCollDTO dto = new StandardDimCollDTO();
        StandardInsurDimDTO insurDim = new StandardInsurDimDTO("养老");
        for (int i = 0; i < values.length; i++) {
            insurDim.getItemValueMap().put(100L + i, new StandardItemValueDTO("项目" + i, values[i], 2, RoundingMode.HALF_UP));
        }
        dto.getStandardInsurDimDTOMap().put(10L, insurDim);
        return dto;
    }

    private static Outcome save(String option, String store, String records) {
        return OperationRunner.run("""
                {"entity":"sitbs_sinsurstd","operation":"save","option":{%s},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurstandard.SInsurStandardSaveOp",
                  "store":{%s},"records":[%s]}""".formatted(option, store, records));
    }

    /**
     * The DTO is serialized to Base64 and stored under key page1, which the insur_type_cache_key
     * option names. The only record is stored standard 5, given as a bare id.
     */
    private static Outcome detailSave(StandardDimCollDTO cached) {
        return save("\"is_detail_view\":\"true\",\"insur_type_cache_key\":\"page1\"", STORE + ",\"sitbs_stdpagecache\":[ "
                + "{\"id\":\"page1\",\"dto\":\"" + SerializationUtils.serializeToBase64(cached) + "\"}]", "5");
    }

    @Test
    void detailSaveWritesRoundedRuleRecordsInPlaceOfOldOnes() {
        // HALF_UP at 2 places turns 1234.565 into 1234.57.
        Outcome outcome = detailSave(dto(new BigDecimal("1234.565")));
        assertTrue(outcome.isSuccess());
        List<DynamicObject> rules = outcome.rows("sitbs_sinsurstddimrs");
        // Old records 300 and 301 of standard 5 are replaced by new record 303. Record 302, which
        // belongs to no standard, is untouched.
        assertEquals(List.of("302", "303"), rules.stream().map(r -> r.getString("id")).toList());
        assertEquals(new BigDecimal("1234.57"), rules.get(1).getBigDecimal("entryentity.value"));
        assertEquals(303L, outcome.rows("sitbs_sinsurstd").get(0).getLong("stdentryentity.mulstddimrs.fbasedataid.id"));
    }

    @Test
    void detailSaveRefusesIncompleteOrMissingCache() {
        // Type 10's second item, 项目1, has a null value, and type 11 has no items. Each fault gets
        // its own message.
        StandardDimCollDTO cached = dto(BigDecimal.ONE, null);
        cached.getStandardInsurDimDTOMap().put(11L, new StandardInsurDimDTO("医疗"));
        Outcome outcome = detailSave(cached);
        // Here the refusal fails the whole outcome, and the test expects no rule rows in it.
        assertFalse(outcome.isSuccess());
        assertEquals(List.of("社保分类“养老”的保险项目“项目1”未填写值。", "社保分类“医疗”未添加保险项目。"), outcome.messagesOf(0));
        assertEquals(List.of(), outcome.rows("sitbs_sinsurstddimrs"));
        // Key page2 has no cache entry, which gives the message asking the user to refresh the
        // page.
        assertEquals(List.of("页面数据已失效，请刷新页面后重试。"),
                save("\"is_detail_view\":\"true\",\"insur_type_cache_key\":\"page2\"", STORE, "5").messagesOf(0));
    }

    @Test
    void importWritesRuleRecordsByNumberAfterItsChecks() {
        // Import data maps each standard number to its DTO. S3 is left out on purpose.
        String data = SerializationUtils.serializeToBase64(new java.util.HashMap<>(Map.of(
                "S1", dto(BigDecimal.TEN), "S5", dto(BigDecimal.ONE))));
        // Record 0 (S1, China) passes. Record 1 (S3) has a non-China area and no DTO, and it gets
        // both messages. Record 2 is audited standard 5 with a changed createorg and area.
        Outcome outcome = save("\"hrImportData\":\"" + data + "\"", STORE, """
                {"id":0,"number":"S1","insurarea":{"id":1,"country":{"id":86}}},
                {"id":0,"number":"S3","insurarea":{"id":2,"country":{"id":7}}},
                {"id":5,"number":"S5","createorg":{"id":2},"insurarea":{"id":3}}""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("参保地的国家/地区必须为中国。", "社保福利标准至少需要一个社保分类。"), outcome.messagesOf(1));
        assertEquals(List.of("引入时不允许修改创建组织、国家/地区、编码和控制策略。", "已审核的社保福利标准引入时不允许修改参保地。"),
                outcome.messagesOf(2));
        // Standard 5 is refused, so its records 300 and 301 stay. S1 gets new record 303.
        assertEquals(List.of("300", "301", "302", "303"), outcome.rows("sitbs_sinsurstddimrs").stream().map(r -> r.getString("id")).toList());
        // Row 0 is stored standard 5, so row 1 is the new S1, which points at 303.
        assertEquals(303L, outcome.rows("sitbs_sinsurstd").get(1).getLong("stdentryentity.mulstddimrs.fbasedataid.id"));
    }

    @Test
    void deleteRemovesTheStandardsRuleRecords() {
        // Deleting standard 5 also deletes the rule records it points at, 300 and 301.
        Outcome outcome = OperationRunner.run("""
                {"entity":"sitbs_sinsurstd","operation":"delete",
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurstandard.SInsurStandardDelOp","store":{%s},"records":[ 5 ]}"""
                .formatted(STORE));
        assertEquals(List.of("302"), outcome.rows("sitbs_sinsurstddimrs").stream().map(r -> r.getString("id")).toList());
        assertEquals(List.of(), outcome.rows("sitbs_sinsurstd"));
    }
}
