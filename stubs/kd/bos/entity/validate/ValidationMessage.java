/*
 * Host platform stand-in (not the project's code): one message a validator put on a record.
 */
package kd.bos.entity.validate;

public record ValidationMessage(int index, String title, String message, ErrorLevel level) {
}
