/*
 * Tax credential type save through the runner: number, name, credential type and nationality type
 * are mandatory.
 */
package kd.sit.sitbs.opplugin.web.taxcredentialtype;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Saves two tax credential types with no store.
 */
class TaxCredentialTtypeSaveOpTest {

    @Test
    void saveRefusesEmptyMandatoryFields() {
        // Record 1 has a name of one space and credentialstype id 0, and both count as empty. They
        // are named together in one message in field order.
        Outcome outcome = OperationRunner.run("""
                { "entity": "sitbs_taxcredentialtype", "operation": "save",
                  "plugin": "kd.sit.sitbs.opplugin.web.taxcredentialtype.TaxCredentialTtypeSaveOp",
                  "records": [ { "id": 0, "number": "C01", "name": "居民身份证", "credentialstype": { "id": 1 }, "nationalitytype": "1" },
                    { "id": 0, "number": "C02", "name": " ", "credentialstype": { "id": 0 }, "nationalitytype": "1" } ] }""");
        assertEquals(List.of("请填写以下字段：name，credentialstype。"), outcome.messagesOf(1));
        // Only the complete record C01 is written.
        assertEquals(List.of("C01"), outcome.rows("sitbs_taxcredentialtype").stream().map(r -> r.getString("number")).toList());
    }
}
