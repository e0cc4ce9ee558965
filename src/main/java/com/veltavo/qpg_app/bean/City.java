package com.veltavo.qpg_app.bean;

/**
 * 城市；城市列表来自 MyApplication.listCity，此类型只在 ChooseCityActivity 中声明
 */
public class City {
}
