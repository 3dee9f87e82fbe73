/*
 * Keeps every endpoint in static fields. They are filled once when the class loads, from the
 * stored base or the default, and rebuilt together by build whenever setBaseServer saves a new
 * base. Each endpoint is the base plus "v1/" plus a path name, while the two conference addresses
 * hang directly off the base. Because a change reassigns the fields, callers should read them when
 * making a request instead of keeping copies.
 */
package com.evvivo.ds.utils;

import com.tencent.confsdk.ILVConfSDK;

/**
 * The backend's addresses. The base server is a setting (ChooseIPActivity changes it); every
 * endpoint below is built from it and follows it when it changes.
 */
public class ServerUrl {
    /**
     * This is the settings key of the stored base. The default applies until setBaseServer is
     * first called.
     */
    private static final String KEY_BASE_SERVER = "base_server";
    /**
     * A base must end with a slash, since build appends "v1/" directly. For example, a base ending
     * in "/api" would give "/apiv1/login".
     */
    public static final String DEFAULT_BASE_SERVER = "http://127.0.0.1:14680/hy_dns_api/";

    /** The logged-in user's id: SharedPreferencesMgr keeps it in step with the "userid" setting. */
    public static String USER_ID;
    /**
     * The fields are not final because build reassigns them, so a read returns the base in force
     * at that moment.
     */
    public static String LOGIN;
    public static String GET_SIG;
    public static String GET_PIN;
    public static String UPDATE_PASSWORD;
    public static String UPDATE_USERINFO;
    public static String UPLOAD_FILE;
    public static String QUESTION_LIST;
    public static String QUESTION_STATUS;
    public static String ANSWER_COMMIT;
    public static String ANSWER_UPDATE;
    public static String AUDIO_PLAY;
    public static String MSG_DYNAMIC;
    public static String MSG_COURSR;
    public static String MSG_COURSR_COMMENT;
    public static String MSG_ART;
    public static String MSG_ART_BLOCK;
    public static String MSG_ART_DETAIL;
    public static String GET_DYNAMIC_DETAILS;
    public static String CIRCLE_LIST;
    public static String CIRCLE_COMMENT;
    public static String CIRCLE_REPLY;
    public static String CIRCLE_PRAISE;
    public static String COLLECT;
    public static String PUBLISH_DYNAMIC;
    public static String GET_MYDYNAMIC;
    public static String DELECT_DYNAMIC;
    public static String WAIT_COMMENT;
    public static String WAIT_COMMENT_COMMIT;
    public static String GET_MYCOURSE;
    public static String GET_MYCOURSE_DETAILS;
    public static String GET_MYCOURSE_LIST;
    public static String ACCOUNT_INFO;
    public static String ACCOUNT_DETAIL;
    public static String BANK_CARDS;
    public static String BANK_CARD_ADD;
    public static String BANK_CARD_DELETE;
    public static String BANK_CARD_WITHDRAW;
    public static String POST_LIVE_NAME;
    public static String UPLOAD_LIVE_DATA;
    public static String POST_LIVE_IM;
    public static String BINDING_COURSE;
    public static String DELETE_COURSE;
    public static String GET_MYLIVE_REVIEW;
    public static String GET_LIVE_IM;
    /** The conference SDK's JSON protocol and whiteboard report addresses. */
    public static String CONF_SERVER;
    public static String WB_SERVER;

    static {
        // Read only once here. Later changes to it are made outside this class.
        USER_ID = SharedPreferencesMgr.getString("userid", "");
        // This runs at class load, so SharedPreferencesMgr must already work before any field here
        // is first touched.
        build(getBaseServer());
    }

    public static String getBaseServer() {
        return SharedPreferencesMgr.getString(KEY_BASE_SERVER, DEFAULT_BASE_SERVER);
    }

    public static void setBaseServer(String baseServer) {
        // Stored before rebuilding, so a new process that loads this class starts from the same
        // base.
        SharedPreferencesMgr.setString(KEY_BASE_SERVER, baseServer);
        // Rebuilds every field before the SDK calls below read CONF_SERVER and WB_SERVER.
        build(baseServer);
        // The conference SDK, given its addresses at start, follows the change too.
        ILVConfSDK.getInstance().setServerAddr(CONF_SERVER);
        ILVConfSDK.getInstance().setWbServerUrl(WB_SERVER);
    }

    /**
     * Concatenates without any checks, so the base is used exactly as given. For example, the
     * default base becomes that address plus "v1/login".
     */
    private static void build(String base) {
        // All the endpoints except the last two share this prefix.
        String v = base + "v1/";
        LOGIN = v + "login";
        GET_SIG = v + "getSig";
        GET_PIN = v + "getPin";
        UPDATE_PASSWORD = v + "updatePassword";
        UPDATE_USERINFO = v + "updateUserInfo";
        UPLOAD_FILE = v + "uploadFile";
        QUESTION_LIST = v + "questionList";
        QUESTION_STATUS = v + "questionStatus";
        ANSWER_COMMIT = v + "answerCommit";
        ANSWER_UPDATE = v + "answerUpdate";
        AUDIO_PLAY = v + "audioPlay";
        MSG_DYNAMIC = v + "msgDynamic";
        MSG_COURSR = v + "msgCourse";
        MSG_COURSR_COMMENT = v + "msgCourseComment";
        MSG_ART = v + "msgArt";
        MSG_ART_BLOCK = v + "msgArtBlock";
        MSG_ART_DETAIL = v + "msgArtDetail";
        GET_DYNAMIC_DETAILS = v + "dynamicDetails";
        CIRCLE_LIST = v + "circleList";
        CIRCLE_COMMENT = v + "circleComment";
        CIRCLE_REPLY = v + "circleReply";
        CIRCLE_PRAISE = v + "circlePraise";
        COLLECT = v + "collect";
        PUBLISH_DYNAMIC = v + "publishDynamic";
        GET_MYDYNAMIC = v + "myDynamic";
        DELECT_DYNAMIC = v + "deleteDynamic";
        WAIT_COMMENT = v + "waitComment";
        WAIT_COMMENT_COMMIT = v + "waitCommentCommit";
        GET_MYCOURSE = v + "myCourse";
        GET_MYCOURSE_DETAILS = v + "myCourseDetails";
        GET_MYCOURSE_LIST = v + "myCourseList";
        ACCOUNT_INFO = v + "accountInfo";
        ACCOUNT_DETAIL = v + "accountDetail";
        BANK_CARDS = v + "bankCards";
        BANK_CARD_ADD = v + "bankCardAdd";
        BANK_CARD_DELETE = v + "bankCardDelete";
        BANK_CARD_WITHDRAW = v + "bankCardWithdraw";
        POST_LIVE_NAME = v + "postLiveName";
        UPLOAD_LIVE_DATA = v + "uploadLiveData";
        POST_LIVE_IM = v + "postLiveIm";
        BINDING_COURSE = v + "bindingCourse";
        DELETE_COURSE = v + "deleteCourse";
        GET_MYLIVE_REVIEW = v + "myLiveReview";
        GET_LIVE_IM = v + "liveIm";
        // These two skip "v1/": they are the base plus "conf" and the base plus "wb".
        CONF_SERVER = base + "conf";
        WB_SERVER = base + "wb";
    }
}
