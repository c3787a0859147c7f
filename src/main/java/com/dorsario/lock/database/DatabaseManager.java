/*
 * Process-wide holder of the message database. getInstance opens the database once through
 * MessageDatabaseHelper and builds a DAO session on it. Each getter fetches its DAO from that
 * session on first use and caches it. release closes the database and clears the instance, so the
 * next getInstance opens the file again. Because MessageDatabaseHelper names the file after the
 * current user id, that reopen is how another user's database is reached. DAOs taken before
 * release stay tied to the closed database.
 */
package com.dorsario.lock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorsario.lock.db.dao.DBAnnounceDao;
import com.dorsario.lock.db.dao.DBBannerDao;
import com.dorsario.lock.db.dao.DBCallMessageDao;
import com.dorsario.lock.db.dao.DBConversationDao;
import com.dorsario.lock.db.dao.DBDaoMaster;
import com.dorsario.lock.db.dao.DBDaoSession;
import com.dorsario.lock.db.dao.DBFingerPrintDao;
import com.dorsario.lock.db.dao.DBHandringDao;
import com.dorsario.lock.db.dao.DBIMUserDao;
import com.dorsario.lock.db.dao.DBMessageDao;
import com.dorsario.lock.db.dao.DBUserDao;

public class DatabaseManager {

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DatabaseManager sInstance;

    private DBDaoSession mSession;

    private SQLiteDatabase database;

    private DBBannerDao bannerDao;
    private DBCallMessageDao callMessageDao;
    private DBConversationDao conversationDao;
    private DBFingerPrintDao fingerPrintDao;
    private DBIMUserDao imUserDao;
    private DBMessageDao messageDao;
    private DBUserDao userDao;
    private DBHandringDao handringDao;
    private DBAnnounceDao announceDao;

    private DatabaseManager(Context context) {
        // Getting the writable database runs MessageDatabaseHelper's create, upgrade or downgrade
        // step when needed, inside getInstance's lock on first use.
        database = new MessageDatabaseHelper(context).getWritableDatabase();
        mSession = new DBDaoMaster(database).newSession();
    }

    /**
     * The context matters only when an instance is built, on the first call or after release;
     * later calls ignore it. The user id in the file name is fixed at that moment.
     */
    public static DatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DatabaseManager.class) {
                // The second check stops a thread that waited on the lock from building another
                // instance after the first thread finished.
                if (sInstance == null) {
                    sInstance = new DatabaseManager(context);
                }
            }
        }
        return sInstance;
    }

    public static void release() {
        if (null != sInstance) {
            if (sInstance.database != null) {
                sInstance.database.close();
            }
            // Clearing the field makes the next getInstance build a new manager, with fresh DAO
            // caches, on a reopened database.
            sInstance = null;
        }
    }

    /**
     * The same lazy pattern is used for every DAO below: the first call asks mSession, and later
     * calls return the cached field.
     */
    public DBBannerDao getBannerDao() {
        if (null == bannerDao) {
            bannerDao = mSession.getDBBannerDao();
        }
        return bannerDao;
    }

    public DBCallMessageDao getCallMessageDao() {
        if (null == callMessageDao) {
            callMessageDao = mSession.getDBCallMessageDao();
        }
        return callMessageDao;
    }

    public DBConversationDao getConversationDao() {
        if (null == conversationDao) {
            conversationDao = mSession.getDBConversationDao();
        }
        return conversationDao;
    }

    public DBFingerPrintDao getFingerPrintDao() {
        if (null == fingerPrintDao) {
            fingerPrintDao = mSession.getDBFingerPrintDao();
        }
        return fingerPrintDao;
    }

    public DBIMUserDao getImUserDao() {
        if (null == imUserDao) {
            imUserDao = mSession.getDBIMUserDao();
        }
        return imUserDao;
    }

    public DBMessageDao getMessageDao() {
        if (null == messageDao) {
            messageDao = mSession.getDBMessageDao();
        }
        return messageDao;
    }

    public DBUserDao getUserDao() {
        if (null == userDao) {
            userDao = mSession.getDBUserDao();
        }
        return userDao;
    }

    public DBHandringDao getHandringDao(){
        if(null == handringDao){
            handringDao = mSession.getDBHandringDao();
        }
        return handringDao;
    }

    /**
     * Returns the handle the DAO session was built on; release closes it.
     */
    public SQLiteDatabase getWritableDatabase(){
        return database;
    }

    public DBAnnounceDao getAnnounceDao(){
        if(null == announceDao){
            announceDao = mSession.getDBAnnounceDao();
        }

        return announceDao;
    }

}
