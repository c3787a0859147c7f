/*
 * Counts failures by positive response code and sends the tallies as one failure report, either
 * when 100 failures have built up or when FlushTask calls report. report swaps in a fresh map and
 * zeroes the total before sending, so counting starts again from zero after each report.
 */
package com.selrovel.protocol.log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class FailureStats {

    private static Map<Integer, AtomicInteger> counts = new HashMap<Integer, AtomicInteger>();
    private static AtomicInteger total = new AtomicInteger();
    private static int threshold = 100;

    public static void report() {
        Map<Integer, AtomicInteger> data = counts;
        counts = new HashMap<Integer, AtomicInteger>();
        total.set(0);
        try {
            Map map = new HashMap();
            for (Map.Entry<Integer, AtomicInteger> entry : data.entrySet()) {
                int code = entry.getKey();
                int count = entry.getValue().get();
                // Keys and counts are stored as strings, so 60 failures of code 500 become
                // "500":"60"; an empty map sends nothing.
                map.put(Integer.toString(code), Integer.toString(count));
            }
            if (map.size() > 0) {
                LwpLogReporter.sendReport("failure", null, new JSONObject(map).toString());
            }
        } catch (Throwable ignore) {
        }
    }

    public static void countByCode(int code) {
        if (code <= 0) {
            return;
        }
        if (!counts.containsKey(code)) {
            counts.put(code, new AtomicInteger());
        }
        AtomicInteger i = counts.get(code);
        if (i == null) {
            return;
        }
        i.incrementAndGet();
        total.incrementAndGet();
        if (total.get() >= threshold) {
            report();
        }
    }
}
