/*
 * Tax template jobs through the runner: save (status C, mandatory fields, sync disable) and the
 * enable operation's plug-in on enable and on disable.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

class TemplateJobsTest {

    /**
     * Store rows: enabled type-1 templates 1 (group 7, S1), 2 (group 8, S1) and 3 (group 7, S2);
     * disabled 4 and 5 share 1's pair, 6 shares 2's, and type-2 template 7 shares 1's. The
     * trailing comma lets run append the records key.
     */
    private static final String STORE = """
            "store": { "sitbs_taxtemplate": [
              { "id": 1, "templatetype": "1", "enable": "1", "taxgroup": { "id": 7 }, "scene": "S1" },
              { "id": 2, "templatetype": "1", "enable": "1", "taxgroup": { "id": 8 }, "scene": "S1" },
              { "id": 3, "templatetype": "1", "enable": "1", "taxgroup": { "id": 7 }, "scene": "S2" },
              { "id": 4, "templatetype": "1", "enable": "0", "taxgroup": { "id": 7 }, "scene": "S1" },
              { "id": 5, "templatetype": "1", "enable": "0", "taxgroup": { "id": 7 }, "scene": "S1" },
              { "id": 6, "templatetype": "1", "enable": "0", "taxgroup": { "id": 8 }, "scene": "S1" },
              { "id": 7, "templatetype": "2", "enable": "0", "taxgroup": { "id": 7 }, "scene": "S1" } ] },""";

    private static Outcome run(String operation, String plugin, String records) {
        return OperationRunner.run("{ \"entity\": \"sitbs_taxtemplate\", \"operation\": \"" + operation
                + "\", \"plugin\": \"kd.sit.sitbs.opplugin.web.taxtemplate." + plugin + "\", " + STORE
                + " \"records\": " + records + " }");
    }

    /**
     * Collectors.toMap throws on a repeated id or a null enable flag.
     */
    private static Map<String, String> enable(Outcome outcome) {
        return outcome.rows("sitbs_taxtemplate").stream()
                .collect(Collectors.toMap(r -> r.getString("id"), r -> r.getString("enable")));
    }

    @Test
    void saveSetsStatusAndDisablesOtherPreTemplatesOfSameGroupAndScene() {
        Outcome outcome = run("save", "TemplateSaveOp", """
                [ { "id": 0, "templatetype": "1", "enable": "1", "taxgroup": { "id": 7 }, "scene": "S1", "status": "A" },
                  { "id": 0, "templatetype": "1", "enable": "1", "scene": "S1" } ]""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of("请填写以下字段：taxgroup。"), outcome.messagesOf(1));
        // One new row, id 8, is expected, so the record without taxgroup is not stored; of the
        // enabled templates only 1 shares group 7 and scene S1, so it alone turns 0.
        assertEquals(Map.of("1", "0", "2", "1", "3", "1", "4", "0", "5", "0", "6", "0", "7", "0", "8", "1"),
                enable(outcome));
        // Row 7 is the saved record, last in store order; its given status A must come back as C.
        assertEquals("C", outcome.rows("sitbs_taxtemplate").get(7).getString("status"));
    }

    @Test
    void enableRefusesLaterOfSameGroupAndSceneAndSyncsEachGroup() {
        Outcome outcome = run("enable", "TemplateEnableOp", "[ 4, 5, 6, 7 ]");
        // Index 1 is record 5, because record 4 of the same group and scene comes before it in the
        // batch. Type-2 record 7 shares that pair but is not refused.
        assertEquals(List.of("同一适用个税组织、同一工作场景的前置模板只能启用一个，请勿同时启用。"), outcome.messagesOf(1));
        // 4 disables 1 (group 7), 6 disables 2 (group 8); the post template 7 syncs nothing.
        assertEquals(Map.of("1", "0", "2", "0", "3", "1", "4", "1", "5", "0", "6", "1", "7", "1"), enable(outcome));
    }

    @Test
    void disableRefusesTemplateAlreadyDisabled() {
        Outcome outcome = run("disable", "TemplateEnableOp", "[ 1, 4 ]");
        // Index 1 is record 4, which is already disabled; record 1 in the same call still turns 0.
        assertEquals(List.of("该模板已禁用，无需重复禁用。"), outcome.messagesOf(1));
        assertEquals("0", enable(outcome).get("1"));
    }
}
