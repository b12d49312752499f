/*
 * Keeps one process-wide ACache handle and stores the logged-in user's UserInfoVo in it under one
 * fixed key. The cache is opened on the first getInstance call, so the other methods only work
 * after that call.
 */
package com.taltaza.taltaza.db;

import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.bean.common.UserInfoVo;

/**
 * 描述：数据库的统一管理类
 */
public class DbManagerData {


    private static ACache cache;//新使用的数据库

    private static volatile DbManagerData instance;

    private static final String saveUserInfo="saveUserInfo";

    private DbManagerData() {

    }

    //获取管理类实例
    public static DbManagerData getInstance() {
        if (instance == null) {
            synchronized (DbManagerData.class) {
                if (instance == null) {
                    // Opened inside the lock, so the cache handle is created only once, together
                    // with the instance.
                    cache = ACache.get(BaseApplication.instance);
                    instance = new DbManagerData();
                }
            }
        }
        return instance;
    }

    /**
     * 清理数据库
     */
    public void cleanDb(){
            // Clears the whole cache, so the saved user info is removed as well.
            cache.clear();
    }

    public UserInfoVo getOfficeUserInfo(){
        return (UserInfoVo) cache.getAsObject(saveUserInfo);
    }

    public void saveOfficeUserInfo(UserInfoVo infoVo){
        cache.put(saveUserInfo,infoVo);
    }

}
