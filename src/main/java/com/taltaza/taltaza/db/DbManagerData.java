package com.taltaza.taltaza.db;

import com.taltaza.taltaza.base.BaseApplication;
import com.taltaza.taltaza.bean.common.UserInfoVo;

/**
 * 描述：数据库的统一管理类
 */
public class DbManagerData {


    /**
     * Opened only when the first instance is created, so every instance method depends on
     * getInstance() having run.
     */
    private static ACache getDb;//新使用的数据库

    private static volatile DbManagerData instance;

    private static final String saveUserInfo="saveUserInfo";

    private DbManagerData() {

    }

    //获取管理类实例
    public static DbManagerData getInstance() {
        if (instance == null) {
            synchronized (DbManagerData.class) {
                if (instance == null) {
                    getDb = ACache.get(BaseApplication.instance);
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
            getDb.clear();
    }

    /**
     * Reads the object stored under saveUserInfo by saveOfficeUserInfo; gives null when nothing
     * has been stored.
     */
    public UserInfoVo getOfficeUserInfo(){
        return (UserInfoVo) getDb.getAsObject(saveUserInfo);
    }

    public void saveOfficeUserInfo(UserInfoVo infoVo){
        getDb.put(saveUserInfo,infoVo);
    }

}
