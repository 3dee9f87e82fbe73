/*
 * Carries the parameters for joining a conference into ILVConfManager.joinConf. It extends
 * ILiveRoomOption with itself as the type argument, so inherited chainable setters return
 * ILVConfOption. The first two constructors pass an empty string up to ILiveRoomOption and leave
 * confToken null, while the third passes a caller-given token and sets confToken. The
 * member-status and event listeners are attached afterwards through chainable setters.
 */
package com.tencent.confsdk;

import com.tencent.confsdk.listener.ILVConfEventListener;
import com.tencent.confsdk.listener.ILVConfMemberStatusListener;
import com.tencent.ilivesdk.core.ILiveRoomOption;

/**
 * 加入会议的参数
 */

public class ILVConfOption extends ILiveRoomOption<ILVConfOption> {
    private int confId;							                  //作为加入房间的roomId
    private String confPwd;					                      //房间密码
    private String nickName;
    private String confToken;                                     //参会code
    private ILVConfMemberStatusListener memberStatusListener;     //房间成员状态回调
    private ILVConfEventListener eventListener;                   //需重载的事件监听回调

    /**
     * Shorthand for joining without a password: it passes an empty confPwd to the three-argument
     * form.
     */
    public ILVConfOption(int confId, String nickName) {
        this(confId, "",  nickName);
    }

    public ILVConfOption(int confId, String confPwd, String nickName) {
        // An empty string goes to the superclass in place of a token.
        super("");
        this.confId = confId;
        this.confPwd = confPwd;
        this.nickName = nickName;
    }

    /**
     * token goes to ILiveRoomOption, while confToken is a separate value kept in this class.
     */
    public ILVConfOption(String token, int confId, String confPwd, String nickName, String confToken) {
        super(token);
        this.confId = confId;
        this.confPwd = confPwd;
        this.nickName = nickName;
        this.confToken = confToken;
    }

    public int getConfId() {
        return confId;
    }

    public String getConfPwd() {
        return confPwd;
    }

    public String getNickName() {
        return nickName;
    }

    public String getConfToken() {
        return confToken;
    }

    public ILVConfMemberStatusListener getMemberStatusListener() {
        return memberStatusListener;
    }

    public ILVConfOption setMemberStatusListener(ILVConfMemberStatusListener memberStatusListener) {
        this.memberStatusListener = memberStatusListener;
        return this;
    }

    public ILVConfEventListener getEventListener() {
        return eventListener;
    }

    public ILVConfOption setEventListener(ILVConfEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }
}
