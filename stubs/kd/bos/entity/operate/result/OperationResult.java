/*
 * Host platform stand-in (not the project's code): what the operation reports back.
 */
package kd.bos.entity.operate.result;

public class OperationResult {

    private String message;
    private boolean showMessage;
    private boolean success = true;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
