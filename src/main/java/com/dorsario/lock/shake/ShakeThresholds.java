/*
 * Supplies the per-device critical value for shake detection from nested tables that map a
 * manufacturer key to model names and numeric strings. lookupCritical tries the exact model, then
 * the brand's default entry, then 30, and replaces any result below 15 with 30. The tables are
 * filled once, when the lazily created singleton is constructed, and are only read afterwards.
 */
package com.dorsario.lock.shake;

import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class ShakeThresholds {

    public static String deviceKey() {
        // Uses the manufacturer string as reported, whereas the lookups uppercase it.
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /**
     * Evaluated once when the class loads. ShakeHelper switches to its raw-sum test when this is
     * true.
     */
    public static final boolean isOppoR7sm = TextUtils.equals("OPPO_OPPO R7sm", deviceKey());

    private static final class InstanceHolder {
        private static final ShakeThresholds INSTANCE = new ShakeThresholds();
    }

    public static ShakeThresholds getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final HashMap<String, HashMap<String, String>> thresholdsByBrand;

    // 按厂商和机型配置晃动阈值，未列出的机型使用 default
    private void fillTable() {
        // Manufacturer keys are uppercase, while model keys keep Build.MODEL's own casing, since
        // lookups uppercase only the manufacturer.
        HashMap<String, String> table;

        table = new HashMap<>();
        table.put("MI 5", "40");
        table.put("MI 4W", "20");
        table.put("MI MAX", "16");
        table.put("Redmi 3", "24");
        table.put("MI NOTE LTE", "36");
        table.put("Redmi Note 3", "25");
        table.put("default", "25");
        thresholdsByBrand.put("XIAOMI", table);

        table = new HashMap<>();
        table.put("default", "30");
        thresholdsByBrand.put("SMARTISAN", table);

        table = new HashMap<>();
        table.put("SM-G9250", "25");
        table.put("SM-A7000", "15");
        table.put("default", "28");
        thresholdsByBrand.put("SAMSUNG", table);

        table = new HashMap<>();
        table.put("HUAWEI C8816", "26");
        table.put("HUAWEI NXT-TL00", "80");
        table.put("HUAWEI GRA-TL00", "30");
        table.put("HUAWEI TIT-AL00", "32");
        table.put("default", "27");
        thresholdsByBrand.put("HUAWEI", table);

        table = new HashMap<>();
        table.put("default", "28");
        thresholdsByBrand.put("MEIZU", table);

        table = new HashMap<>();
        table.put("vivo Y33", "20");
        table.put("default", "25");
        thresholdsByBrand.put("VIVO", table);

        table = new HashMap<>();
        table.put("default", "24");
        thresholdsByBrand.put("LENOVO", table);

        table = new HashMap<>();
        table.put("Coolpad8085Q", "18");
        table.put("default", "24");
        thresholdsByBrand.put("YULONG", table);

        table = new HashMap<>();
        // This value is below 15, so lookupCritical returns 30 for it.
        table.put("OPPO R7sm", "3");
        table.put("default", "24");
        thresholdsByBrand.put("OPPO", table);

        table = new HashMap<>();
        table.put("default", "20");
        thresholdsByBrand.put("ZTE", table);

        // This brand has no default entry, so its unlisted models fall through to 30.
        table = new HashMap<>();
        table.put("A1 MINI", "32");
        thresholdsByBrand.put("AGM", table);
    }

    public int getShakeCritical() {
        String manufacturer = Build.MANUFACTURER.toUpperCase();    // 比如，XIAOMI
        String model = Build.MODEL;    // 比如，MI 5
        return lookupCritical(manufacturer, model);
    }

    public int lookupCritical(String manufacturer, String model) {
        int critical = 30;
        // An empty or null manufacturer or model returns 30 without consulting the tables.
        if (TextUtils.isEmpty(manufacturer) || TextUtils.isEmpty(model)) {
            return critical;
        }

        HashMap<String, String> table = thresholdsByBrand.get(manufacturer);
        if (table != null) {
            String value = table.get(model);
            if (value != null) {
                // Every stored value is a decimal string, so parsing succeeds for all entries.
                critical = Integer.valueOf(value);
            } else {
                String defaultValue = table.get("default");
                if (defaultValue != null) {
                    critical = Integer.valueOf(defaultValue);
                }
            }
        }
        // 阈值小于 15 时回退到 30
        if (critical < 15) {
            return 30;
        } else {
            return critical;
        }
    }

    private ShakeThresholds() {
        // The map must exist before fillTable writes into it.
        thresholdsByBrand = new HashMap<>();
        fillTable();
        afterInit();
    }

    private void afterInit() {
    }
}
