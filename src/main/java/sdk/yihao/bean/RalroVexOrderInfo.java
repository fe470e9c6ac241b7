/*
 * A plain holder of one order's fields, all Strings that stay null until set.
 */
package sdk.yihao.bean;

/**
 * The order the game pays for, filled by the channel adapter from the middle's pay bundle and sent
 * to the YiHao server by RalroVexHttpParms.createPay.
 */
public class RalroVexOrderInfo {
    /**
     * createPay sends this as the game trade number, and the other fields map one to one onto
     * RalroVexConstant keys there.
     */
    private String gameTradeNo;//游戏订单号
    /**
     * A String, so createPay sends the amount exactly as given, with no unit or number check.
     */
    private String amount;//金额
    private String goodsId;
    private String goodsName;
    private String roleId;
    private String roleName;
    /**
     * A String, unlike the int role_level of the middle layer's pay params.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Sent under the literal key jh_trade_no rather than a RalroVexConstant name, and as null if
     * it has not been set.
     */
    private String jhTradeNo;//聚合订单号

    public String getGameTradeNo() {
        return gameTradeNo;
    }

    public void setGameTradeNo(String gameTradeNo) {
        this.gameTradeNo = gameTradeNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getJhTradeNo() {
        return jhTradeNo;
    }

    public void setJhTradeNo(String jhTradeNo) {
        this.jhTradeNo = jhTradeNo;
    }
}
