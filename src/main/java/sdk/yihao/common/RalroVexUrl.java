/*
 * Holds the full address of each account-server endpoint, each built from one shared host plus a
 * fixed path. A request is formed by appending "?" and its query string to one of these values,
 * which is what YiHaoHttp.setParams does with whatever url it receives.
 */
package sdk.yihao.common;

/**
 * Endpoints of the YiHao account server. Every call is a GET with the query string that
 * RalroVexHttpParms builds for it.
 */
public class RalroVexUrl {
    /**
     * Every endpoint is built from this prefix, so changing it moves all of them together. It
     * carries no trailing slash because each path below starts with one.
     */
    private static final String RALROVEX_HOST = "https://sdk-server.example";

    /**
     * Host and path are both constant strings, so each of these is a compile-time constant that
     * the compiler inlines into any class reading it. A changed host therefore needs those classes
     * rebuilt as well.
     */
    public static final String RALROVEX_ACTIVATION = RALROVEX_HOST + "/api/yh/activation";//激活上报
    public static final String RALROVEX_LOGIN = RALROVEX_HOST + "/api/yh/login";//账号登录
    public static final String RALROVEX_REGISTER = RALROVEX_HOST + "/api/yh/register";//注册
    public static final String RALROVEX_GUEST = RALROVEX_HOST + "/api/yh/guest";//游客登录
    public static final String RALROVEX_AUTO_LOGIN = RALROVEX_HOST + "/api/yh/auto_login";//自动登录
    public static final String RALROVEX_PHONE_CODE = RALROVEX_HOST + "/api/yh/phone_code";//获取验证码
    public static final String RALROVEX_PHONE_LOGIN = RALROVEX_HOST + "/api/yh/phone_login";//验证码登录
    public static final String RALROVEX_BIND_PHONE = RALROVEX_HOST + "/api/yh/bind_phone";//绑定手机
    public static final String RALROVEX_CERTIFICATION = RALROVEX_HOST + "/api/yh/real_name";//实名认证
    public static final String RALROVEX_MOD_PASSWORD = RALROVEX_HOST + "/api/yh/mod_password";//修改密码
    public static final String RALROVEX_FIND_PASSWORD = RALROVEX_HOST + "/api/yh/find_password";//找回密码
    public static final String RALROVEX_KEFU = RALROVEX_HOST + "/api/yh/kefu";//客服
    public static final String RALROVEX_HEART_BEAT = RALROVEX_HOST + "/api/yh/heartbeat";//心跳
    public static final String RALROVEX_CREATE_ORDER = RALROVEX_HOST + "/api/yh/create_order";//下单
}
