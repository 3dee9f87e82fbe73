/*
 * Holds one question record as plain mutable state: scalar fields for the question itself, a
 * nested CircleAnswersBean, a nested UserInfoBean and a list of DetailListBean entries. Every
 * member is a private field with a getter that returns it unchanged and a setter that overwrites
 * it. There is no validation, no cross-field rule and no default beyond Java's own, so fields may
 * be set in any order. Primitive fields start at 0 and reference fields at null until set. All
 * four classes implement Serializable, so a whole graph can go through Java serialization
 * together.
 */
package com.evvivo.ds.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable covers an instance only if every non-null field value at write time is itself
 * serializable. The Object-typed fields accept any value, so storing a non-serializable object in
 * one makes ObjectOutputStream throw NotSerializableException.
 */
public class QuestionListBean implements Serializable {

    /**
     * Primitive int, so an unset id reads 0 and cannot be told apart from a real id of 0. The same
     * holds for circleId, userId, questionsType and questionsStatus.
     */
    private int id;
    private int circleId;
    private int userId;
    private String questionsContent;
    /**
     * Typed Object, like most optional fields here, so it can hold a String, a number, any other
     * object or null. Readers must check the runtime type with instanceof before casting, or a
     * ClassCastException follows.
     */
    private Object hrefUrl;
    /**
     * questionsType and questionsStatus are raw ints with no constants or range checks in this
     * class, so any int value, including negatives, is accepted and stored as given.
     */
    private int questionsType;
    private int questionsStatus;
    /**
     * A long, unlike the Object-typed createTime fields in the nested classes, so it defaults to 0
     * rather than null. It takes values beyond the int range without overflow.
     */
    private long createTime;
    private String createBy;
    private Object lastUpdateBy;
    private Object lastUpdateDate;
    private Object comment;
    private Object questionsMedio;
    private Object duration;
    /**
     * A single nested object, not a list. It stays null until setCircleAnswers is called, so
     * callers must null-check it before reading its fields.
     */
    private CircleAnswersBean circleAnswers;
    /**
     * Also null until set. Its own userId is independent of the outer userId field, and nothing
     * here keeps the two equal, so a caller that needs them to match must set both.
     */
    private UserInfoBean userInfo;
    /**
     * Typed Object, so a count may arrive as any numeric type or as null. Convert it through
     * Number after an instanceof check rather than casting straight to Integer.
     */
    private Object praiseCount;
    /**
     * Typed Object rather than boolean, so the JavaBeans accessor uses the get prefix. The bean
     * property name is therefore isPraise, matching the field.
     */
    private Object isPraise;
    private Object circleName;
    private Object circlePosterImage;
    private Object circleBuyStatus;
    private Object uname;

    /**
     * Null until set, with no empty-list default, so iterate only after a null check. For the
     * outer object to serialize, both the list implementation and every element in it must be
     * serializable.
     */
    private List<DetailListBean> detailList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getQuestionsContent() {
        return questionsContent;
    }

    public void setQuestionsContent(String questionsContent) {
        this.questionsContent = questionsContent;
    }

    public Object getHrefUrl() {
        return hrefUrl;
    }

    public void setHrefUrl(Object hrefUrl) {
        this.hrefUrl = hrefUrl;
    }

    public int getQuestionsType() {
        return questionsType;
    }

    public void setQuestionsType(int questionsType) {
        this.questionsType = questionsType;
    }

    public int getQuestionsStatus() {
        return questionsStatus;
    }

