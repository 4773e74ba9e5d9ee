/*
 * Tax item jobs through the runner: delete and unaudit refused for items that the country's app's
 * tax task snapshots refer to, enable refused for a number or name another enabled item holds, and
 * the tax item type save that writes the tree levels.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;
import kd.sit.sitbp.common.util.GlobalParam;

/**
 * Runs the tax item delete, unaudit and enable plugins and the tax item type save on in-memory
 * stores. The type save is also called directly to check its global state.
 */
class TaxItemJobsTest {

    /**
     * The text is spliced right after the plugin line, so it supplies store and records and closes
     * the outer object. Country 1001 maps to app itc, whose snapshot refers to item 101. Item
     * 103's country 2002 has no app row.
     */
    private static final String SNAPSHOT_STORE = """
            "store": {
              "sitbs_appcountry": [ { "id": 1, "app": { "id": 10, "number": "itc" }, "country": { "id": 1001 } } ],
              "itc_taxtasksnapshot": [ { "id": 1, "taxtasksnapent": [ { "id": 11, "taxitem": { "id": 101 } } ] } ],
              "sitbs_taxitem": [ { "id": 101, "country": { "id": 1001 }, "status": "C" },
                { "id": 102, "country": { "id": 1001 }, "status": "C" },
                { "id": 103, "country": { "id": 2002 }, "status": "C" } ] },
            "records": [ 101, 102, 103 ] }""";

    /**
     * Maps each row id to one field as text. Collectors.toMap throws if two rows share an id.
     */
    private static Map<String, String> column(Outcome outcome, String table, String field) {
        return outcome.rows(table).stream().collect(Collectors.toMap(r -> r.getString("id"), r -> r.getString(field)));
    }

    @Test
    void deleteRefusesItemInSnapshotAndDeletesOthers() {
        // Only item 101 is referred to by a snapshot, so it is the only row left after 102 and 103
        // are deleted.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxitem", "operation": "delete",
                  "plugin": "kd.sit.sitbs.opplugin.web.taxitemlibrary.TaxItemLibraryDeleteOp",""" + SNAPSHOT_STORE);
        assertTrue(outcome.isSuccess());
        assertEquals(List.of("此个税项目已在以往的个税任务中使用，无法删除。"), outcome.messagesOf(0));
        assertEquals(List.of("101"), outcome.rows("sitbs_taxitem").stream().map(r -> r.getString("id")).toList());
    }

    @Test
    void unauditRefusesItemInSnapshot() {
        // Item 101 stays at status C. Items 102 and 103 move to A.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxitem", "operation": "unaudit",
                  "plugin": "kd.sit.sitbs.opplugin.web.taxitemlibrary.TaxItemUnauditOp",""" + SNAPSHOT_STORE);
        assertEquals(List.of("此个税项目已在以往的个税任务中使用，无法反审核。"), outcome.messagesOf(0));
        // 103's country has no app: nothing to look up, it passes.
        assertEquals(Map.of("101", "C", "102", "A", "103", "A"), column(outcome, "sitbs_taxitem", "status"));
    }

    @Test
    void enableRefusesNumberOrNameHeldByStoredOrEarlierEnabledItem() {
        // Item 1 is already enabled and passes. Item 2 reuses number N1 and item 3 reuses name A,
        // both held by 1. Item 4 enables name D, so item 5, which comes later in the batch, is
        // refused.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxitem", "operation": "enable",
                  "plugin": "kd.sit.sitbs.opplugin.web.taxitemlibrary.TaxItemEnableOp",
                  "store": { "sitbs_taxitem": [ { "id": 1, "number": "N1", "name": "A", "enable": "1" },
                    { "id": 2, "number": "N1", "name": "B", "enable": "0" },
                    { "id": 3, "number": "N3", "name": "A", "enable": "0" },
                    { "id": 4, "number": "N4", "name": "D", "enable": "0" },
                    { "id": 5, "number": "N5", "name": "D", "enable": "0" } ] },
                  "records": [ 1, 2, 3, 4, 5 ] }""");
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("已存在编码为“N1”的可用个税项目，无法启用。"), outcome.messagesOf(1));
        assertEquals(List.of("已存在名称为“A”的可用个税项目，无法启用。"), outcome.messagesOf(2));
        assertEquals(List.of("已存在名称为“D”的可用个税项目，无法启用。"), outcome.messagesOf(4));
        // Only item 4 changes, from 0 to 1.
        assertEquals(Map.of("1", "1", "2", "0", "3", "0", "4", "1", "5", "0"),
                column(outcome, "sitbs_taxitem", "enable"));
    }

    /**
     * The %s becomes the allNodes global. All three stored types start at level 1, and only type 1
     * is saved.
     */
    private static final String TYPE_SAVE = """
            { "entity": "sitbs_taxitemtype", "operation": "save",
              "plugin": "kd.sit.sitbs.opplugin.web.taxitemlibrary.TaxItemTypeSaveOp",
              "globals": { "allNodes": %s },
              "store": { "sitbs_taxitemtype": [ { "id": 1, "level": 1 }, { "id": 2, "level": 1 }, { "id": 3, "level": 1 } ] },
              "records": [ { "id": 1, "level": 1 } ] }""";

    @Test
    void typeSaveWritesNodeLevels() {
        // The level of each node in allNodes is written to its stored type, so type 2 moves to
        // level 2 although only type 1 was saved. Type 3 is not a node and stays at 1.
        Outcome outcome = OperationRunner.run(TYPE_SAVE.formatted("[ { \"id\": 1, \"level\": 1 }, { \"id\": 2, \"level\": 2 } ]"));
        assertTrue(outcome.isSuccess());
        assertEquals(Map.of("1", "1", "2", "2", "3", "1"), column(outcome, "sitbs_taxitemtype", "level"));
    }

    @Test
    void typeSaveFailureRollsBackAndClearsGlobalParam() {
        // Node 2 appears twice with different levels, which makes the save fail.
        String badNodes = "[ { \"id\": 2, \"level\": 2 }, { \"id\": 2, \"level\": 3 } ]";
        Outcome outcome = OperationRunner.run(TYPE_SAVE.formatted(badNodes));
        assertFalse(outcome.isSuccess());
        // No table is changed, so the level writes are rolled back with the failed save.
        assertTrue(outcome.getChangedTables().isEmpty());

        // Calls the plugin directly with the same node listed twice, so that GlobalParam can be
        // inspected after the throw.
        DynamicObject node = new DynamicObject("node");
        node.set("id", 2L);
        GlobalParam.set("allNodes", List.of(node, node));
        assertThrows(IllegalStateException.class, () -> new TaxItemTypeSaveOp()
                .beginOperationTransaction(new BeginOperationTransactionArgs("save", new DynamicObject[0])));
        // The throw still clears allNodes, so no stale nodes are left for a later operation.
        assertNull(GlobalParam.get("allNodes"));
    }
}
