/*
 * Host platform stand-in (not the project's code): the level of a validation message.
 */
package kd.bos.entity.validate;

public enum ErrorLevel {
    Warning, Error, FatalError
}
