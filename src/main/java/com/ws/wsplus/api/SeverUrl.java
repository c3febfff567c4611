/*
 * Builds the absolute server addresses the app's requests go to. A static environment selector
 * picks one base address inside getAbsoluteUrl, which puts it in front of a relative path. Every
 * endpoint constant below is produced by that method while the class is being initialized. Static
 * fields initialize in declaration order, and apIType and API_HOST are set before any constant.
 * The constants are final, so they keep whatever environment and host were in effect when the
 * class loaded. The express-query and terms-page addresses are fixed strings that do not go
 * through the selector.
 */
package com.ws.wsplus.api;

/**
 * @description：服务器地址
 */
public class SeverUrl {
    /**
     * Public and not final, and read by both the Formal and the default branch; reassigning it
     * after class load changes only later direct calls to getAbsoluteUrl, never the constants
     * already built from it.
     */
    public static String API_HOST = "http://app-host.example/app/";//正式地址
    /**
     * The query string ends with the number parameter left open, so a caller appends the tracking
     * number directly; this address ignores apIType because it is not built by getAbsoluteUrl.
     */
    public static final String EXPRESS_URL = "http://api.jisuapi.com/express/query?appkey=YOUR_JISUAPI_APPKEY&type=auto&number=";
    /**
     * A complete page address used as is, independent of the selected environment.
     */
    public static final String GISTXY = "http://terms.app-host.example/fwxy/gistxy.html";

    //当前使用的环境
    public static ApIType apIType = ApIType.Formal;

    /**
     * Only DEVELOP, TEST and Formal have their own case in getAbsoluteUrl; PREANNOUNCEMENT has
     * none and resolves through the default branch.
     */
    public enum ApIType {
        DEVELOP, TEST, PREANNOUNCEMENT, Formal
    }

