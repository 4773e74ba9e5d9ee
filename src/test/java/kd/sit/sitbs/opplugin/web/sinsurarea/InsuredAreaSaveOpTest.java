/*
 * Insured area save and submit: app country and the locked country.
 */
package kd.sit.sitbs.opplugin.web.sinsurarea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import kd.bos.host.OperationRunner;
import kd.bos.host.Outcome;

/**
 * Runs the insured area save plugin on an in-memory store and checks the messages for each record
 * and which rows end up stored.
 */
class InsuredAreaSaveOpTest {

    /**
     * Save and submit use the same plugin here, so the same three records must give the same
     * results for either operation.
     */
    @ParameterizedTest
    @ValueSource(strings = {"save", "submit"})
    void refusesOtherAppCountryAndChangedCountry(String operation) {
        // App 1001 owns countries 86 and 7, and country 9 belongs to app 1002. Record 0 is new
        // with country 86 and passes. Record 1 is new with country 9 and is refused by the app
        // check. Record 2 is stored area 5 moved from 86 to 7. Country 7 is an app country, so its
        // only refusal comes from the locked country field.
        Outcome outcome = OperationRunner.run("""
                {"entity":"sitbs_sinsurarea","operation":"%s","option":{"currbizappid":"1001"},
                  "plugin":"kd.sit.sitbs.opplugin.web.sinsurarea.InsuredAreaSaveOp",
                  "store":{"sitbs_appcountry":[{"id":1,"app":{"id":"1001"},"country":{"id":86}},
                      {"id":2,"app":{"id":"1001"},"country":{"id":7}},{"id":3,"app":{"id":"1002"},"country":{"id":9}}],
                    "sitbs_sinsurarea":[{"id":5,"number":"A5","name":"深圳","country":{"id":86}}]},
                  "records":[{"id":0,"number":"A1","name":"上海","country":{"id":86}},
                    {"id":0,"number":"A2","name":"东京","country":{"id":9}},
                    {"id":5,"number":"A5","name":"深圳","country":{"id":7}}]}""".formatted(operation));
        // Refusing single records does not fail the whole outcome.
        assertTrue(outcome.isSuccess());
        assertEquals(List.of(), outcome.messagesOf(0));
        assertEquals(List.of("国家/地区不属于当前应用，参保地无法保存。"), outcome.messagesOf(1));
        assertEquals(List.of("字段“country”不允许修改。"), outcome.messagesOf(2));
        // The stored A5 comes first and the new A1 follows it. A2 is never written.
        assertEquals(List.of("A5", "A1"), outcome.rows("sitbs_sinsurarea").stream().map(r -> r.getString("number")).toList());
    }
}
