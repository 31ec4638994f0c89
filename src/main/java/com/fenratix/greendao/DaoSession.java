package com.fenratix.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.fenratix.database.bean.StashOrder;
import com.fenratix.database.bean.TubeOrder;
import com.fenratix.database.bean.OrderItemRecord;
import com.fenratix.database.bean.Order;
import com.fenratix.database.bean.rebar.RebarStashOrder;
import com.fenratix.database.bean.rebar.RebarResultOrder;
import com.fenratix.database.bean.rebar.RebarOrderItemRecord;
import com.fenratix.database.bean.rebar.RebarOrder;
import com.fenratix.bean.ProductCategory;

/**
 * The session of DaoMaster's schema: one DAO per entity, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig stashOrderDaoConfig;
    private final DaoConfig tubeOrderDaoConfig;
    private final DaoConfig orderItemRecordDaoConfig;
    private final DaoConfig orderDaoConfig;
    private final DaoConfig rebarStashOrderDaoConfig;
    private final DaoConfig rebarResultOrderDaoConfig;
    private final DaoConfig rebarOrderItemRecordDaoConfig;
    private final DaoConfig rebarOrderDaoConfig;
    private final DaoConfig productCategoryDaoConfig;

    private final StashOrderDao stashOrderDao;
    private final TubeOrderDao tubeOrderDao;
    private final OrderItemRecordDao orderItemRecordDao;
    private final OrderDao orderDao;
    private final RebarStashOrderDao rebarStashOrderDao;
    private final RebarResultOrderDao rebarResultOrderDao;
    private final RebarOrderItemRecordDao rebarOrderItemRecordDao;
    private final RebarOrderDao rebarOrderDao;
    private final ProductCategoryDao productCategoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        stashOrderDaoConfig = daoConfigMap.get(StashOrderDao.class).clone();
        stashOrderDaoConfig.initIdentityScope(type);

        tubeOrderDaoConfig = daoConfigMap.get(TubeOrderDao.class).clone();
        tubeOrderDaoConfig.initIdentityScope(type);

        orderItemRecordDaoConfig = daoConfigMap.get(OrderItemRecordDao.class).clone();
        orderItemRecordDaoConfig.initIdentityScope(type);

        orderDaoConfig = daoConfigMap.get(OrderDao.class).clone();
        orderDaoConfig.initIdentityScope(type);

        rebarStashOrderDaoConfig = daoConfigMap.get(RebarStashOrderDao.class).clone();
        rebarStashOrderDaoConfig.initIdentityScope(type);

        rebarResultOrderDaoConfig = daoConfigMap.get(RebarResultOrderDao.class).clone();
        rebarResultOrderDaoConfig.initIdentityScope(type);

        rebarOrderItemRecordDaoConfig = daoConfigMap.get(RebarOrderItemRecordDao.class).clone();
        rebarOrderItemRecordDaoConfig.initIdentityScope(type);

        rebarOrderDaoConfig = daoConfigMap.get(RebarOrderDao.class).clone();
        rebarOrderDaoConfig.initIdentityScope(type);

        productCategoryDaoConfig = daoConfigMap.get(ProductCategoryDao.class).clone();
        productCategoryDaoConfig.initIdentityScope(type);

        stashOrderDao = new StashOrderDao(stashOrderDaoConfig, this);
        tubeOrderDao = new TubeOrderDao(tubeOrderDaoConfig, this);
        orderItemRecordDao = new OrderItemRecordDao(orderItemRecordDaoConfig, this);
        orderDao = new OrderDao(orderDaoConfig, this);
        rebarStashOrderDao = new RebarStashOrderDao(rebarStashOrderDaoConfig, this);
        rebarResultOrderDao = new RebarResultOrderDao(rebarResultOrderDaoConfig, this);
        rebarOrderItemRecordDao = new RebarOrderItemRecordDao(rebarOrderItemRecordDaoConfig, this);
        rebarOrderDao = new RebarOrderDao(rebarOrderDaoConfig, this);
        productCategoryDao = new ProductCategoryDao(productCategoryDaoConfig, this);

        registerDao(StashOrder.class, stashOrderDao);
        registerDao(TubeOrder.class, tubeOrderDao);
        registerDao(OrderItemRecord.class, orderItemRecordDao);
        registerDao(Order.class, orderDao);
        registerDao(RebarStashOrder.class, rebarStashOrderDao);
        registerDao(RebarResultOrder.class, rebarResultOrderDao);
        registerDao(RebarOrderItemRecord.class, rebarOrderItemRecordDao);
        registerDao(RebarOrder.class, rebarOrderDao);
        registerDao(ProductCategory.class, productCategoryDao);
    }

    public StashOrderDao getStashOrderDao() {
        return stashOrderDao;
    }

    public TubeOrderDao getTubeOrderDao() {
        return tubeOrderDao;
    }

    public OrderItemRecordDao getOrderItemRecordDao() {
        return orderItemRecordDao;
    }

    public OrderDao getOrderDao() {
        return orderDao;
    }

    public RebarStashOrderDao getRebarStashOrderDao() {
        return rebarStashOrderDao;
    }

    public RebarResultOrderDao getRebarResultOrderDao() {
        return rebarResultOrderDao;
    }

    public RebarOrderItemRecordDao getRebarOrderItemRecordDao() {
        return rebarOrderItemRecordDao;
    }

    public RebarOrderDao getRebarOrderDao() {
        return rebarOrderDao;
    }

    public ProductCategoryDao getProductCategoryDao() {
        return productCategoryDao;
    }

}
