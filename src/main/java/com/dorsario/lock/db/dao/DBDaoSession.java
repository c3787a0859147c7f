/*
 * Holds one DAO per entity for a single session over a shared database. The constructor clones
 * each DAO config from the master's map and sets the requested identity scope on the clone. It
 * then builds each DAO from its clone and registers it under its entity class, so the session's
 * generic calls reach it. Cloning keeps each session's entity cache apart from the caches of other
 * sessions made by the same master.
 */
package com.dorsario.lock.db.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DBDaoSession extends AbstractDaoSession {

    /**
     * Built once in the constructor, so each getter returns this same instance for the whole life
     * of the session.
     */
    private final DBCallMessageDao callMessageDao;
    private final DBUserDao userDao;
    private final DBMessageDao messageDao;
    private final DBConversationDao conversationDao;
    private final DBBannerDao bannerDao;
    private final DBAnnounceDao announceDao;
    private final DBIMUserDao imUserDao;
    private final DBFingerPrintDao fingerPrintDao;
    private final DBHandringDao handringDao;

    /**
     * Per-session copies of the master's configs, each carrying the identity scope chosen for this
     * session.
     */
    private final DaoConfig callMessageDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig announceDaoConfig;
    private final DaoConfig imUserDaoConfig;
    private final DaoConfig fingerPrintDaoConfig;
    private final DaoConfig handringDaoConfig;

    public DBDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and the clone call then
        // throws NullPointerException. Every DAO built here must therefore be registered in
        // DBDaoMaster.
        userDaoConfig = daoConfigMap.get(DBUserDao.class).clone();
        // The scope is set on the clone, so this session leaves the master's original config
        // unchanged.
        userDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(DBMessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(DBConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(DBBannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        announceDaoConfig = daoConfigMap.get(DBAnnounceDao.class).clone();
        announceDaoConfig.initIdentityScope(type);

        imUserDaoConfig = daoConfigMap.get(DBIMUserDao.class).clone();
        imUserDaoConfig.initIdentityScope(type);

        fingerPrintDaoConfig = daoConfigMap.get(DBFingerPrintDao.class).clone();
        fingerPrintDaoConfig.initIdentityScope(type);

        callMessageDaoConfig = daoConfigMap.get(DBCallMessageDao.class).clone();
        callMessageDaoConfig.initIdentityScope(type);

        handringDaoConfig = daoConfigMap.get(DBHandringDao.class).clone();
        handringDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is cloned and scoped, because each
        // constructor takes its config along with this session.
        callMessageDao = new DBCallMessageDao(callMessageDaoConfig, this);
        userDao = new DBUserDao(userDaoConfig, this);
        messageDao = new DBMessageDao(messageDaoConfig, this);
        conversationDao = new DBConversationDao(conversationDaoConfig, this);
        bannerDao = new DBBannerDao(bannerDaoConfig, this);
        announceDao = new DBAnnounceDao(announceDaoConfig, this);
        imUserDao = new DBIMUserDao(imUserDaoConfig, this);
        fingerPrintDao = new DBFingerPrintDao(fingerPrintDaoConfig, this);
        handringDao = new DBHandringDao(handringDaoConfig, this);
        // Maps each entity class to its DAO, so AbstractDaoSession's generic insert, update, load
        // and delete calls find the right DAO from an entity's class.
        registerDao(DBCallMessage.class, callMessageDao);
        registerDao(DBUser.class, userDao);
        registerDao(DBMessage.class, messageDao);
        registerDao(DBConversation.class, conversationDao);
        registerDao(DBBanner.class, bannerDao);
        registerDao(DBAnnounce.class, announceDao);
        registerDao(DBIMUser.class, imUserDao);
        registerDao(DBFingerPrint.class, fingerPrintDao);
        registerDao(DBHandring.class, handringDao);
    }

    /**
     * Getters hand out the DAOs built for this session. DAOs taken from different sessions keep
     * separate entity caches.
     */
    public DBAnnounceDao getDBAnnounceDao() {
        return announceDao;
    }

    public DBBannerDao getDBBannerDao() {
        return bannerDao;
    }

    public DBConversationDao getDBConversationDao() {
        return conversationDao;
    }

    public DBFingerPrintDao getDBFingerPrintDao() {
        return fingerPrintDao;
    }

    public DBIMUserDao getDBIMUserDao() {
        return imUserDao;
    }

    public DBMessageDao getDBMessageDao() {
        return messageDao;
    }

    public DBUserDao getDBUserDao() {
        return userDao;
    }

    public DBCallMessageDao getDBCallMessageDao() {
        return callMessageDao;
    }

    public DBHandringDao getDBHandringDao() {
        return handringDao;
    }
}
