/*
 * Holds four nullable Long fields of a record decoded through the Marshal scheme. Each field is
 * keyed by its FieldId number and filled in by setField.
 */
package com.alibaba.wukong.idl.sync.models;

import codec.idl.api.FieldId;
import codec.idl.api.Marshal;

public final class SyncRecord implements Marshal {
    
    @FieldId(1)
    public Long recordId;

    @FieldId(2)
    public Long seq;
    
    @FieldId(3)
    public Long timestamp;
    
    @FieldId(4)
    public Long expireTime;
    
    // Stores a decoded value into the field with the given field number.
    @Override
    public void setField(int fieldNumber, Object value) {
        // These numbers must match the FieldId annotations. Unknown numbers are ignored, a
        // non-Long value throws ClassCastException, and null clears the field.
        switch (fieldNumber) {
            case 1:
                recordId = (Long) value;
                break;
            case 2:
                seq = (Long) value;
                break;
            case 3:
                timestamp = (Long) value;
                break;
            case 4:
                expireTime = (Long) value;
                break;
            default:
                break;
        }
    }

}
