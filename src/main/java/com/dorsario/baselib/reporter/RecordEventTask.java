/*
 * Runnable that records one event and then, on the same background thread, uploads the queue if
 * the manager's shouldUpload check passes for the given options. Recording comes first so the new
 * event is counted by the check and included in any upload.
 */
package com.dorsario.baselib.reporter;

import com.google.gson.JsonObject;

class RecordEventTask implements Runnable {
    final String eventId;
    final String eventTag;
    final JsonObject attribute;
    final TSLAnalyticsManager.AnalyticsManagerOptions options;
    final TSLAnalyticsManager outer;
    RecordEventTask(TSLAnalyticsManager outer, String eventId, String eventTag, JsonObject attribute, TSLAnalyticsManager.AnalyticsManagerOptions options) {
        this.outer = outer;
        this.eventId = eventId;
        this.eventTag = eventTag;
        this.attribute = attribute;
        this.options = options;
    }

    @Override
    public void run() {
        outer.recordEvent(eventId, eventTag, attribute);
        if (outer.shouldUpload(options)) {
            outer.upload();
        }
    }
}