    public void setQuestionsStatus(int questionsStatus) {
        this.questionsStatus = questionsStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Object getLastUpdateBy() {
        return lastUpdateBy;
    }

    public void setLastUpdateBy(Object lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    public Object getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Object lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Object getComment() {
        return comment;
    }

    public void setComment(Object comment) {
        this.comment = comment;
    }

    public Object getQuestionsMedio() {
        return questionsMedio;
    }

    public void setQuestionsMedio(Object questionsMedio) {
        this.questionsMedio = questionsMedio;
    }

    public Object getDuration() {
        return duration;
    }

    public void setDuration(Object duration) {
        this.duration = duration;
    }

    public CircleAnswersBean getCircleAnswers() {
        return circleAnswers;
    }

    public void setCircleAnswers(CircleAnswersBean circleAnswers) {
        this.circleAnswers = circleAnswers;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public Object getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(Object praiseCount) {
        this.praiseCount = praiseCount;
    }

    public Object getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Object isPraise) {
        this.isPraise = isPraise;
    }

    public Object getCircleName() {
        return circleName;
    }

    public void setCircleName(Object circleName) {
        this.circleName = circleName;
    }

    public Object getCirclePosterImage() {
        return circlePosterImage;
    }

    public void setCirclePosterImage(Object circlePosterImage) {
        this.circlePosterImage = circlePosterImage;
    }

    public Object getCircleBuyStatus() {
        return circleBuyStatus;
    }

    public void setCircleBuyStatus(Object circleBuyStatus) {
        this.circleBuyStatus = circleBuyStatus;
    }

    public Object getUname() {
        return uname;
    }

    public void setUname(Object uname) {
        this.uname = uname;
    }

    /**
     * Returns the stored reference itself, not a copy. Adding or removing elements through the
     * result therefore changes this bean's list directly.
     */
    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getDetailList. Passing null clears the field.
     */
    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * Static nested class, so instances need no enclosing QuestionListBean and carry no hidden
     * reference to one. It therefore serializes on its own without pulling in an outer object.
     */
    public static class CircleAnswersBean implements Serializable {

        private int id;
        /**
         * Typed Object, unlike the outer id, which is an int. Nothing here links this value to the
         * enclosing bean's id, so code that relies on them matching must set both.
         */
        private Object questionId;
        private String answerContent;
        private int answerType;
        private Object answerStatus;
        private Object hrefUrl;
        /**
         * Object here while the outer createTime is a long, so the two cannot be compared
         * directly. Convert this one after checking its runtime type.
         */
        private Object createTime;
        private String createBy;
        private Object lastUpdateBy;
        private Object lastUpdateDate;
        private Object comment;
        /**
         * A String, while the outer questionsMedio is Object. The answer's media value can be read
         * as text directly, but the question's needs a type check first.
         */
        private String answerMedio;
        /**
         * Primitive int, whereas the outer duration is Object. An absent value here reads 0 rather
         * than null, so 0 cannot signal that the value is missing.
         */
        private int duration;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getQuestionId() {
            return questionId;
        }

        public void setQuestionId(Object questionId) {
            this.questionId = questionId;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public int getAnswerType() {
            return answerType;
        }

        public void setAnswerType(int answerType) {
            this.answerType = answerType;
        }

        public Object getAnswerStatus() {
            return answerStatus;
        }

        public void setAnswerStatus(Object answerStatus) {
            this.answerStatus = answerStatus;
        }

        public Object getHrefUrl() {
            return hrefUrl;
        }

        public void setHrefUrl(Object hrefUrl) {
            this.hrefUrl = hrefUrl;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public Object getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setLastUpdateBy(Object lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public Object getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(Object lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public Object getComment() {
            return comment;
        }

        public void setComment(Object comment) {
            this.comment = comment;
        }

        public String getAnswerMedio() {
            return answerMedio;
        }

        public void setAnswerMedio(String answerMedio) {
            this.answerMedio = answerMedio;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

    /**
     * Static nested class like the others, independent of any outer instance. Only userId is
     * primitive, and only headPortrait and nickName are typed String; every other field is Object
     * and starts null.
     */
    public static class UserInfoBean implements Serializable {

        /**
         * As the only primitive field here, an unset instance still reports userId 0 rather than
         * null.
         */
        private int userId;
        private Object mobileAccount;
        private Object customAccount;
        private Object customUpdateFlag;
        private Object registerId;
        private Object emailAccount;
        /**
         * Held like every other field and not marked transient, so default Java serialization
         * writes whatever value it holds along with the rest of the object.
         */
        private Object password;
        private Object sex;
        private Object birthday;
        private Object realName;
        /**
         * headPortrait and nickName can be read as text without a cast, though they may still be
         * null when unset.
         */
        private String headPortrait;
        private String nickName;
        private Object idCard;
        private Object collectTime;
        private Object channel;
        private Object userType;
        private Object autograph;
        private Object wechatNumber;
        private Object microBlogNumber;
        private Object qqNumber;
        private Object createBy;
        private Object createTime;
        private Object lastUpdateBy;
        private Object lastUpdateDate;
        private Object comment;
        /**
         * The name starts with a lowercase u followed by a capital, so the accessors are
         * getUStatus and setUStatus. JavaBeans decapitalization leaves UStatus unchanged because
         * its first two letters are capitals, so introspection reports the property as UStatus,
         * not uStatus.
         */
        private Object uStatus;
        private Object haveMajorsSelect;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Object getMobileAccount() {
            return mobileAccount;
        }

        public void setMobileAccount(Object mobileAccount) {
            this.mobileAccount = mobileAccount;
        }

        public Object getCustomAccount() {
            return customAccount;
        }

        public void setCustomAccount(Object customAccount) {
            this.customAccount = customAccount;
        }

        public Object getCustomUpdateFlag() {
            return customUpdateFlag;
        }

        public void setCustomUpdateFlag(Object customUpdateFlag) {
            this.customUpdateFlag = customUpdateFlag;
        }

        public Object getRegisterId() {
            return registerId;
        }

        public void setRegisterId(Object registerId) {
            this.registerId = registerId;
        }

        public Object getEmailAccount() {
            return emailAccount;
        }

        public void setEmailAccount(Object emailAccount) {
            this.emailAccount = emailAccount;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public Object getSex() {
            return sex;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public Object getBirthday() {
            return birthday;
        }

        public void setBirthday(Object birthday) {
            this.birthday = birthday;
        }

        public Object getRealName() {
            return realName;
        }

        public void setRealName(Object realName) {
            this.realName = realName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public Object getIdCard() {
            return idCard;
        }

        public void setIdCard(Object idCard) {
            this.idCard = idCard;
        }

        public Object getCollectTime() {
            return collectTime;
        }

        public void setCollectTime(Object collectTime) {
            this.collectTime = collectTime;
        }

        public Object getChannel() {
            return channel;
        }

        public void setChannel(Object channel) {
            this.channel = channel;
        }

        public Object getUserType() {
            return userType;
        }

        public void setUserType(Object userType) {
            this.userType = userType;
        }

        public Object getAutograph() {
            return autograph;
        }

        public void setAutograph(Object autograph) {
            this.autograph = autograph;
        }

        public Object getWechatNumber() {
            return wechatNumber;
        }

        public void setWechatNumber(Object wechatNumber) {
            this.wechatNumber = wechatNumber;
        }

        public Object getMicroBlogNumber() {
            return microBlogNumber;
        }

        public void setMicroBlogNumber(Object microBlogNumber) {
            this.microBlogNumber = microBlogNumber;
        }

        public Object getQqNumber() {
            return qqNumber;
        }

        public void setQqNumber(Object qqNumber) {
            this.qqNumber = qqNumber;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setLastUpdateBy(Object lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public Object getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(Object lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public Object getComment() {
            return comment;
        }

        public void setComment(Object comment) {
            this.comment = comment;
        }

        public Object getUStatus() {
            return uStatus;
        }

        public void setUStatus(Object uStatus) {
            this.uStatus = uStatus;
        }

        public Object getHaveMajorsSelect() {
            return haveMajorsSelect;
        }

        public void setHaveMajorsSelect(Object haveMajorsSelect) {
            this.haveMajorsSelect = haveMajorsSelect;
        }
    }

    /**
     * Static nested class for one entry of detailList. Apart from the int fields id and
     * resourceType and the String resourceUrl, every field is Object, so most values need a type
     * check before use.
     */
    public static class DetailListBean implements Serializable {

        /**
         * Entry id as an int defaulting to 0. It is kept separate from resourceId, which is Object
         * and may be null.
         */
        private int id;
        private Object resourceId;
        //排序
        private Object sort;
        /**
         * Object-typed, unlike the int userId in the outer bean and in UserInfoBean, so comparing
         * them needs a conversion first.
         */
        private Object userId;
        //媒体类型
        private int resourceType;
        //播放数量
        private Object playCount;
        //播放时长
        private Object duration;
        //资料名称
        private Object resourceName;
        //资料摘要
        private Object resourceDesc;
        //媒体地址
        private String resourceUrl;
        //资料封面
        private Object resourcePoster;
        //资料内容
        private Object content;
        //资料状态
        private Object resourceStatus;
        //资料价格
        private Object resourcePrice;
        //是否支持试听
        private Object isAudition;
        //试听时长
        private Object auditionTime;
        //折扣
        private Object discount;
        private Object createTime;
        //创建人
        private Object createBy;
        private Object lastUpdateBy;
        private Object lastUpdateDate;
        //备注
        private Object comment;
        private Object resourceFile;
        //媒体数量
        private Object pageCount;
        private Object sectionId;
        /**
         * Object rather than boolean, so null is a possible value and must be handled before the
         * field is treated as a flag. The same applies to isAudition.
         */
        private Object isBuy;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getResourceId() {
            return resourceId;
        }

        public void setResourceId(Object resourceId) {
            this.resourceId = resourceId;
        }

        public Object getSort() {
            return sort;
        }

        public void setSort(Object sort) {
            this.sort = sort;
        }

        public Object getUserId() {
            return userId;
        }

        public void setUserId(Object userId) {
            this.userId = userId;
        }

        public int getResourceType() {
            return resourceType;
        }

        public void setResourceType(int resourceType) {
            this.resourceType = resourceType;
        }

        public Object getPlayCount() {
            return playCount;
        }

        public void setPlayCount(Object playCount) {
            this.playCount = playCount;
        }

        public Object getResourceName() {
            return resourceName;
        }

        public void setResourceName(Object resourceName) {
            this.resourceName = resourceName;
        }

        public Object getResourceDesc() {
            return resourceDesc;
        }

        public void setResourceDesc(Object resourceDesc) {
            this.resourceDesc = resourceDesc;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public Object getResourcePoster() {
            return resourcePoster;
        }

        public void setResourcePoster(Object resourcePoster) {
            this.resourcePoster = resourcePoster;
        }

        public Object getContent() {
            return content;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public Object getResourceStatus() {
            return resourceStatus;
        }

        public void setResourceStatus(Object resourceStatus) {
            this.resourceStatus = resourceStatus;
        }

        public Object getResourcePrice() {
            return resourcePrice;
        }

        public void setResourcePrice(Object resourcePrice) {
            this.resourcePrice = resourcePrice;
        }

        public Object getIsAudition() {
            return isAudition;
        }

        public void setIsAudition(Object isAudition) {
            this.isAudition = isAudition;
        }

        public Object getAuditionTime() {
            return auditionTime;
        }

        public void setAuditionTime(Object auditionTime) {
            this.auditionTime = auditionTime;
        }

        public Object getDiscount() {
            return discount;
        }

        public void setDiscount(Object discount) {
            this.discount = discount;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public Object getLastUpdateBy() {
            return lastUpdateBy;
        }

        public void setLastUpdateBy(Object lastUpdateBy) {
            this.lastUpdateBy = lastUpdateBy;
        }

        public Object getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(Object lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public Object getComment() {
            return comment;
        }

        public void setComment(Object comment) {
            this.comment = comment;
        }

        public Object getResourceFile() {
            return resourceFile;
        }

        public void setResourceFile(Object resourceFile) {
            this.resourceFile = resourceFile;
        }

        /**
         * The getter order here differs from the field order, which has no effect on behaviour
         * because bean access goes by name, not position.
         */
        public Object getDuration() {
            return duration;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        public Object getPageCount() {
            return pageCount;
        }

        public void setPageCount(Object pageCount) {
            this.pageCount = pageCount;
        }

        public Object getSectionId() {
            return sectionId;
        }

        public void setSectionId(Object sectionId) {
            this.sectionId = sectionId;
        }

        public Object getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(Object isBuy) {
            this.isBuy = isBuy;
        }
    }
}
