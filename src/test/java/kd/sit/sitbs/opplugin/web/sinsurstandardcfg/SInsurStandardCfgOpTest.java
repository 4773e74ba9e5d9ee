/*
 * Standard configuration save, audit and enable: duplicate country and type, upgrade, result rows.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandardcfg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Covers the standard configuration save plugin (also used for audit) and the enable plugin. Each
 * refuses a second audited, enabled configuration of the same insurance type in one country.
 */
class SInsurStandardCfgOpTest {

    /**
     * Stored configuration 5 is audited and enabled, with boid 5, country 86 and type 10.
     */
    private static final String STORED = """
            {"id":5,"boid":5,"name":"养老配置","status":"C","enable":"1","country":{"id":86},"insurtype":{"id":10}}""";

    private static Outcome run(String operation, String plugin, String option, String store, String records) {
        return OperationRunner.run("""
                {"entity":"sitbs_sinsurstdcfg","operation":"%s","option":{%s},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurstandardcfg.%s",
                  "store":{"sitbs_sinsurstdcfg":[%s]},"records":[%s]}""".formatted(operation, option, plugin, store, records));
    }

    /**
     * Builds a configuration with status B and enable 1 in country 86, named after its id. Its
     * type is named after the type id.
     */
    private static String cfg(long id, long boid, long insurType) {
        return """
                {"id":%d,"boid":%d,"name":"配置%d","status":"B","enable":"1","country":{"id":86},"insurtype":{"id":%d,"name":"险种%d"}}"""
                .formatted(id, boid, id, insurType, insurType);
    }

    /**
     * Builds the expected duplicate message from the type name and the name of the configuration
     * that already holds that type.
     */
    private static List<String> dup(String insurType, String cfg) {
        return List.of("同一国家/地区下，社保分类“" + insurType + "”已存在已审核且可用的标准配置“" + cfg + "”。");
    }

    @Test
    void auditRefusesTypeOfStoredOrEarlierAuditedConfiguration() {
        // Record 6 (type 11) passes. Record 7 (type 11) clashes with 6 earlier in the batch.
        // Record 8 (type 10) clashes with stored 5. Record 9 has boid 5, so it counts as a version
        // of 5 and passes.
        Outcome outcome = run("audit", "SInsurStandardCfgSaveOp", "", STORED,
                String.join(",", cfg(6, 6, 11), cfg(7, 7, 11), cfg(8, 8, 10), cfg(9, 5, 10)));
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(dup("险种11", "配置6"), outcome.messagesOf(1));
        assertEquals(dup("险种10", "养老配置"), outcome.messagesOf(2));
        // A new version of the stored configuration (same boid) passes.
        assertEquals(List.of(), outcome.messagesOf(3));
    }

    @Test
    void upgradeSkipsDuplicateCheckAndDetailViewChecksResultRows() {
        // The only "}}" in cfg closes insurtype at the end, so the replace appends three result
        // rows. Row 2 has no item and row 3 repeats row 1's item 100.
        String record = cfg(0, 0, 10).replace("}}", "},\"rentryentity\":[{\"seq\":1,\"insuritem\":{\"id\":100}}, "
                + "{\"seq\":2},{\"seq\":3,\"insuritem\":{\"id\":100}}]}");
        // A plain save with no options hits the duplicate check against stored 5.
        assertEquals(dup("险种10", "养老配置"), run("save", "SInsurStandardCfgSaveOp", "", STORED, record).messagesOf(0));
        // With isUpgrade the duplicate check is skipped. With is_detail_view the result rows are
        // checked and the whole outcome fails.
        Outcome detail = run("save", "SInsurStandardCfgSaveOp", "\"isUpgrade\":\"true\",\"is_detail_view\":\"true\"", STORED, record);
        assertFalse(detail.isSuccess());
        assertEquals(List.of("结果分录第2行：请填写“保险项目”。", "结果分录第3行：保险项目与前面的行重复。"), detail.messagesOf(0));
    }

    @Test
    void enableRefusesTypeOfEnabledStoredOrEarlierConfiguration() {
        String disabled = String.join(",", cfg(6, 6, 10), cfg(7, 7, 11), cfg(8, 8, 11)).replace("\"enable\":\"1\"", "\"enable\":\"0\"");
        // Records 6, 7 and 8 are disabled in the store. Record 6 (type 10) clashes with enabled 5.
        // Record 7 (type 11) passes. Record 8 (type 11) clashes with 7, which this batch enabled
        // first. Record 5 itself passes.
        Outcome outcome = run("enable", "SInsurStandardCfgEnableOp", "", STORED + "," + disabled, "6, 7, 8, 5");
        assertEquals(dup("险种10", "养老配置"), outcome.messagesOf(0));
        assertEquals(List.of(), outcome.messagesOf(1));
        assertEquals(dup("险种11", "配置7"), outcome.messagesOf(2));
        assertEquals(List.of(), outcome.messagesOf(3));
        // The rows follow store order 5, 6, 7, 8, so only 7 changes, from 0 to 1.
        assertEquals(List.of("1", "0", "1", "0"), outcome.rows("sitbs_sinsurstdcfg").stream().map(r -> r.getString("enable")).toList());
    }
}
