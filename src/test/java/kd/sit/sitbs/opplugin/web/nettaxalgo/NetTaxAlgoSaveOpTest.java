/*
 * Net tax algorithm save through the runner: one algorithm per tax category, and the expression
 * copied into the snapshot entries of that category whose task status is NO and data count 0.
 */
package kd.sit.sitbs.opplugin.web.nettaxalgo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

class NetTaxAlgoSaveOpTest {

    @Test
    void saveRefusesSecondAlgorithmOfCategoryAndUpdatesOpenSnapshots() {
        // Snapshot 11 (status "0", category 6 count 0) gets its category 6 entry set to "new",
        // while its category 7 entry stays. Snapshot 12 has task status "1" and snapshot 13 a data
        // count of 3, so neither changes. Records 1 and 2 are refused as the validator traces, and
        // record 3 passes because the stored holder of 5 is its own id 1.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_nettaxalgo", "operation": "save",
                  "plugin": "kd.sit.sitbs.opplugin.web.nettaxalgo.NetTaxAlgoSaveOp",
                  "store": { "sitbs_nettaxalgo": [ { "id": 1, "taxcategory": { "id": 5 }, "expression": "a" } ],
                    "itc_taxtasksnapshot": [
                      { "id": 11, "taxtask": { "taskstatus": "0", "taxtaskcatgentry": [ { "taxcategory": { "id": 6 }, "taxdatanum": 0 } ] },
                        "taxtasksnapent": [ { "taxcategory": { "id": 6 }, "expression": "old" }, { "taxcategory": { "id": 7 }, "expression": "old" } ] },
                      { "id": 12, "taxtask": { "taskstatus": "1", "taxtaskcatgentry": [ { "taxcategory": { "id": 6 }, "taxdatanum": 0 } ] },
                        "taxtasksnapent": [ { "taxcategory": { "id": 6 }, "expression": "old" } ] },
                      { "id": 13, "taxtask": { "taskstatus": "0", "taxtaskcatgentry": [ { "taxcategory": { "id": 6 }, "taxdatanum": 3 } ] },
                        "taxtasksnapent": [ { "taxcategory": { "id": 6 }, "expression": "old" } ] },
                      { "id": 14, "taxtask": { "taskstatus": "0", "taxtaskcatgentry": [ { "taxcategory": { "id": 6 }, "taxdatanum": 2 },
                          { "taxcategory": { "id": 7 }, "taxdatanum": 0 } ] },
                        "taxtasksnapent": [ { "taxcategory": { "id": 6 }, "expression": "old" } ] } ] },
                  "records": [ { "id": 0, "taxcategory": { "id": 6 }, "expression": "new" },
                    { "id": 0, "taxcategory": { "id": 5 }, "expression": "x" },
                    { "id": 0, "taxcategory": { "id": 6 }, "expression": "y" },
                    { "id": 1, "taxcategory": { "id": 5 }, "expression": "b" } ] }""");
        // The operation as a whole succeeds even though two of its records are refused; refusals
        // come back per record.
        assertTrue(outcome.isSuccess());
        String refused = "该税目已存在公式设置，一个税目只能设置一个算法公式。";
        // Each list holds the messages of the record at that position in the request.
        assertEquals(List.of(List.of(), List.of(refused), List.of(refused), List.of()),
                List.of(outcome.messagesOf(0), outcome.messagesOf(1), outcome.messagesOf(2), outcome.messagesOf(3)));
        // Refused records are not stored, so only the updated row 1 and the first new record
        // remain.
        assertEquals(List.of("b", "new"), outcome.rows("sitbs_nettaxalgo").stream().map(r -> r.getString("expression")).toList());
        // Snapshot 14 stays: its zero data count belongs to another category's entry.
        assertEquals(List.of("new", "old", "old", "old", "old"), outcome.rows("itc_taxtasksnapshot").stream()
                .flatMap(r -> r.getDynamicObjectCollection("taxtasksnapent").stream()).map(e -> e.getString("expression")).toList());
    }
}
