package com.dorsario.lock.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import app.event.EventBus;

import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.store.MessageStore;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.db.dao.DBBanner;
import com.dorsario.lock.db.dao.DBConversation;
import com.dorsario.lock.db.dao.DBConversationDao;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBMessageDao;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.message.events.NoticeEvent;
import com.dorsario.lock.message.bean.InboxMsgBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MessageBuilder	{

    public static void markInboxMessagesDeleted(ArrayList<InboxMsgBean> beans)	{
    	if(beans == null || beans.size() <= 0)	{
    		return;
    	}
    	DatabaseManager dbManager = DatabaseManager.getInstance(TerminusApplication.getInstance());
    	AbstractDao<DBMessage, ?> messageDao = dbManager.getMessageDao();
    	AbstractDao<DBUser, ?> userDao = dbManager.getUserDao();
    	SQLiteDatabase db = dbManager.getWritableDatabase();
		try	{
			db.beginTransaction();
			for(InboxMsgBean bean : beans)	{
				QueryBuilder<DBMessage> query = messageDao.queryBuilder();
				query.where(DBMessageDao.Properties.MessageId.eq(bean.getMessageId()));
				query.limit(1);
				List<DBMessage> list = query.list();
				if(list == null || list.size() == 0)   {
	    			bean.setStatus(99);
					messageDao.insert(bean);
	    		}else if(TextUtils.equals(bean.getToUserId(), bean.getFromUserId()))	{
	    			DBMessage message = list.get(0);
					message.setStatus(99);
					messageDao.update(message);
	    		}
				
				if(bean.user != null)	{
					userDao.insertOrReplace(bean.user);
				}
			}
			db.setTransactionSuccessful();
		}catch(Exception e)	{
		}finally	{
			db.endTransaction();
		}
    }
    
    public static final String formatAudioDuration(long durationMills)	{
		long second = (500L + durationMills) / 1000L;
		AudioMetaData meta = new AudioMetaData(second, durationMills);
		return GsonHolder.getDefault().toJson(meta);
    }
    
    public static final class AudioMetaData implements Parcelable {
    	
    	@com.google.gson.annotations.SerializedName("duration")
		public long second;
    	public transient long secondMills;
    	
    	public AudioMetaData()	{}
    	
    	public AudioMetaData(long second)	{
    		this.second = second;
    	}
    	
    	public AudioMetaData(long second, long secondMills)	{
    		this.second = second;
    		this.secondMills = secondMills;
    	}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(second);
			dest.writeLong(secondMills);
		}
		
		protected AudioMetaData(Parcel in) {
			second = in.readLong();
			secondMills = in.readLong();
		}

		public static final Creator<AudioMetaData> CREATOR = new AudioMetaDataCreator();

	}
    
    public static void saveMessageAndConversation(DBMessage message, DBUser user, Context context)	{
    	DatabaseManager dbManager = DatabaseManager.getInstance(context);
    	AbstractDao<DBUser, ?> userDao = dbManager.getUserDao();
    	AbstractDao<DBMessage, ?> messageDao = dbManager.getMessageDao();
    	//Insert user data
    	userDao.insertOrReplace(user);
    	
    	//Insert message data
    	message.setIsRead(0);
    	messageDao.insertOrReplace(message);
    	
    	//Insert conversation
    	AbstractDao conversationDao = dbManager.getConversationDao();
    	DBConversation conversation = (DBConversation) conversationDao.load(user.getUserId());
    	int messageCode = 0;
    	if(conversation == null)	{
    		conversation = new DBConversation();
    		conversation.setUser(user);
    		conversation.setLastMessage(message);
    		conversationDao.insert(conversation);
    	}else	{
    		conversation.setUser(user);
    		conversation.setLastMessage(message);
    		conversationDao.update(conversation);
    		messageCode = 3;
    	}
    	ArrayList<DBConversation> list = new ArrayList<DBConversation>(1);
		list.add(conversation);
		EventBus.getDefault().post(new NoticeEvent(messageCode, list));
    }
    
    public static void saveBannersAndAnnounces(ArrayList<DBBanner> banners, ArrayList<DBAnnounce> announces)	{
    	if((banners != null && banners.size() > 0) || (announces != null && announces.size() > 0))	{
    		DatabaseManager dbManager = DatabaseManager.getInstance(TerminusApplication.getInstance());
    		AbstractDao<DBBanner, ?> bannerDao = dbManager.getBannerDao();
    		AbstractDao<DBAnnounce, ?> announceDao = dbManager.getAnnounceDao();
	    	SQLiteDatabase db = dbManager.getWritableDatabase();
			try	{
				db.beginTransaction();
				if(banners != null)	{
					for(DBBanner banner : banners)	{
						bannerDao.insertOrReplace(banner);
					}
				}
				if(announces != null)	{
					for(DBAnnounce announce : announces)	{
						announceDao.insertOrReplace(announce);
					}
				}
				db.setTransactionSuccessful();
			}catch(Exception e)	{
				
			}finally	{
				db.endTransaction();
			}
    	}
    }
    
    public static void updateConversations(List<DBMessage> messages)	{
    	if(messages == null|| messages.size() <= 0)	{
    		return;
    	}
    	DatabaseManager dbManager = DatabaseManager.getInstance(TerminusApplication.getInstance());
    	AbstractDao<DBMessage, ?> messageDao = dbManager.getMessageDao();
    	AbstractDao<DBConversation, ?> conversationDao = dbManager.getConversationDao();
    	SQLiteDatabase db = dbManager.getWritableDatabase();
    	ArrayList<DBConversation> newConversations = new ArrayList<DBConversation>();
    	ArrayList<DBConversation> updateConversations = new ArrayList<DBConversation>();
    	SimpleArrayMap<String, DBConversation> map = new SimpleArrayMap<String, DBConversation>();
    	QueryBuilder<DBConversation> conversationQueryBuilder = conversationDao.queryBuilder();
    	// The user id is bound per message through the query parameter
    	conversationQueryBuilder.where(DBConversationDao.Properties.UserId.eq(null));
    	Query<DBConversation> conversationQuery = conversationQueryBuilder.build();
    	int unreadCount = 0;
		try	{
			db.beginTransaction();
			for(DBMessage message : messages)	{
				DBConversation conversation = map.get(message.getFromUserId());
				
				if(conversation == null)	{
					Query<DBConversation> query = conversationQuery.forCurrentThread();
					query.setParameter(0, message.getFromUserId());
					List<DBConversation> list = query.list();
					if(list == null || list.size() <= 0)	{
						conversation = new DBConversation(message.getFromUserId());
						newConversations.add(conversation);
					}else	{
						conversation = list.get(0);
						updateConversations.add(conversation);
					}
					map.put(message.getFromUserId(), conversation);
				}
				
				conversation.setLastMessage(message);
				conversation.setUnreadCount(conversation.getUnreadCount() + 1);
				message.setIsRead(0);
				message.setStatus(0);
				messageDao.insertOrReplace(message);
			}
			for(int i = 0, N = map.size(); i < N; ++i)	{
				conversationDao.insertOrReplace(map.valueAt(i));
			}
			unreadCount = MessageStore.countUnread(db);
			db.setTransactionSuccessful();
		}catch(Exception e)	{
		}finally	{
			db.endTransaction();
		}
		if(newConversations.size() > 0)	{
			EventBus.getDefault().post(new NoticeEvent(0, newConversations));
		}
		if(updateConversations.size() > 0)	{
			EventBus.getDefault().post(new NoticeEvent(3, updateConversations));
		}
		if(unreadCount > 0)	{
			EventBus.getDefault().post(new NoticeEvent(10, unreadCount));
		}
    }
    
    public static String getMessageDisplayText(DBMessage message, Context context)	{
    	String text = message.getText();
    	if(TextUtils.isEmpty(text))	{
    		switch (message.getMessageType()) {
			case 1:
				text = context.getString(R.string.image_msg);
				break;
			case 2:
				text = context.getString(R.string.voice_msg);
				break;
			}
    	}
    	return text;
    }
}
