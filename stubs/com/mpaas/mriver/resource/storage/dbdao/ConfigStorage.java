// Stand-in for com.mpaas.mriver.resource.storage.dbdao.ConfigStorage of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.storage.dbdao;

import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.j256.ormlite.dao.Dao;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.util.List;

/** Resource settings kept in the container's database (ResourceConfigBean rows, one per key). */
public class ConfigStorage {
    private Dao<ResourceConfigBean, Integer> dao() throws java.sql.SQLException {
        return DBUtils.getDBHelper().getDao(ResourceConfigBean.class);
    }

    public String getConfigValue(String key, String defaultValue) {
        try {
            ResourceConfigBean bean = dao().queryBuilder().where().eq("config_key", key).queryForFirst();
            return bean == null ? defaultValue : bean.getValue();
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:ConfigStorage", e);
            return defaultValue;
        }
    }

    public void saveConfigValue(String key, String value) {
        try {
            Dao<ResourceConfigBean, Integer> dao = dao();
            ResourceConfigBean bean = dao.queryBuilder().where().eq("config_key", key).queryForFirst();
            if (bean == null) {
                bean = new ResourceConfigBean();
                bean.setKey(key);
            }
            bean.setValue(value);
            dao.createOrUpdate(bean);
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:ConfigStorage", e);
        }
    }

    public void saveConfigValues(List<Pair<String, String>> values) {
        for (Pair<String, String> pair : values) {
            saveConfigValue(pair.first, pair.second);
        }
    }
}
