/*
 * Stand-in for the app's own backend, the community services (com.dorsario.lock.community): the
 * property bills of a resident (/Property/GetPropertyBillList). StandInServer hands it the paths it
 * does not serve itself. Payment is never made here, so bills stay unpaid (Status 0).
 */
package com.dorsario.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CommunityServices {
    /** Property bills, each with the owner's UserId and Status (0 unpaid, 1 paid). */
    final List<JsonObject> propertyBills = new ArrayList<>();

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/property/getpropertybilllist": {
                if (me == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
                }
                int status = f.get("Status") == null ? 0 : Integer.parseInt(f.get("Status"));
                JsonArray list = new JsonArray();
                for (JsonObject bill : propertyBills) {
                    if (bill.get("UserId").getAsString().equals(me.id) && bill.get("Status").getAsInt() == status) {
                        list.add(bill);
                    }
                }
                JsonObject page = new JsonObject();
                page.add("DataList", list);
                page.addProperty("Total", list.size());
                return page;
            }
            default:
                return null;
        }
    }
}