    /**
     * Returns the selected base followed by relativeUrl, with no separator added or removed. For
     * example, with apIType at Formal, "toLogin" becomes API_HOST followed directly by "toLogin".
     * A null relativeUrl is appended as the text "null" by string concatenation.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        String absoluteUrl;
        // Switching on a null enum throws NullPointerException, so apIType must never be set to
        // null before a later direct call; the constants are safe from this only because apIType
        // starts as Formal.
        switch (apIType) {
            case DEVELOP:
                absoluteUrl = "http://test.app-host.example/app/" + relativeUrl; //开发环境地址
                break;
            case TEST:
                // This base ends in a different path segment from the DEVELOP and production
                // bases, so the same relative path resolves under a different prefix in TEST.
                absoluteUrl = "http://test2.app-host.example/rest/" + relativeUrl; //测试环境地址
                break;

            case Formal:
                absoluteUrl = API_HOST + relativeUrl; //正式环境地址
                break;

            // Reached only for PREANNOUNCEMENT, which therefore produces exactly the production
            // address, the same as Formal.
            default:
                absoluteUrl = API_HOST + relativeUrl; //默认正式地址
                break;
        }
        // absoluteUrl is assigned on every branch, including default, so it is always set here.
        return absoluteUrl;
    }
    /**
     * From here on each constant is computed once, in declaration order, during class
     * initialization, using the apIType and API_HOST current at that moment.
     */
    public static final String UPDATEAPP = getAbsoluteUrl("checkForUpdates");//检查更新
    public static final String LOGIN = getAbsoluteUrl("toLogin");//登录
    public static final String GETUSERINFO = getAbsoluteUrl("getUserInfo");//获取用户信息
    public static final String TOSIGN = getAbsoluteUrl("toSign");//签到
    public static final String ABOUTUS = getAbsoluteUrl("aboutUs");//关于我们
    public static final String SENDSMS = getAbsoluteUrl("sendSMS");//发送短信
    public static final String UPPWD = getAbsoluteUrl("upPwd");//修改密码
    public static final String TOREG = getAbsoluteUrl("toReg");//注册
    public static final String GETFORGETPWD = getAbsoluteUrl("getForgetPwd");//忘记密码
    /**
     * Built from the same relative path as SEARCH_SC, so both fields hold identical strings;
     * either can be used for the same request.
     */
    public static final String SEACHSC = getAbsoluteUrl("seachsc");//查询收藏/
    public static final String DELETESC = getAbsoluteUrl("deletesc");//撤销收藏
    public static final String ADD_SC = getAbsoluteUrl("addsc");//添加收藏
    public static final String SEARCHWS = getAbsoluteUrl("searchws");//微商
    public static final String SEARCHWS_DETAIL = getAbsoluteUrl("searchwsDetail");//微商详情
    public static final String FETCH_RED_PACKET = getAbsoluteUrl("receiveRedPacket");//领取红包
    public static final String SEARCH_TEMPLATE = getAbsoluteUrl("seachTemplate");//查询模板
    public static final String DELETE_TEMPLATE = getAbsoluteUrl("/deleteTemplate");//删除模板
    public static final String SEARCH_CATEGORY = getAbsoluteUrl("searchCategory");//商品分类
    public static final String SEARCH_MICRODUMP = getAbsoluteUrl("seachMicroDump");//微口袋
    public static final String DELETE_MICRODUMP = getAbsoluteUrl("deletewsh");//删除微口袋
    public static final String SEARCH_MICRODUMP_DETAIL = getAbsoluteUrl("searchDumpDetail");//微口袋详情
    public static final String PUBLISH_WS = getAbsoluteUrl("publishws");//发布微商
    public static final String HUDONG_DETAIL = getAbsoluteUrl("searchwhdDetail");//微互动详情
    public static final String ZHUANFA_INTEGRAL = getAbsoluteUrl("/achievezfjl");//转发微商获取积分
    public static final String SHARE_WX = getAbsoluteUrl("//shareToWS");//微信分享微商
    public static final String DELETE_SHARE = getAbsoluteUrl("/deleteShare");//删除微信分享
    /**
     * Uses the same relative path as W_HUDONG_LIST, so the two fields resolve to the same address.
     */
    public static final String HUDONG_LIST = getAbsoluteUrl("searchwhd");//微互动列表
    public static final String MY_HUDONG_LIST = getAbsoluteUrl("searchMyList");//我发微互动列表
    public static final String DELETEWXC = getAbsoluteUrl("deletewxc");//删除收藏的微商
    public static final String MY_ZHUANFA_LIST = getAbsoluteUrl("/searchMyzf");//我转发的微商
    public static final String W_HUDONG_LIST = getAbsoluteUrl("searchwhd");//微互动
    public static final String SEARCH_GROUP = getAbsoluteUrl("seachGroup");//查询分组
    public static final String SEARCH_ALL_USER_GROUP = getAbsoluteUrl("seachAllUserGroup");//查询所有群
    public static final String SEARCH_USER_GROUP = getAbsoluteUrl("seachUserGroup");//查询某个群其余成员信息
    public static final String ADD_GROUP_USER = getAbsoluteUrl("addGroupUser");//同意加入某群
    public static final String DELETE_GROUP_USER = getAbsoluteUrl("deleteGroupUser");//移除某群成员
    public static final String APPLY_GROUP_USER = getAbsoluteUrl("applyGroupUser");//申请加入某群
    public static final String SEARCH_APPLY_USER = getAbsoluteUrl("searchApplyUser");//查询申请加入某群的人
    public static final String CREATE_GROUP = getAbsoluteUrl("createGroup");//创建某群
    public static final String SEKECT_GROUP = getAbsoluteUrl("selectGroup");//搜索群
    public static final String DELETE_GROUP = getAbsoluteUrl("deleteGroup");//删除群
    public static final String SEARCH_GROUP_PRODUCT = getAbsoluteUrl("seachGroupProduct");//搜索某群成员的商品
    public static final String DELETE_GROUP_PRODUCT = getAbsoluteUrl("deleteGroupProduct");//删除某群商品
    public static final String SEATCH_WSC = getAbsoluteUrl("seachwsc");//查询收藏微商/
    public static final String SEATCH_ACCOUNT = getAbsoluteUrl("searchAccount");//查询微口袋余额/
    public static final String MICROCIRCLE_FILE = getAbsoluteUrl("microCircleFile");//微圈文件上传
    public static final String SEARCH_BANK_CARD = getAbsoluteUrl("seachCreditCard");//查询银行卡
    public static final String UNBIND_BANK_CARD = getAbsoluteUrl("unbindCreditCard");//解除绑定银行卡
    /**
     * Separate from BINDBANKCARD, which uses a different path under the account segment; the two
     * are distinct endpoints even though both bind a card.
     */
    public static final String BIND_BANK_CARD = getAbsoluteUrl("insertCreditCard");//绑定银行卡
    /**
     * Different from WITHDRAW, which goes to the account segment's cash-record path, although both
     * are labelled as withdrawal.
     */
    public static final String DEPOSIT = getAbsoluteUrl("drawDeposits");//提现
    public static final String GET_BANK_LIST = getAbsoluteUrl("getBankList");//银行卡列表
    public static final String SEARCH_MDGZ = getAbsoluteUrl("seachmdgz");//查询我的关注/
    public static final String SEARCH_SC = getAbsoluteUrl("seachsc");//查询我的收藏/
    public static final String SEARCH_WDLY = getAbsoluteUrl("seachwdly");//查询我的粉丝
    public static final String CLICK_SECRRIED = getAbsoluteUrl("clickSecuried");//点击认证
    public static final String CLICK_GUARANTEE = getAbsoluteUrl("clickGuarantee");//点击保证金
    public static final String SEARCH_MY_ADDRESS = getAbsoluteUrl("serachMyAddress");//查询我的地址/
    public static final String INSERT_MY_ADDRESS = getAbsoluteUrl("insertMyAddress");//新增我的地址/
    public static final String UPDATE_USER_INFO = getAbsoluteUrl("upUserInfo");//修改信息
    public static final String UPDATE_MY_ADDRESS = getAbsoluteUrl("updateMyAddress");//修改我的地址/
    public static final String SEARCH_GUARANTEE = getAbsoluteUrl("seachGuarantee");//查询保证金
    public static final String SEARCH_SECURIED = getAbsoluteUrl("seachSecuried");//查询认证
    public static final String SEARCH_FRIEND_BY_PHONE = getAbsoluteUrl("seachFriendByPhone");//通过手机查询好友
    public static final String SEND_ADD_FRIEND_INFO = getAbsoluteUrl("sendAddFriendInfo");//发送好友信息
    public static final String SEARCH_ALL_FRIEND = getAbsoluteUrl("seachAllFriend");//查询所有好友
    public static final String ADD_FRIEND = getAbsoluteUrl("addFriend");//添加好友
    public static final String SEARCH_ALL_INVITE = getAbsoluteUrl("seachAllInvite");//查询所有邀请
    /**
     * Differs from SEARCHWS only by the List suffix, so the two point at different server paths.
     */
    public static final String SEARCH_WS_LIST = getAbsoluteUrl("searchwsList");//查询微商列表
    public static final String SELECT_DM_BASE_INFO = getAbsoluteUrl("selectDmBaseInfo");//查询交易基础信息
    public static final String SUBMIT_DM_ORDER = getAbsoluteUrl("submitDMOrder");//提交交易
    public static final String PUBLISH_WHD = getAbsoluteUrl("publishwhd");//发布微互动
    public static final String CREATE_DM = getAbsoluteUrl("createdm");//发起交易
    public static final String CREATE_WM = getAbsoluteUrl("createwm");//发起充值
    public static final String CREATE_WHD = getAbsoluteUrl("createwhd");//创建微互动
    public static final String CREATE_WSH_CHARGE = getAbsoluteUrl("createwshCharge");//创建微口袋支付
    public static final String RECHARGE_WM = getAbsoluteUrl("rechargewm");//充值微口袋
    public static final String SEARCH_ACCOUNT_LIST = getAbsoluteUrl("seachAccountList");//查询微口袋明细
    public static final String GET_BUYER_LIST = getAbsoluteUrl("getBuyerList");//查询买家列表
    public static final String GET_BUYER_BASE_INFO = getAbsoluteUrl("getDmBuyerBaseInfo");//查询买家微口袋基础信息
    public static final String GET_SELLER_LIST = getAbsoluteUrl("getSellerList");//查询卖家列表
    public static final String GET_SELLER_BASE_INFO = getAbsoluteUrl("getDmSellerBaseInfo");//查询卖家微口袋基础信息
    public static final String CONFIRM_DM = getAbsoluteUrl("confirmDM");//确认交易
    public static final String DELIVER_GOODS = getAbsoluteUrl("deliverGoods");//确认发货
    public static final String ELAY_RECEIVING = getAbsoluteUrl("elayReceiving");//延迟收货
    public static final String EXCHANGE_GOODS = getAbsoluteUrl("exchangeGoods");//申请换货
    public static final String RETURN_GOODS = getAbsoluteUrl("returnGoods");//申请退货
    public static final String CONFIRM_ACCEPT_GOODS = getAbsoluteUrl("confirmReceipt");//确认收货
    public static final String CREATE_CHARGE = getAbsoluteUrl("createCharge");//支付
    public static final String SEARCH_LEAVE_MESSAGE = getAbsoluteUrl("searchLeaveMessage");//查询留言
    public static final String LEAVE_MESSAGE = getAbsoluteUrl("leaveMessage");//留言
    public static final String HOMEBANNER = getAbsoluteUrl("homeBanner");//首页banner


