package com.veltavo.qpg_app.entity;

/**
 * 放款机构（/app/loan/finances.do）
 */
public class FinancingInstitutionEntity {

    private String name;
    /**
     * 已申请人数
     */
    private int applyCount;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
