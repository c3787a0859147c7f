/*
 * Stand-in for the app's own backend, the visitor invitations a resident sends from the invitation
 * hub (com.dorsario.lock.service.visitor): a temporary key to a house (/Migrate/Visitor/Inviting),
 * kept with its inviter, the invited contacts, the house and the validity. StandInServer hands it
 * the paths it does not serve itself.
 */
package com.dorsario.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class VisitorServices {
    /** House invitations in order: UserId, Contacts (phone to name), HouseId, StartTime, EndTime, IdentityCard. */
    final List<JsonObject> invitations = new ArrayList<>();

    JsonElement route(String path, Map<String, String> f, StandInServer.User me) {
        switch (path) {
            case "/migrate/visitor/inviting": {
                if (me == null) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "not logged in");
                }
                JsonObject contacts = JsonParser.parseString(f.getOrDefault("usertos", "{}")).getAsJsonObject();
                if (contacts.size() == 0) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "no visitor to invite");
                }
                long start = Long.parseLong(f.getOrDefault("starttime", "0"));
                long end = Long.parseLong(f.getOrDefault("endtime", "0"));
                if (end <= start || end <= System.currentTimeMillis() / 1000) {
                    throw new StandInServer.Reply(StandInServer.ERROR, "the invitation has already ended");
                }
                JsonObject invitation = new JsonObject();
                invitation.addProperty("UserId", me.id);
                invitation.add("Contacts", contacts);
                invitation.addProperty("HouseId", f.getOrDefault("id", ""));
                invitation.addProperty("Alias", f.getOrDefault("alias", ""));
                invitation.addProperty("StartTime", start);
                invitation.addProperty("EndTime", end);
                invitation.addProperty("IdentityCard", f.getOrDefault("IdentityCard", ""));
                invitations.add(invitation);
                return new JsonPrimitive("invited " + contacts.size());
            }
            default:
                return null;
        }
    }
}
