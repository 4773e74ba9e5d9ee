/*
 * Host platform stand-in (not the project's code): the runner that plays the host's part for one
 * operation. It takes the JSON input described in the README, creates the plug-in, runs its validators,
 * calls its hooks in the host's order, writes the records in one transaction on the in-memory store, and
 * prints the outcome.
 */
package kd.bos.host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationMessage;
import kd.bos.kdtx.common.DtxService;
import kd.bos.kdtx.sdk.session.ec.ECGlobalSession;
import kd.sit.sitbp.common.util.GlobalParam;

public final class OperationRunner {

    private OperationRunner() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: OperationRunner <input.json>");
            System.exit(2);
        }
        Outcome outcome = run(Files.readString(Path.of(args[0]), StandardCharsets.UTF_8));
        System.out.print(outcome.text());
        System.exit(outcome.isSuccess() ? 0 : 1);
    }

    public static Outcome run(String input) {
        JSONObject json = new JSONObject(input);
        String entity = json.getString("entity");
        String operationKey = json.getString("operation");
        Store store = Store.reset();
        JSONObject tables = json.optJSONObject("store", new JSONObject());
        for (String table : tables.keySet()) {
            JSONArray rows = tables.getJSONArray(table);
            for (int i = 0; i < rows.length(); i++) {
                store.save(table, Json.toDynamicObject(table, rows.getJSONObject(i)));
            }
        }
        store.getChangedTables().clear();
        OperateOption option = new OperateOption();
        JSONObject options = json.optJSONObject("option", new JSONObject());
        options.keySet().forEach(key -> option.setVariableValue(key, String.valueOf(options.get(key))));
        GlobalParam.remove();
        JSONObject globals = json.optJSONObject("globals", new JSONObject());
        globals.keySet().forEach(key -> GlobalParam.set(key, Json.toValue(key, globals.get(key))));
        List<DynamicObject> records = new ArrayList<>();
        JSONArray inputRecords = json.optJSONArray("records", new JSONArray());
        for (int i = 0; i < inputRecords.length(); i++) {
            Object item = inputRecords.get(i);
            DynamicObject record = item instanceof JSONObject ? Json.toDynamicObject(entity, (JSONObject) item)
                    : store.find(entity, item);
            if (record == null) {
                throw new IllegalArgumentException("no stored " + entity + " row " + item);
            }
            records.add(record);
        }
        Outcome outcome = new Outcome();
        try {
            AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class
                    .forName(json.getString("plugin")).getDeclaredConstructor().newInstance();
            execute(plugIn, entity, operationKey, option, records, outcome);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create plug-in " + json.getString("plugin"), e);
        } finally {
            GlobalParam.remove();
        }
        for (String table : store.getChangedTables()) {
            outcome.changedTables.put(table, store.rows(table));
        }
        return outcome;
    }

    private static void execute(AbstractOperationServicePlugIn plugIn, String entity, String operationKey,
                                OperateOption option, List<DynamicObject> records, Outcome outcome) {
        OperationResult result = new OperationResult();
        plugIn.initialize(new MainEntityType(entity), option, result);
        plugIn.onPreparePropertys(new PreparePropertysEventArgs());
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs();
        plugIn.onAddValidators(validatorArgs);

        ExtendedDataEntity[] extended = new ExtendedDataEntity[records.size()];
        for (int i = 0; i < extended.length; i++) {
            extended[i] = new ExtendedDataEntity(records.get(i), i);
        }
        Set<Integer> refused = new HashSet<>();
        for (AbstractValidator validator : validatorArgs.getValidators()) {
            validator.initialize(extended, operationKey, option);
            validator.validate();
            for (ValidationMessage message : validator.getMessages()) {
                outcome.messages.add(message);
                if (message.level() != ErrorLevel.Warning) {
                    refused.add(message.index());
                }
            }
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            if (!refused.contains(i)) {
                passed.add(records.get(i));
            }
        }
        DynamicObject[] dataEntities = passed.toArray(new DynamicObject[0]);
        if (!records.isEmpty() && passed.isEmpty()) {
            finish(outcome, result, false, null);
            return;
        }
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(operationKey, dataEntities);
        plugIn.beforeExecuteOperationTransaction(beforeArgs);
        if (beforeArgs.isCancel()) {
            finish(outcome, result, false, null);
            return;
        }
        setOperationField(operationKey, dataEntities);

        Store store = Store.get();
        Runnable rollback = store.savepoint();
        List<ECGlobalSession.Call> calls;
        try {
            plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, dataEntities));
            for (DynamicObject record : dataEntities) {
                if ("delete".equals(operationKey)) {
                    store.delete(entity, record.getPkValue());
                } else {
                    store.save(entity, record);
                }
            }
            plugIn.endOperationTransaction(new EndOperationTransactionArgs(operationKey, dataEntities));
            calls = ECGlobalSession.drain();
        } catch (RuntimeException e) {
            ECGlobalSession.drain();
            rollback.run();
            finish(outcome, result, false, e.getMessage());
            return;
        }
        try {
            for (ECGlobalSession.Call call : calls) {
                String service = "kd.sit." + call.app() + ".mservice." + call.service();
                ((DtxService) Class.forName(service).getDeclaredConstructor().newInstance()).execute(call.param());
            }
            plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, dataEntities));
        } catch (RuntimeException | ReflectiveOperationException e) {
            finish(outcome, result, false, e.getMessage());
            return;
        }
        finish(outcome, result, result.isSuccess(), null);
    }

    /** The operation's own field change: submit B, audit C, unaudit A, enable "1", disable "0". */
    private static void setOperationField(String operationKey, DynamicObject[] records) {
        String field = operationKey.equals("enable") || operationKey.equals("disable") ? "enable" : "status";
        String value = Map.of("submit", "B", "audit", "C", "unaudit", "A", "enable", "1", "disable", "0").get(operationKey);
        if (value != null) {
            for (DynamicObject record : records) {
                record.set(field, value);
            }
        }
    }

    private static void finish(Outcome outcome, OperationResult result, boolean success, String error) {
        outcome.success = success && result.isSuccess();
        outcome.message = error != null ? error : result.getMessage();
    }
}
