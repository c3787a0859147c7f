/*
 * Describes a serializable setting entry named by module and key. It carries a string value and a
 * scope code for client, server or all.
 */
package com.alibaba.wukong.settings;

import java.io.Serializable;

public interface CloudSetting extends Serializable {

    String getModuleName();

    String getKey();

    String getValue();

    EffectScopeType getEffectScope();

    static enum EffectScopeType {
        UNKNOWN(-1),
        ALL(0),
        CLIENT(1),
        SERVER(2);
        
        private int value;

        private EffectScopeType(int value) {
            this.value = value;
        }
        
        public int toValue() {
            return value;
        }

        /**
         * Searches the constants in order. An unmatched code such as 7 gives UNKNOWN rather than
         * throwing, as does -1.
         */
        public static EffectScopeType fromValue(int value) {
            for (EffectScopeType type : EffectScopeType.values()) {
                if (type.toValue() == value) {
                    return type;
                }
            }
            return EffectScopeType.UNKNOWN;
        }
    }
}
