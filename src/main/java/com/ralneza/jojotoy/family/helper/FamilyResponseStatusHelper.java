/*
 * Integer status codes compared against server replies and passed to connection listeners. 200 is
 * success, 4xx and 5xx values come from the server, and negative values are produced on the
 * client. FamilyConnectHelper compares replies from the gate server, the push login and message
 * acks with these constants, and forwards unmatched server codes unchanged through
 * onConnectFailed.
 */
package com.ralneza.jojotoy.family.helper;

/**
 * 关于接口请求状态的帮助类。在调用接口时，状态code为200，表示调用正确；为其他的code值
 * 表示调用错误。
 * 高层业务级别错误码：400-499之间
 * 服务器替代业务执行的错误码：500-599之间
 * 主动请求类型错误代码：491
 */
public class FamilyResponseStatusHelper {
    /**
     * The only status FamilyConnectHelper treats as success for gate replies, push login replies
     * and message acks.
     */
    public static final int SUCCESS = 200;
    public static final int NOT_LOGIN = -1;//用户没有登录

    public static final int NO_TOKEN = -2;//用户没有token，无法连接到服务器
    /**
     * 用户未登录或登录token无效
     */
    public static final int TOKEN_INVALID = 401;

    /**
     * 用户登录时密码不正确
     */
    public static final int LOGIN_PASSWORD_ERROR = 402;

    /**
     * 玩具已经在家庭中
     */
    public static final int TOY_ALREADY_IN_FAMILY = 411;

    /**
     * 用户曾经申请过其他家庭，没有审批
     */
    public static final int USER_ALREADY_APPLIED_FAMILY = 412;

    /**
     * 用户没有加入家庭
     */
    public static final int NO_FAMILY_INFO = 414;

    /**
     * 用户没有访问敏感信息权限
     */
    public static final int ACCESS_ERROR = 415;

    /**
     * 管理员将自己从家庭中踢除
     */
    public static final int ADMIN_KICKSELFT_ERROR = 416;

    /**
     * 管理员退出登录
     */
    public static final int ADMIN_EXIT_ERROR = 417;

    /**
     * 玩具和用户绑定失败
     */
    public static final int USER_BIND_ERROR = 418;

    /**
     * 用户已经退出登录
     */
    public static final int USER_EXITED_ERROR = 419;

    /**
     * 用户登录错误
     */
    public static final int USER_LOGIN_ERROR = 421;

    /**
     * 申请不存在
     */
    public static final int APPLY_NOT_EXIST = 422;

    /**
     * 对被踢用户解绑时找不到该用户
     */
    public static final int KICK_USER_NOT_IN_FAMILY = 423;

    /**
     * 服务端内部错误
     */
    public static final int SERVER_ERROR = 500;

    /**
     * 服务停用
     */
    public static final int SERVER_DISABLE = 503;

    /**
     * 上传到云失败
     */
    public static final int UPLOAD_TO_CLOUD_ERROR = 469;

    /**
     * 上传文件错误
     */
    public static final int FILE_ERROR = 460;
    public static final int NO_TOY_ERROR = 413;

    /**
     * 用户重复登录
     */
    public static final int USER_LOGIN_REPEAT_ERROR = 420;
    /**
     * 注册时手机验证码错误
     */
    public static final int VERIFYCODE_ERROR = 480;
    /**
     * 注册时手机号错误
     */
    public static final int REGISTER_PHONE_ERROR = 481;
    /**
     * 手机号未注册
     */
    public static final int REGISTER_PHONE_NOT_REGISTER = 482;
    /**
     * 未知错误
     */
    public static final int NOT_KONWN_ERROR = 490;

    /**
     * 主动请求中的类型错误
     */
    public static final int TCP_REQUEST_ERROR = 491;

    /**
     * 用户已经登录，顶替已经登录的用户
     */
    public static final int USER_HAS_LOGINED = 492;

    /**
     * 之前发送的消息还没有发送完毕
     */
    public static final int MORE_MESSAGE_SENDED = 493;

    /**
     * The CLIENT_ codes are negative so they cannot collide with server statuses.
     * FamilyConnectHelper reports -100, -101 and -102 through onConnectFailed.
     */
    public static final int CLIENT_CONNECTGATEERR = -101;	//连接Gate服务器时出错
    public static final int CLIENT_CONNECTPUSHERR = -102;	//连接Push服务器时出错
    public static final int CLIENT_NOTOKEN = -100;		//当前没有获取到token
    public static final int CLIENT_ERRUNKNOWN = -99999;	//其他未知错误
}