    /**
     * From this point most paths include a resource segment such as user, course, order or
     * account; getAbsoluteUrl appends them unchanged, so the segment becomes part of the path
     * under the same base.
     */
    public static final String PERFECTSTUDENT = getAbsoluteUrl("user/perfectStudent");//完善学生信息
    public static final String TOGGLE = getAbsoluteUrl("user/toggle");//切换当前状态
    /**
     * Same final segment as CHECKRELEASE but under the user segment instead of course, so the two
     * addresses differ.
     */
    public static final String GETTEACHERChECKSTATE = getAbsoluteUrl("user/getTeacherCheckState");//查询教师认证状态
    public static final String GETDOCT = getAbsoluteUrl("user/getDoct");

    public static final String EXCUTEREFUND = getAbsoluteUrl("refund/excuteRefund");//处理退款
    public static final String WITHDRAW = getAbsoluteUrl("account/createCashRecord");//提现
    public static final String CREATEREFUND = getAbsoluteUrl("refund/createRefund");//创建退款
    public static final String GETREFUND = getAbsoluteUrl("refund/getRefund");//获取详情记录
    public static final String GETEXCUTESTATE = getAbsoluteUrl("refund/getExcuteState");//查询是否处理完毕
    public static final String CHECKRELEASE = getAbsoluteUrl("course/getTeacherCheckState");//查询认证状态

