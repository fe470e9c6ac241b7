/*
 * A plain holder of one role event that the game fills field by field.
 * RalroVexClientParams.roleData always sends the identity, role, server, vip and yuanbao fields.
 * It adds login_time for type 2, and logout_time with online_time for type 5. RalroVexGameReport
 * sends only types 1, 2 and 5.
 */
package ralrovex.middle.module.model;

/**
 * Role data the game submits (SDKClass_eeyoo.SDKSubmitACHV); RalroVexSDK.submitACHV and
 * RalroVexGameReport read it. Fields of the types that have no report endpoint (3, 4) are only kept.
 */
public class RalroVexSDKACHV {

    /**
     * Compared by roleData and reportGameData; 0, the default, matches no endpoint, so a report
     * with an unset type is never sent.
     */
    private int dataType;//1 create role, 2 role login, 3 level up, 4 yuanbao change, 5 logout
    /**
     * Sent as user_id, replacing the common value; as an int it is 0 when never set.
     */
    private int user_id;//渠道用户id
    /**
     * Sent as channel_openid, replacing the common one from RalroVexSDKAPP.
     */
    private String openUID;//渠道openid
    /**
     * Sent as token on every role report.
     */
    private String token;
    private String roleId;//角色id
    private String roleName;//角色名称
    /**
     * Sent as role_level.
     */
    private int level;//角色等级
    private String serverID;//服务器id
    private String serverName;//服务器名称
    /**
     * vip and yuanbao are sent with every report type, not only with type 4.
     */
    private int vip;//vip等级
    private int yuanbao;//游戏拥有元宝
    /**
     * Sent as create_time for every type, not only when a role is created.
     */
    private String roleCTime;//创建角色时间
    /**
     * String fields stay null until set, so an unset loginTime on a type 2 report is put as null.
     */
    private String loginTime;//登录游戏时间 (type 2)
    private int levelOld;//升级前等级 (type 3)
    private int levelNew;//升级后等级 (type 3)
    private String roleLevelMTime;//角色更新等级时间 (type 3)
    private String yuanbaoTime;//元宝变更时间 (type 4)
    private int yuanbaoOld;//变更前剩余元宝 (type 4)
    private int yuanbaoChange;//本次变更元宝数量 (type 4)
    private int yuanbaoType;//变更元宝类型 (type 4)
    private String yuanbaoChangeMsg;//变更信息 (type 4)
    private String logoutTime;//登出游戏时间 (type 5)
    /**
     * A String, which roleData passes through without parsing.
     */
    private String onlineTime;//在线时长 (type 5)

    public int getDataType() {
        return dataType;
    }

    /**
     * Set this before handing the object over, since reportGameData reads it first to choose the
     * endpoint.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getUser_id() {
        return user_id;
    }

    /**
     * setUser_id takes an int, so a channel id that is not numeric cannot be stored here.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getOpenUID() {
        return openUID;
    }

    public void setOpenUID(String openUID) {
        this.openUID = openUID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getYuanbao() {
        return yuanbao;
    }

    public void setYuanbao(int yuanbao) {
        this.yuanbao = yuanbao;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLevelOld(int levelOld) {
        this.levelOld = levelOld;
    }

    public void setLevelNew(int levelNew) {
        this.levelNew = levelNew;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setYuanbaoTime(String yuanbaoTime) {
        this.yuanbaoTime = yuanbaoTime;
    }

    public void setYuanbaoOld(int yuanbaoOld) {
        this.yuanbaoOld = yuanbaoOld;
    }

    public void setYuanbaoChange(int yuanbaoChange) {
        this.yuanbaoChange = yuanbaoChange;
    }

    public void setYuanbaoType(int yuanbaoType) {
        this.yuanbaoType = yuanbaoType;
    }

    public void setYuanbaoChangeMsg(String yuanbaoChangeMsg) {
        this.yuanbaoChangeMsg = yuanbaoChangeMsg;
    }

    public String getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(String logoutTime) {
        this.logoutTime = logoutTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }
}
