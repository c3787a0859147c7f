/*
 * Checked exception carrying a numeric status and a description. getMessage returns the same text
 * as toString, so logged traces show both values.
 */
package com.dorsario.component.bean;

public class TaskException extends Exception {

    private static final long serialVersionUID = 9106188399276740144L;
    public int                status;
    public String             desc;

    public TaskException(int status, String desc) {
        this.status = status;
        this.desc = desc;
    }

    @Override
    public String getMessage() {
        return toString();
    }

    @Override
    public String toString() {
        return "TaskException{" + "status_code=" + status + ", desc='" + desc + '\'' + '}';
    }
}
