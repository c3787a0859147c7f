package com.dorsario.lock.store;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;

import java.lang.reflect.Type;

public class ConversationDeserializer implements JsonDeserializer<DBConversation> {
    @Override
    public DBConversation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        DBUser user = context.deserialize(obj.get("User"), DBUser.class);
        DBMessage lastMessage = context.deserialize(obj.get("LastMessage"), DBMessage.class);
        lastMessage.setId(lastMessage.getMessageId());
        int unreadCount = obj.get("UnreadCount").getAsInt();

        DBConversation dbConversation = new DBConversation();
        dbConversation.setUser(user);
        dbConversation.setLastMessage(lastMessage);
        dbConversation.setUnreadCount(unreadCount);
        return dbConversation;
    }
}
