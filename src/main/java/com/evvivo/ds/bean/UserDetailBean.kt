/*
 * Holds one user's profile as mapped by Jackson from the data node of the user-detail reply, and
 * other Kotlin code can only read it because every setter is private. Any JSON key without a
 * matching property is skipped instead of failing the mapping. Numeric fields default to 0, and
 * text fields default to null, when the reply omits them.
 */
package com.evvivo.ds.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Lets a reply carry extra fields without making treeToValue in UserDetailTask throw, which would
 * turn the whole lookup into null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserDetailBean : Serializable {

    /**
     * 签名
     */
    var autograph: String? = null
        private set

    /**
     * 出生日期
     */
    var birthday: String? = null
        private set

    /**
     * 渠道
     */
    var channel: String? = null
        private set

    /**
     * 收藏时间
     */
    var collectTime: Long = 0
        /**
         * Stays 0 when the JSON leaves it out, so a real value of 0 cannot be told apart from a
         * missing one; the same holds for the other Long and Int fields.
         */
        private set

    /**
     * 备注
     */
    var comment: String? = null
        private set

    /**
     * 创建者
     */
    var createBy: String? = null
        private set

    /**
     * 创建时间
     */
    var createTime: Long = 0
        private set

    /**
     * 自定义账户
     */
    var customAccount: String? = null
        private set

    /**
     * 自定义更新标记
     */
    var customUpdateFlag: Int = 0
        private set

    /**
     * 邮箱账号
     */
    var emailAccount: String? = null
        private set

    /**
     * 头像
     */
    var headPortrait: String? = null
        private set

    /**
     * 身份证号
     */
    var idCard: String? = null
        private set

    /**
     * 最后修改者
     */
    var lastUpdateBy: String? = null
        private set

    /**
     * 最后修改时间
     */
    var lastUpdateDate: Long = 0
        private set

    /**
     * 微博号
     */
    var microBlogNumber: String? = null
        private set

    /**
     * 手机号
     */
    var mobileAccount: String? = null
        private set

    /**
     * 昵称
     */
    var nickName: String? = null
        private set

    /**
     * 用户密码
     */
    var password: String? = null
        private set

    /**
     * QQ号
     */
    var qqNumber: String? = null
        private set

    /**
     * 真实姓名
     */
    var realName: String? = null
        private set

    /**
     * 注册ID
     */
    var registerId: String? = null
        private set

    /**
     * 性别
     */
    var sex: Int = 0
        private set

    /**
     * 用户ID
     */
    var userId: Int = 0
        /**
         * Held as an Int, while UserDetailTask sends the id to the server as a String form field.
         */
        private set

    /**
     * 用户类型
     */
    var userType: String? = null
        private set

    /**
     * 微信号
     */
    var wechatNumber: String? = null
        private set
}
