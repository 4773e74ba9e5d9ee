/*
 * Host platform stand-in (not the project's code): the base of validators. The runner sets the records,
 * the operation key and option, calls validate and reads the messages back.
 */
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities;
    private String operateKey;
    private OperateOption option;
    private final List<ValidationMessage> messages = new ArrayList<>();

    public abstract void validate();

    public void initialize(ExtendedDataEntity[] dataEntities, String operateKey, OperateOption option) {
        this.dataEntities = dataEntities;
        this.operateKey = operateKey;
        this.option = option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    /**
     * This stub returns the operation key, so error titles carry the key; the platform's validator
     * returns the operation's display name.
     */
    public String getOperationName() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public List<ValidationMessage> getMessages() {
        return messages;
    }

    public void addMessage(ExtendedDataEntity entity, String title, String message, ErrorLevel level) {
        messages.add(new ValidationMessage(entity.getDataEntityIndex(), title, message, level));
    }

    public void addErrorMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, getOperationName(), message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity entity, String message) {
        addMessage(entity, getOperationName(), message, ErrorLevel.FatalError);
    }
}
