package com.veltavo.qpg_app.db;

/**
 * 城市数据库；城市列表来自 assets/city.json（MyApplication.listCity），此类型只在 ChooseCityActivity 中声明
 */
public class DBManager {
}
