package com.veltavo.qpg_app.entity;

/**
 * 放款机构（/app/loan/finances.do），与贷款详情里的放款机构同一类型
 */
public class FinancingInstitutionEntity extends MineDKDetailEntity.FinanceBean {
}
