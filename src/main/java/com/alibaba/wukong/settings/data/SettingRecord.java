/*
 * Marshal record carrying a setting's module, key, value and integer scope code, with FieldId tags
 * numbered 3 through 6.
 */
package com.alibaba.wukong.settings.data;

import codec.idl.api.FieldId;
import codec.idl.api.Marshal;

public final class SettingRecord implements Marshal {

    @FieldId(3)
    public String moduleName;

    @FieldId(4)
    public String key;
    
    @FieldId(5)
    public String value;
    
    @FieldId(6)
    public Integer effectScope;
    
}
