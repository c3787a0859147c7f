package com.dorsario.lock.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import app.event.EventBus;
import com.dorsario.component.imagechooser.api.FileUtils;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBAnnounceDao;
import com.dorsario.lock.db.dao.DBBanner;
import com.dorsario.lock.db.dao.DBBannerDao;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBConversationDao;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBMessageDao;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.login.bean.LoginBean;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.UserMessageEvent;
import com.dorsario.lock.message.events.NoticeEvent;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageStore {


    /**
     * 获取所有的会话列表
     */
    public static List<DBConversation> getConversations(Context context) {
        return DatabaseManager.getInstance(context).getConversationDao().loadAll();
    }

    /**
     * 获取未读的消息
     * @return Map : S1 - BANNER，S2 - MESSAGE S3 - ANNOUNCEMENT
     */
    public static Map<String, List> getUnreadItems(Context context) {

        List<DBMessage> messages = null;
        List<DBBanner> banners = null;
        List<DBAnnounce> announces = null;

        QueryBuilder<DBMessage> qb = DatabaseManager.getInstance(context).getMessageDao().queryBuilder();
        qb.where(DBMessageDao.Properties.IsRead.eq(0));
        qb.limit(500);
        messages = qb.list();

        QueryBuilder<DBBanner> qb1 = DatabaseManager.getInstance(context).getBannerDao().queryBuilder();
        qb1.where(DBBannerDao.Properties.IsRead.eq(0));
        qb1.limit(100);
        banners = qb1.list();

        QueryBuilder<DBAnnounce> qb2 = DatabaseManager.getInstance(context).getAnnounceDao().queryBuilder();
        qb2.where(DBAnnounceDao.Properties.IsRead.eq(0));
        qb2.limit(100);
        announces = qb2.list();

        Map<String, List> unreadList = new HashMap<String, List>();
        if (messages != null && messages.size()>0) {
            unreadList.put("S2", messages);
        }
        if (banners !=null && banners.size()>0) {
            unreadList.put("S1", banners);
        }
        if (announces !=null && announces.size()>0) {
            unreadList.put("S3", announces);
        }
        return unreadList;
    }

    /**
     * 获取所有会话的未读消息数
     */
    public static int getUnreadCount(Context context) {
        SQLiteDatabase db = DatabaseManager.getInstance(context).getWritableDatabase();
        return countUnread(db);
    }

    /**
     * 获取未读的banner
     */
    public static List<DBBanner> getUnreadBanners(Context context) {
        QueryBuilder<DBBanner> qb = DatabaseManager.getInstance(context).getBannerDao().queryBuilder();
        qb.where(DBBannerDao.Properties.IsRead.eq(0));
        qb.orderAsc(DBBannerDao.Properties.MessageId);
        qb.limit(100);
        return qb.list();
    }

    /**
     * 获取自己发出的未读消息
     */
    public static List<DBMessage> getUnreadSentMessages(Context context) {
        QueryBuilder<DBMessage> qb = DatabaseManager.getInstance(context).getMessageDao().queryBuilder();
        qb.where(qb.and(DBMessageDao.Properties.FromUserId.eq(SessionHelper.getCurrentUserId(context)),
                DBMessageDao.Properties.Status.notEq(99),
                DBMessageDao.Properties.IsRead.eq(0)));
        qb.limit(500);
        return qb.list();
    }

    /**
     * @param startingMessageId 开始消息的数据库自增id
     */
    public static List<DBMessage> getChatHistory(Context context, String userId, Long startingMessageId, int maxCout) {
        QueryBuilder<DBMessage> qb = DatabaseManager.getInstance(context).getMessageDao().queryBuilder();
        WhereCondition peerCondition = qb.or(DBMessageDao.Properties.FromUserId.eq(userId),
                DBMessageDao.Properties.ToUserId.eq(userId));
        WhereCondition stautsCondition = qb.and(
                DBMessageDao.Properties.Status.notEq(99),
                peerCondition
        );

        WhereCondition whereCondition = stautsCondition;
        if (startingMessageId != null) {
            WhereCondition idCondition = DBMessageDao.Properties.Id.lt(startingMessageId);
            whereCondition = qb.and(idCondition, stautsCondition);
        }
        qb.orderDesc(DBMessageDao.Properties.Id);
        qb.where(whereCondition);

        if(maxCout > 0) {
            qb.limit(maxCout);
        }
        List<DBMessage> list = qb.list();
        if (list != null && list.size()>1) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * 会话标题
     * @param conversation 意向会话
     * @return 会话标题
     */
    public static String getConversationTitle(DBConversation conversation) {
        DBUser chatTo = conversation.getUser();
        return chatTo != null ? getDisplayName(chatTo) : null;
    }

    /**
     * 会话的时间（最后一条消息的发生时间）
     */
    public static long getLastMessageTime(DBConversation conversation) {
        DBMessage lastMsg = conversation.getLastMessage();
        return lastMsg != null ? lastMsg.getCreateTime() : 0;
    }

    /**
     * 获取该意向锁用户的消息
     */
    public static List<DBMessage> getLockCodeMessages(String lockCode, Context context) {
        QueryBuilder<DBMessage> qb = DatabaseManager.getInstance(context).getMessageDao().queryBuilder();
        WhereCondition stautsCondition = DBMessageDao.Properties.Status.eq(99);
        WhereCondition expireCondition = qb.or(
                DBMessageDao.Properties.ExpireTime.isNull(),
                DBMessageDao.Properties.ExpireTime.eq(0),
                DBMessageDao.Properties.ExpireTime.gt(System.currentTimeMillis()/1000)
                );
        qb.where(
                DBMessageDao.Properties.LockCode.eq(lockCode),
                stautsCondition,
                expireCondition);
        qb.orderAsc(DBMessageDao.Properties.CreateTime); //升序
        return qb.list();
    }

    /**
     * 构造 {@link DBUser} 对象
     * @param loginUser 用户登录时获得的 {@link LoginBean} 对象
     * @return DBUser 对象
     */
    public static DBUser createUser(LoginBean loginUser) {
        return new DBUser(loginUser.id, loginUser.name, loginUser.photoUrl, loginUser.nickName,
                loginUser.sex, loginUser.age, loginUser.phoneNumber);
    }

    /**
     * 根据多个消息减少对应会话的未读数
     */
    public static void decrementUnreadCounts(Collection<DBMessage> msgList) {
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        SimpleArrayMap<String, Integer> unreadCounts = new SimpleArrayMap<String, Integer>();
        for (DBMessage msg : msgList) {
            Integer count = unreadCounts.get(msg.getFromUserId());
            if (count == null) {
                unreadCounts.put(msg.getFromUserId(), 1);
            } else {
                unreadCounts.put(msg.getFromUserId(), count + 1);
            }
        }

        int unreadCountsSize = unreadCounts.size();

        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao ConversationDao = dbm.getConversationDao();
        SQLiteDatabase db = dbm.getWritableDatabase();
        List<DBConversation> conversations = new ArrayList<DBConversation>();
        try {
            db.beginTransaction();
            for (int i = 0; i < unreadCountsSize; i++) {
                DBConversation conversation = (DBConversation) ConversationDao.load(unreadCounts.keyAt(i));
                if (conversation != null) {
                    int unreadCount = conversation.getUnreadCount() - unreadCounts.valueAt(i);
                    conversation.setUnreadCount(unreadCount >= 0 ? unreadCount: 0);
                    ConversationDao.update(conversation);
                    conversations.add(conversation);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        // 将更改的未读消息数广播
        if (conversations.size() > 0) {
            EventBus.getDefault().post(new NoticeEvent(2, conversations));
            EventBus.getDefault().post(new NoticeEvent(10, countUnread(dbm.getWritableDatabase())));
        }
    }

    /**
     * 将多条消息置为已读
     *
     * @return 消息id列表
     */
    public static List<Long> markMessagesAsRead(List<DBMessage> messageList) {
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao MessageDao = dbm.getMessageDao();
        SQLiteDatabase db = dbm.getWritableDatabase();
        List<Long> msgIdList = new ArrayList<Long>(messageList.size());
        try {
            db.beginTransaction();
            for (DBMessage msg : messageList) {
                msg.setIsRead(2);
                MessageDao.update(msg);
                msgIdList.add(msg.getMessageId());
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return msgIdList;
    }

    /**
     * 将多条消息置为已收到
     */
    public static void markMessagesAsReceived(List<DBMessage> messageList) {
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao MessageDao = dbm.getMessageDao();
        SQLiteDatabase db = dbm.getWritableDatabase();
        SimpleArrayMap<String, List<DBMessage>> userMessages = new SimpleArrayMap<String, List<DBMessage>>();
        try {
            db.beginTransaction();
            for (DBMessage msg : messageList) {
                msg.setIsRead(1);
                MessageDao.update(msg);

                List<DBMessage> messages = userMessages.get(msg.getToUserId());
                if (messages == null) {
                    messages = new ArrayList<DBMessage>();
                    userMessages.put(msg.getToUserId(), messages);
                }
                messages.add(msg);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        // 数据库修改完成后，在广播发出去
        int count = userMessages.size();
        for (int i = 0; i < count; i++) {
            String userId = userMessages.keyAt(i);
            EventBus.getDefault().post(new UserMessageEvent(userId, 2, userMessages.get(userId)));
        }
    }

    /**
     * 将所有消息、banner及公告置为已收到
     */
    public static void markAllAsReceived(Collection<DBBanner> bannerList, Collection<DBMessage> messageList, Collection<DBAnnounce> announceList) {
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao MessageDao = dbm.getMessageDao();
        AbstractDao BannerDao = dbm.getBannerDao();
        AbstractDao AnnounceDao = dbm.getAnnounceDao();
        SQLiteDatabase db = dbm.getWritableDatabase();
        try {
            db.beginTransaction();
            // 按多条置为已收到
            if (messageList != null) {
                for (DBMessage msg : messageList) {
                    msg.setIsRead(1);
                    MessageDao.update(msg);
                }
            }
            // Banner置为已收到
            if (bannerList != null) {
                for (DBBanner banner : bannerList) {
                    banner.setIsRead(1);
                    BannerDao.update(banner);
                }
            }
            // 公告置为已收到
            if (announceList != null) {
                for (DBAnnounce announcement : announceList) {
                    announcement.setIsRead(1);
                    AnnounceDao.update(announcement);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 统计所有会话未读数的总和
     */
    public static int countUnread(SQLiteDatabase db) {
        String sql = String.format("select sum(%s) from %s where %s > 0 ;",
                DBConversationDao.Properties.UnreadCount.columnName,
                "DBCONVERSATION",
                DBConversationDao.Properties.UnreadCount.columnName);
        Cursor c = null;
        int count = 0;
        try {
            c = db.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {

        }finally {
            FileUtils.closeQuietly(c);
        }
        return count;
    }

    /**
     * 删除会话，即删除两用户的聊天记录及消息文件
     *
     * @param chatToList 要删除的会话
     */
    public static void deleteConversations(List<DBConversation> chatToList) {
        if (chatToList == null || chatToList.size() <= 0) {
            return;
        }
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao MessageDao = dbm.getMessageDao();
        AbstractDao ConversationDao = dbm.getConversationDao();
        SQLiteDatabase db = dbm.getWritableDatabase();
        boolean sendUnreadCount = false;
        int unreadCount = 0;
        try {
            db.beginTransaction();
            for (DBConversation conversation : chatToList) {
                // 删除message
                QueryBuilder qbuilder = MessageDao.queryBuilder();
                WhereCondition peerCondition =
                        qbuilder.or(DBMessageDao.Properties.FromUserId.eq(conversation.getUserId()),
                        DBMessageDao.Properties.ToUserId.eq(conversation.getUserId()));

                WhereCondition stautsCondition =qbuilder.and(
                        DBMessageDao.Properties.Status.notEq(99),
                        DBMessageDao.Properties.FileUrl.isNotNull(),
                        peerCondition);

                qbuilder.where(stautsCondition);

                // 删除消息时，将这些消息的文件全部删除掉
                {
                    Cursor cursor = qbuilder.buildCursor().query();
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(DBMessageDao.Properties.FileUrl.columnName);
                        while (cursor.moveToNext()) {
                            String filepath = cursor.getString(columnIndex);
                            FileUtils.deleteFile(filepath);
                        }
                        cursor.close();
                    }
                }

                // 删除消息
                {
                    qbuilder = MessageDao.queryBuilder();
                    peerCondition = qbuilder.or(DBMessageDao.Properties.FromUserId.eq(conversation.getUserId()),
                            DBMessageDao.Properties.ToUserId.eq(conversation.getUserId()));

                    stautsCondition = DBMessageDao.Properties.Status.notEq(99);

                    qbuilder.where(qbuilder.and(stautsCondition, peerCondition));

                    qbuilder.buildDelete().executeDeleteWithoutDetachingEntities();
                }
                if (conversation.getUnreadCount() > 0) {
                    sendUnreadCount = true;
                }
                // 删除chatto
                ConversationDao.delete(conversation);
            }

            if (sendUnreadCount) {
                unreadCount = countUnread(db);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        if (sendUnreadCount) {
            // 通知未读数修改
            EventBus.getDefault().post(new NoticeEvent(10, unreadCount));
        }
    }

    /**
     * 存在本地数据的清理
     */
    public static void trimStoredData(Context context) {

        DatabaseManager dbm = DatabaseManager.getInstance(context);
        QueryBuilder<DBMessage> qb =
                dbm.getMessageDao().queryBuilder();

        WhereCondition stautsCondition = DBMessageDao.Properties.Status.eq(99);
        WhereCondition expireCondition =qb.and(
                DBMessageDao.Properties.ExpireTime.isNotNull(),
                DBMessageDao.Properties.ExpireTime.notEq(0),
                DBMessageDao.Properties.ExpireTime.lt(System.currentTimeMillis()/1000)
        );
        qb.where(stautsCondition,expireCondition);
        qb.buildDelete().executeDeleteWithoutDetachingEntities();


        // banner
        AbstractDao dao =
        dbm.getBannerDao();
        if (dao.queryBuilder().count() > 1000) {
            QueryBuilder<DBBanner> bannerqb = dao.queryBuilder();
            bannerqb.where(DBBannerDao.Properties.IsRead.eq(1));
            bannerqb.buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // 公告
        AbstractDao announceDao = dbm.getAnnounceDao();
        if (announceDao.queryBuilder().count() > 1000) {
            QueryBuilder<DBAnnounce> announceQb = announceDao.queryBuilder();
            announceQb.where(DBAnnounceDao.Properties.IsRead.eq(1));
            announceQb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static void deleteMessage(DBMessage message) {

        TerminusApplication context = TerminusApplication.getInstance();
        // 删除业务数据
        DatabaseManager dbm = DatabaseManager.getInstance(context);
        dbm.getMessageDao().delete(message);
        // 删除文件
        if (message.fromMe(context) && !TextUtils.isEmpty(message.getFileUrl())) {
            // 删除文件
            FileUtils.deleteFile(message.getFileUrl());
        }
        // 通知删除UI
        {
            List<Long> ids = new ArrayList<>();
            ids.add(message.getId());
            EventBus.getDefault().post(new UserMessageEvent(message.getPeerId(context), 1, ids));
        }
        // 修改会话的简略信息
        AbstractDao ConversationDao = dbm.getConversationDao();
        DBConversation conversation = (DBConversation) ConversationDao.load(message.getPeerId(context));

        if (conversation != null && conversation.getLastMessage() != null && conversation.getLastMessage().getId() == message.getId()) {
            // 获取最后一条消息，修改会话的简略版
            List<DBMessage> preLastMessageList = getChatHistory(context, conversation.getUserId(), message.getId(), 1);
            if (preLastMessageList != null && preLastMessageList.size() > 0) {
                conversation.setLastMessage(preLastMessageList.get(0));
                ConversationDao.update(conversation);
                // 发通知提示会话列表简略版修改
                List<DBConversation> list = new ArrayList<>();
                list.add(conversation);
                EventBus.getDefault().post(new NoticeEvent(3, list));
            }
        }
    }

    /**
     * 根据小区ID获取该居住地的未读公告
     */
    public static List<DBAnnounce> getUnreadAnnounces(Context context, String villageId) {
        DatabaseManager databaseManager = DatabaseManager.getInstance(context);
        QueryBuilder<DBAnnounce> qb = databaseManager.getAnnounceDao().queryBuilder();
        WhereCondition isReadCondition = DBAnnounceDao.Properties.IsRead.eq(0);
        WhereCondition villageIdCondition = DBAnnounceDao.Properties.VillageId.eq(villageId);
        qb.where(qb.and(isReadCondition, villageIdCondition));
        qb.orderAsc(DBAnnounceDao.Properties.InsertTime);
        qb.limit(100);
        return qb.list();
    }

    public static String getDisplayName(DBUser user) {
        if (!TextUtils.isEmpty(user.getNickName())) {
            return user.getNickName();
        } else if (!TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return user.getPhone();
    }

    public static String getMaskedPhone(DBUser user) {
        if (!TextUtils.isEmpty(user.getPhone())) {
            String phone = user.getPhone();
            if (phone.length() > 4) {
                // 取前3后4码
                StringBuffer stringBuffer = new StringBuffer(phone.substring(0, 3));
                stringBuffer.append("****");
                stringBuffer.append(phone.substring(phone.length() - 4));
                return stringBuffer.toString();
            }
            return phone;
        }
        return null;
    }

    /**
     * 将全部置为已读
     * @return Map : S1 - BANNER，S2 - MESSAGE S3 - ANNOUNCEMENT，值为逗号分隔的id
     */
    public static Map<String, String> markAllAsRead(Collection<DBBanner> bannerList, Collection<DBMessage> messageList, Collection<DBAnnounce> announceList) {

        StringBuilder builder = null;
        StringBuilder builder1 = null;
        StringBuilder builder2 = null;
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        AbstractDao MessageDao = dbm.getMessageDao();
        AbstractDao BannerDao = dbm.getBannerDao();
        AbstractDao AnnounceDao = dbm.getAnnounceDao();
        SQLiteDatabase db = dbm.getWritableDatabase();

        try {
            db.beginTransaction();
            // 消息, 多条标记为已读
            if (messageList != null) {
                for (DBMessage message: messageList) {
                    message.setIsRead(2);
                    MessageDao.update(message);
                    if (builder == null) {
                        builder = new StringBuilder();
                        builder.append(message.getMessageId());
                    } else {
                        builder.append(",").append(message.getMessageId());
                    }
                }
            }
            // banner, 多条标记为已读
            if (bannerList != null) {
                for (DBBanner banner: bannerList) {
                    banner.setIsRead(2);
                    BannerDao.update(banner);
                    if (builder1 == null) {
                        builder1 = new StringBuilder();
                        builder1.append(banner.getMessageId());
                    } else {
                        builder1.append(",").append(banner.getMessageId());
                    }
                }
            }
            // 公告置为已读
            if (announceList != null) {
                for (DBAnnounce announcement : announceList) {
                    announcement.setIsRead(2);
                    AnnounceDao.update(announcement);
                    if (builder2 == null) {
                        builder2 = new StringBuilder();
                        builder2.append(announcement.getId());
                    } else {
                        builder2.append(",").append(announcement.getId());
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        Map<String, String> list = new HashMap<>();
        if (builder != null) list.put("S2", builder.toString());
        if (builder1 != null) list.put("S1", builder1.toString());
        if (builder2 != null) list.put("S3", builder2.toString());

        return list;
    }

    /**
     * 会话清零未读
     */
    public static void clearConversationUnread(DBConversation conversation) {
        // 更新未读数，如果有变化
        DatabaseManager dbm = DatabaseManager.getInstance(TerminusApplication.getInstance());
        if (conversation.getUnreadCount() > 0) {
            conversation.setUnreadCount(0);
            dbm.getConversationDao().update(conversation);

            List<DBConversation> list = new ArrayList<>(1);
            list.add(conversation);
            // 发通知提示会话列表简略版修改
            EventBus.getDefault().post(new NoticeEvent(2, list));

            EventBus.getDefault().post(new NoticeEvent(10, countUnread(dbm.getWritableDatabase())));
        }
    }

}
