/*
 * Wraps a response made of a message, an int code and a DataEntity holding one loan application's
 * details, which in turn holds a UserEntity for the applicant's account. Each level is filled
 * through setters and read back through getters unchanged. Nothing here interprets the code,
 * checks fields or derives one value from another. Because DataEntity and UserEntity are
 * non-static inner classes, building the tree by hand goes from outer to inner: response.new
 * DataEntity(), then data.new UserEntity().
 */
package com.veltavo.qpg_app.bean;

/**该Bean类是对于参与贷款活动的贷款信息*/

public class ShowDKDetailsBean {

    private String msg;

    /**
     * The code is an int that defaults to 0, and no constants for it are defined here; getCode
     * returns exactly the value last set.
     */
    private int code;

    /**
     * This stays null until setData is called, so reading getData().getLoanMoney() before that
     * throws NullPointerException.
     */
    private DataEntity data;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * This replaces any earlier DataEntity, which is then no longer reachable from this bean.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {

        private String loanAddr;    //贷款地址

        /**
         * loanType, loanState and carEva are bare ints with no allowed values enforced here. Any
         * int that is set is returned as it is, and one never set reads 0.
         */
        private int loanType;

        private String loanUpdateTime;  //贷款申请修改时间

        private int carEva;

        private String realname;    //贷款人真实姓名

        private String apprRemark;  //审核备注

        private String idcardNum;   //贷款人身份证号

        private String apprHandleTime;  //审核处理时间

        /**
         * The field is spelled loanPeroid, and so are its setter and getter, so callers must use
         * setLoanPeroid and getLoanPeroid exactly.
         */
        private int loanPeroid;

        private String loanAddrDetail;  //贷款详细地址

        /**
         * Unlike the int fields around it, carType is a String, so it is compared with equals()
         * rather than ==.
         */
        private String carType;

        private String mobilePhone; //贷款人手机号

        /**
         * The amount is an int, so only whole values fit; 1500.5 cannot be stored without rounding
         * or scaling first.
         */
        private int loanMoney;

        private String apprHandler; //办理人

        /**
         * The creation, update and handling times are all plain Strings. Nothing here parses them,
         * so sorting them by time needs conversion by the caller.
         */
        private String loanCreateTime;  //贷款申请创建时间

        private int id;

        private int loanState;

        /**
         * This stays null until setUser is called on this DataEntity.
         */
        private UserEntity user;

        public void setLoanAddr(String loanAddr) {
            this.loanAddr = loanAddr;
        }

        public void setLoanType(int loanType) {
            this.loanType = loanType;
        }

        public void setLoanUpdateTime(String loanUpdateTime) {
            this.loanUpdateTime = loanUpdateTime;
        }

        public void setCarEva(int carEva) {
            this.carEva = carEva;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setApprRemark(String apprRemark) {
            this.apprRemark = apprRemark;
        }

        public void setIdcardNum(String idcardNum) {
            this.idcardNum = idcardNum;
        }

        public void setApprHandleTime(String apprHandleTime) {
            this.apprHandleTime = apprHandleTime;
        }

        public void setLoanPeroid(int loanPeroid) {
            this.loanPeroid = loanPeroid;
        }

        public void setLoanAddrDetail(String loanAddrDetail) {
            this.loanAddrDetail = loanAddrDetail;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setLoanMoney(int loanMoney) {
            this.loanMoney = loanMoney;
        }

        public void setApprHandler(String apprHandler) {
            this.apprHandler = apprHandler;
        }

        public void setLoanCreateTime(String loanCreateTime) {
            this.loanCreateTime = loanCreateTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLoanState(int loanState) {
            this.loanState = loanState;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public String getLoanAddr() {
            return loanAddr;
        }

        public int getLoanType() {
            return loanType;
        }

        public String getLoanUpdateTime() {
            return loanUpdateTime;
        }

        public int getCarEva() {
            return carEva;
        }

        public String getRealname() {
            return realname;
        }

        public String getApprRemark() {
            return apprRemark;
        }

        public String getIdcardNum() {
            return idcardNum;
        }

        public String getApprHandleTime() {
            return apprHandleTime;
        }

        public int getLoanPeroid() {
            return loanPeroid;
        }

        public String getLoanAddrDetail() {
            return loanAddrDetail;
        }

        public String getCarType() {
            return carType;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public int getLoanMoney() {
            return loanMoney;
        }

        public String getApprHandler() {
            return apprHandler;
        }

        public String getLoanCreateTime() {
            return loanCreateTime;
        }

        public int getId() {
            return id;
        }

        public int getLoanState() {
            return loanState;
        }

        public UserEntity getUser() {
            return user;
        }

        /**
         * This is another non-static inner class, nested in DataEntity. Its fields match the
         * UserEntity in ShowBillFragmentBean, but it is a distinct type from the same-named
         * classes in the other beans, so instances cannot be passed between them.
         */
        public class UserEntity {

            private int id;
            private String userName;    //用户名
            private String userLoginTime;   //登录时间
            private String userPhone;   //用户手机号
            private String userAvatar;  //用户头像
            private String grade;
            /**
             * accountMoney, grade and score are Strings, so numeric use such as summing balances
             * needs parsing first.
             */
            private String accountMoney;
            /**
             * This is held as a String rather than a boolean, so checking it means comparing text.
             */
            private String isDelete;    //是否删除
            private String score;   //分数
            private String userCreateTime;  //用户创建时间

            public void setScore(String score) {
                this.score = score;
            }

            public void setUserCreateTime(String userCreateTime) {
                this.userCreateTime = userCreateTime;
            }

            public void setIsDelete(String isDelete) {
                this.isDelete = isDelete;
            }

            public void setUserPhone(String userPhone) {
                this.userPhone = userPhone;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public void setUserAvatar(String userAvatar) {
                this.userAvatar = userAvatar;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setUserLoginTime(String userLoginTime) {
                this.userLoginTime = userLoginTime;
            }

            public void setAccountMoney(String accountMoney) {
                this.accountMoney = accountMoney;
            }

            public String getScore() {
                return score;
            }

            public String getUserCreateTime() {
                return userCreateTime;
            }

            public String getIsDelete() {
                return isDelete;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public String getGrade() {
                return grade;
            }

            public String getUserAvatar() {
                return userAvatar;
            }

            public int getId() {
                return id;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserLoginTime() {
                return userLoginTime;
            }

            public String getAccountMoney() {
                return accountMoney;
            }
        }
    }

}