    public static final String LOGOUT = getAbsoluteUrl("user/logout");//用户登出
    public static final String QINIU = getAbsoluteUrl("system/qiniu");//获取七牛token
    /**
     * Ends with a slash, so a value appended later by the caller lands as the next path segment.
     */
    public static final String DELBYID = getAbsoluteUrl("course/delById/");//根据号删除课程
    /**
     * Like DELBYID, this ends with a slash so that an appended value becomes the final segment.
     */
    public static final String GETREACTS = getAbsoluteUrl("course/getReacts/");//学生获取互动
    public static final String CREATE_COURSE = getAbsoluteUrl("course/createCourse");//创建课程
    public static final String CREATESUBSCRIBE = getAbsoluteUrl("order/createSubscribe");//创建预约
    public static final String BINDBANKCARD = getAbsoluteUrl("account/bindBankCard");//绑定银行卡
    public static final String UPDATEBANKCARD = getAbsoluteUrl("account/updateBankCard");//更新银行卡
    public static final String GETUSERBANKCARD = getAbsoluteUrl("account/getUserBankCard");//查询银行卡
    public static final String GETUSERBANKCARDSTATE = getAbsoluteUrl("account/getUserBankCardState");//查询银行卡状态
    public static final String SAVEORDERALI = getAbsoluteUrl("order/saveOrderAli");//保存支付订单
    public static final String GETCOURSELIST = getAbsoluteUrl("course/getCourseList");//获取课程列表
    public static final String DELCOURSELIST = getAbsoluteUrl("course/delCourseList");//批量删除课程
    /**
     * Built the same way as the neighbouring course constants, with the relative path placed
     * directly after the base.
     */
    public static final String GET_COURSE_DETAIL = getAbsoluteUrl("course/getCourseDetail");//获取课程详情
    public static final String GETREACTSSTU = getAbsoluteUrl("course/getReactsStu");//查询教师互动
    public static final String GETUSERCOURSELIST = getAbsoluteUrl("course/getUserCourseList");//查询用户课程列表
    public static final String GETCOURSES = getAbsoluteUrl("course/getCourses");//查询分享课程列表
    public static final String HERCOURSEDETAIL = getAbsoluteUrl("course/herCourseDetail");//查询分享课程详情
    public static final String SAVEREACT = getAbsoluteUrl("course/saveReact");//保存互动
    public static final String CREATE = getAbsoluteUrl("user/create");//完善教师信息
    public static final String GETCASHLIST = getAbsoluteUrl("account/getCashList");//取现列表
    public static final String GETUSERMESSAGES = getAbsoluteUrl("message/getUserMessages");//获取用户消息
    public static final String UPDATEMESSAGESTATE = getAbsoluteUrl("message/updateMessageState");//改变消息状态
    public static final String GETALLNOTICE = getAbsoluteUrl("base/getAllNotice");//获取关于我们
    public static final String AUTHENTICATION = getAbsoluteUrl("user/authentication");//查询是否可以直播
    public static final String MYSELFEVLUATE = getAbsoluteUrl("assess/getAssess");//查询我的评论
    public static final String ASSESSCOURSE = getAbsoluteUrl("assess/assessCourse");//评价课程
    public static final String GETMYCOURSES = getAbsoluteUrl("order/getMyCourses");//获取我的预约课程
    public static final String GETTEACHERLIST = getAbsoluteUrl("user/getTeacherList");//获取老师列表
    public static final String GETTEACHERCOURSEDETAIL = getAbsoluteUrl("course/getTeacherCourseDetail");//获取老师课程详情
    public static final String GETOTHERASSESS = getAbsoluteUrl("assess/getOtherassess");//获取老师评论
    public static final String GOONPAY = getAbsoluteUrl("order/goonPay");//继续支付
    /**
     * Unlike its neighbours, this path has no resource segment, so it resolves directly under the
     * base address.
     */
    public static final String UPDATAREMARK = getAbsoluteUrl("updateUserRemark");//修改备注信息
    public static final String CANCELSUBSCRIB = getAbsoluteUrl("order/cancelSubscribe");//取消订单
    public static final String GETASSESSBYTEACHER = getAbsoluteUrl("assess/getAssessbyTeacher");//获取老师给的评论
    public static final String GETASSESSBYSTUDENT = getAbsoluteUrl("assess/getAssessbyStudent");//获取学生给的评论
    /**
     * A multi-segment relative path; getAbsoluteUrl does no splitting or encoding, so the slashes
     * pass through unchanged.
     */
    public static final String LEVEL = getAbsoluteUrl("system/get/level");//获取等级

}
