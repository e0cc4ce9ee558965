/*
 * Holds one page of review records together with the paging numbers that describe it. The outer
 * class keeps seven int counters and the list. Each ListEntity is one review with its star rating,
 * text and images, plus two nested objects: an OrderEntity and a UserEntity. Data goes in only
 * through setters and comes out through getters unchanged, so nothing here computes the paging
 * numbers or checks them against the list.
 */
package com.veltavo.qpg_app.bean;

import java.util.List;

public class ShowBillFragmentBean {

    private int pageSize;           //页大小

    private int indexCount;         //单页记录数

    /**
     * total, totalPage, pageSize and pageNo are independent fields. Setting total to 25 with
     * pageSize 10 leaves totalPage at whatever was set before, or 0 if it was never set, so
     * whoever fills the bean must keep these numbers consistent.
     */
    private int total;              //总记录数

    private int totalPage;          //总页数

    private int pageNo;             //当前页数

    /**
     * startIndex and endIndex are stored as given; nothing checks that they fall inside the list
     * or that startIndex is not greater than endIndex.
     */
    private int startIndex;         //起始索引

    private int endIndex;           //终止索引

    /**
     * This stays null until setList is called, so code that iterates it must handle null. getList
     * returns the same list object, so changes made through it alter this bean's contents.
     */
    private List<ListEntity> list;  //显示列表

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setIndexCount(int indexCount) {
        this.indexCount = indexCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * This is a non-static inner class, so building one directly needs an enclosing page, as in
     * page.new ListEntity(). OrderEntity and UserEntity likewise need a ListEntity instance.
     */
    public class ListEntity {

        private int id;

        private OrderEntity order;      //订单信息

        /**
         * Kept as one String; nothing here splits it into separate image entries.
         */
        private String reviewImages;    //评论图片

        private String reviewCreateTime;//评论创建时间

        private UserEntity user;        //用户信息

        private int reviewZan;

        /**
         * No range is enforced, so any int that is set, negative ones included, is returned
         * unchanged.
         */
        private int reviewStar;         //评论星级

        /**
         * Unlike the String isDelete in the nested UserEntity, this flag is a boolean. It is read
         * through isIsDelete() and is false until set.
         */
        private boolean isDelete;

        private String reviewContent;   //评论内容

        public void setReviewStar(int reviewStar) {
            this.reviewStar = reviewStar;
        }

        public void setReviewCreateTime(String reviewCreateTime) {
            this.reviewCreateTime = reviewCreateTime;
        }

        public void setReviewContent(String reviewContent) {
            this.reviewContent = reviewContent;
        }

        public void setIsDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setReviewZan(int reviewZan) {
            this.reviewZan = reviewZan;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setReviewImages(String reviewImages) {
            this.reviewImages = reviewImages;
        }

        public void setOrder(OrderEntity order) {
            this.order = order;
        }

        public int getReviewStar() {
            return reviewStar;
        }

        public String getReviewCreateTime() {
            return reviewCreateTime;
        }

        public String getReviewContent() {
            return reviewContent;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public int getId() {
            return id;
        }

        public int getReviewZan() {
            return reviewZan;
        }

        public UserEntity getUser() {
            return user;
        }

        public String getReviewImages() {
            return reviewImages;
        }

        public OrderEntity getOrder() {
            return order;
        }

        public class OrderEntity {

            private int id;                 //订单id

            private String orderNum;        //订单编号

            /**
             * The amount is an int, so only whole values fit; a fractional amount must be rounded
             * or scaled before it is passed to setOrderMoney.
             */
            private int orderMoney;         //订单金额

            public void setOrderMoney(int orderMoney) {
                this.orderMoney = orderMoney;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOrderMoney() {
                return orderMoney;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public int getId() {
                return id;
            }

        }       //end of OrderEntity类

        /**
         * This UserEntity is nested in ListEntity and is a separate type from the UserEntity
         * classes in the other beans, so an instance of one cannot be assigned where another is
         * expected.
         */
        public class UserEntity {

            private int id;                         //用户id

            private String userName;                //用户名

            private String userLoginTime;           //登陆时间

            private String userPhone;               //用户号码

            private String userAvatar;              //用户头像

            private String grade;                   //用户等级

            /**
             * accountMoney, grade and score are all Strings here, so any numeric use needs parsing
             * by the caller.
             */
            private String accountMoney;            //用户金额

            /**
             * This is held as text rather than a boolean, so callers test it by comparing strings,
             * not as a flag.
             */
            private String isDelete;                //用户是否被删除

            private String score;                   //用户积分

            private String userCreateTime;          //用户创建时间

            /**
             * Like every setter in this file, it stores the reference or value as given, with no
             * copy or check.
             */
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
        }       //end of UserEntity类
    }
}   //end of ShowBillFragmentBean
