/*
 * Describes one call event: a contact name, a number and a phone state set after construction,
 * plus a creation time taken from the system clock. The three settable fields are written and read
 * under the instance lock, while callerTime is fixed by the constructor and read directly.
 */
package com.calrovia.ble.bean;

import com.calrovia.ble.bean.constant.PhoneState;

public class PhoneStateMessage {
    private String contactsName;
    private String callNumber;
    private PhoneState phoneState;
    private long callerTime;

    public PhoneStateMessage() {
        // Wall-clock milliseconds at construction, not when the state is set, so a message created
        // early and filled in later keeps the earlier time.
        callerTime = System.currentTimeMillis();
    }

    public void setCallNumber(String callNumber) {
        synchronized (this) {
            this.callNumber = callNumber;
        }
    }

    public void setContactsName(String contactsName) {
        synchronized (this) {
            this.contactsName = contactsName;
        }
    }

    public void setPhoneState(PhoneState phoneState) {
        synchronized (this) {
            this.phoneState = phoneState;
        }
    }

    /**
     * Copies the field inside the lock and returns it after leaving the lock; the result is null
     * until setCallNumber has been called.
     */
    public String getCallNumber() {
        String callNumber = null;
        synchronized (this) {
            callNumber = this.callNumber;
        }
        return callNumber;
    }

    public long getCallerTime() {
        return callerTime;
    }

    public String getContactsName() {
        String contactsName = null;
        synchronized (this) {
            contactsName = this.contactsName;
        }
        return contactsName;
    }

    /**
     * Same copy-under-lock pattern as the other getters; null until setPhoneState is called.
     */
    public PhoneState getPhoneState() {
        PhoneState phoneState;
        synchronized (this) {
            phoneState = this.phoneState;
        }
        return phoneState;
    }

    @Override
    public String toString() {
        return "PhoneStateMessage [contactsName=" + contactsName
                + ", callNumber=" + callNumber + ", phoneState=" + phoneState
                + ", callerTime=" + callerTime + "]";

    }


}
