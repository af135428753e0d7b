/*
 * Builds one working set of DAOs over a database, each DAO with its own copy of the configuration
 * and its own identity scope. The constructor takes the per-class DaoConfig map that DaoMaster
 * registers and clones every entry. It applies the requested identity scope type, creates the
 * thirteen DAOs with this session as their owner, and registers each under its entity class. That
 * registration lets the generic AbstractDaoSession methods route an entity to its DAO. clear
 * empties every identity scope, and the getters hand out the same DAO instances for the life of
 * the session.
 */
package com.mivalio.bridge.db.greengen;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are the session's private config copies. clear reaches each identity scope through
     * these fields, which is why they are kept after the DAOs are built.
     */
    private final DaoConfig taxiOrderDaoConfig;
    private final DaoConfig taxiDriverDaoConfig;
    private final DaoConfig taxiOrderCommentDaoConfig;
    private final DaoConfig taxiOrderConfigDaoConfig;
    private final DaoConfig taxiOrderPaymentDaoConfig;
    private final DaoConfig taxiTalkDaoConfig;
    private final DaoConfig specialCarOrderDaoConfig;
    private final DaoConfig favoriateAddressDaoConfig;
    private final DaoConfig driveOrderDaoConfig;
    private final DaoConfig driveDriverDaoConfig;
    private final DaoConfig driveOrderCommentDaoConfig;
    private final DaoConfig driveOrderConfigDaoConfig;
    private final DaoConfig driveOrderPaymentDaoConfig;

    /**
     * One DAO per entity for this session, created once in the constructor and returned unchanged
     * by the getters.
     */
    private final TaxiOrderDao taxiOrderDao;
    private final TaxiDriverDao taxiDriverDao;
    private final TaxiOrderCommentDao taxiOrderCommentDao;
    private final TaxiOrderConfigDao taxiOrderConfigDao;
    private final TaxiOrderPaymentDao taxiOrderPaymentDao;
    private final TaxiTalkDao taxiTalkDao;
    private final SpecialCarOrderDao specialCarOrderDao;
    private final FavoriateAddressDao favoriateAddressDao;
    private final DriveOrderDao driveOrderDao;
    private final DriveDriverDao driveDriverDao;
    private final DriveOrderCommentDao driveOrderCommentDao;
    private final DriveOrderConfigDao driveOrderConfigDao;
    private final DriveOrderPaymentDao driveOrderPaymentDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used here. A missing one makes get
     * return null, and the chained clone() then throws NullPointerException. Adding a DAO means
     * repeating both steps, creating the DAO and registering it.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, which the generic session operations such as
        // insert(Object) and runInTx run against.
        super(db);

        // The field keeps what clone() returns, not the map's shared entry. The requested scope type
        // is then passed through initIdentityScope(type) before any DAO is built.
        taxiOrderDaoConfig = daoConfigMap.get(TaxiOrderDao.class).clone();
        taxiOrderDaoConfig.initIdentityScope(type);

        taxiDriverDaoConfig = daoConfigMap.get(TaxiDriverDao.class).clone();
        taxiDriverDaoConfig.initIdentityScope(type);

        taxiOrderCommentDaoConfig = daoConfigMap.get(TaxiOrderCommentDao.class).clone();
        taxiOrderCommentDaoConfig.initIdentityScope(type);

        taxiOrderConfigDaoConfig = daoConfigMap.get(TaxiOrderConfigDao.class).clone();
        taxiOrderConfigDaoConfig.initIdentityScope(type);

        taxiOrderPaymentDaoConfig = daoConfigMap.get(TaxiOrderPaymentDao.class).clone();
        taxiOrderPaymentDaoConfig.initIdentityScope(type);

        taxiTalkDaoConfig = daoConfigMap.get(TaxiTalkDao.class).clone();
        taxiTalkDaoConfig.initIdentityScope(type);

        specialCarOrderDaoConfig = daoConfigMap.get(SpecialCarOrderDao.class).clone();
        specialCarOrderDaoConfig.initIdentityScope(type);

        favoriateAddressDaoConfig = daoConfigMap.get(FavoriateAddressDao.class).clone();
        favoriateAddressDaoConfig.initIdentityScope(type);

        driveOrderDaoConfig = daoConfigMap.get(DriveOrderDao.class).clone();
        driveOrderDaoConfig.initIdentityScope(type);

        driveDriverDaoConfig = daoConfigMap.get(DriveDriverDao.class).clone();
        driveDriverDaoConfig.initIdentityScope(type);

        driveOrderCommentDaoConfig = daoConfigMap.get(DriveOrderCommentDao.class).clone();
        driveOrderCommentDaoConfig.initIdentityScope(type);

        driveOrderConfigDaoConfig = daoConfigMap.get(DriveOrderConfigDao.class).clone();
        driveOrderConfigDaoConfig.initIdentityScope(type);

        driveOrderPaymentDaoConfig = daoConfigMap.get(DriveOrderPaymentDao.class).clone();
        driveOrderPaymentDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its identity scope set, because each
        // AbstractDao reads its scope from the config it receives. Passing this lets DAOs such as
        // DriveDriverDao attach the session to the entities they load.
        taxiOrderDao = new TaxiOrderDao(taxiOrderDaoConfig, this);
        taxiDriverDao = new TaxiDriverDao(taxiDriverDaoConfig, this);
        taxiOrderCommentDao = new TaxiOrderCommentDao(taxiOrderCommentDaoConfig, this);
        taxiOrderConfigDao = new TaxiOrderConfigDao(taxiOrderConfigDaoConfig, this);
        taxiOrderPaymentDao = new TaxiOrderPaymentDao(taxiOrderPaymentDaoConfig, this);
        taxiTalkDao = new TaxiTalkDao(taxiTalkDaoConfig, this);
        specialCarOrderDao = new SpecialCarOrderDao(specialCarOrderDaoConfig, this);
        favoriateAddressDao = new FavoriateAddressDao(favoriateAddressDaoConfig, this);
        driveOrderDao = new DriveOrderDao(driveOrderDaoConfig, this);
        driveDriverDao = new DriveDriverDao(driveDriverDaoConfig, this);
        driveOrderCommentDao = new DriveOrderCommentDao(driveOrderCommentDaoConfig, this);
        driveOrderConfigDao = new DriveOrderConfigDao(driveOrderConfigDaoConfig, this);
        driveOrderPaymentDao = new DriveOrderPaymentDao(driveOrderPaymentDaoConfig, this);

        // The keys are entity classes, not DAO classes: a call such as session.insert(driveDriver)
        // looks up DriveDriver.class here to find driveDriverDao. An entity class left out would
        // make those generic calls fail for it.
        registerDao(TaxiOrder.class, taxiOrderDao);
        registerDao(TaxiDriver.class, taxiDriverDao);
        registerDao(TaxiOrderComment.class, taxiOrderCommentDao);
        registerDao(TaxiOrderConfig.class, taxiOrderConfigDao);
        registerDao(TaxiOrderPayment.class, taxiOrderPaymentDao);
        registerDao(TaxiTalk.class, taxiTalkDao);
        registerDao(SpecialCarOrder.class, specialCarOrderDao);
        registerDao(FavoriateAddress.class, favoriateAddressDao);
        registerDao(DriveOrder.class, driveOrderDao);
        registerDao(DriveDriver.class, driveDriverDao);
        registerDao(DriveOrderComment.class, driveOrderCommentDao);
        registerDao(DriveOrderConfig.class, driveOrderConfigDao);
        registerDao(DriveOrderPayment.class, driveOrderPaymentDao);
    }
    
    /**
     * Drops the cached entities of every DAO. A later load of a key such as 42 then reads the row
     * again from the database instead of returning the object held in memory. Entities already
     * handed out are not changed.
     */
    public void clear() {
        taxiOrderDaoConfig.getIdentityScope().clear();
        taxiDriverDaoConfig.getIdentityScope().clear();
        taxiOrderCommentDaoConfig.getIdentityScope().clear();
        taxiOrderConfigDaoConfig.getIdentityScope().clear();
        taxiOrderPaymentDaoConfig.getIdentityScope().clear();
        taxiTalkDaoConfig.getIdentityScope().clear();
        specialCarOrderDaoConfig.getIdentityScope().clear();
        favoriateAddressDaoConfig.getIdentityScope().clear();
        driveOrderDaoConfig.getIdentityScope().clear();
        driveDriverDaoConfig.getIdentityScope().clear();
        driveOrderCommentDaoConfig.getIdentityScope().clear();
        driveOrderConfigDaoConfig.getIdentityScope().clear();
        driveOrderPaymentDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor, so repeated calls share that DAO's
     * identity scope.
     */
    public TaxiOrderDao getTaxiOrderDao() {
        return taxiOrderDao;
    }

    public TaxiDriverDao getTaxiDriverDao() {
        return taxiDriverDao;
    }

    public TaxiOrderCommentDao getTaxiOrderCommentDao() {
        return taxiOrderCommentDao;
    }

    public TaxiOrderConfigDao getTaxiOrderConfigDao() {
        return taxiOrderConfigDao;
    }

    public TaxiOrderPaymentDao getTaxiOrderPaymentDao() {
        return taxiOrderPaymentDao;
    }

    public TaxiTalkDao getTaxiTalkDao() {
        return taxiTalkDao;
    }

    public SpecialCarOrderDao getSpecialCarOrderDao() {
        return specialCarOrderDao;
    }

    public FavoriateAddressDao getFavoriateAddressDao() {
        return favoriateAddressDao;
    }

    public DriveOrderDao getDriveOrderDao() {
        return driveOrderDao;
    }

    public DriveDriverDao getDriveDriverDao() {
        return driveDriverDao;
    }

    public DriveOrderCommentDao getDriveOrderCommentDao() {
        return driveOrderCommentDao;
    }

    public DriveOrderConfigDao getDriveOrderConfigDao() {
        return driveOrderConfigDao;
    }

    public DriveOrderPaymentDao getDriveOrderPaymentDao() {
        return driveOrderPaymentDao;
    }

}
