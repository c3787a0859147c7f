package com.dorsario.lock.service.visitor.util;

import java.util.Map;

/**
 * Looks up a dictionary code by its label.
 */
public class VisitTypeUtil {

    /** The code whose label equals label, or null when the map has none. */
    public static String getTypeValue(Map<String, String> typeList, String label) {
        if (typeList == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : typeList.entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(label)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
