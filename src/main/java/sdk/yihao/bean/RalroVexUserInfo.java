/*
 * A snapshot of a login answer: the constructor copies every field out of the data object once, so
 * later changes to that object are not seen. Phone and real-name values live only in a Bundle.
 * getLoginDataBundle hands that Bundle out as it is, so writes into it show through the matching
 * getters.
 */
package sdk.yihao.bean;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * The logged-in user, read from the "data" of a login answer. An absent field reads as "", so
 * callers can compare and measure every getter's result.
 */
public class RalroVexUserInfo {
    private String mAccount;
    private String mPassword;//游客密码
    private String mToken;
    private String mUserId;
    private String mTime;
    private String mSign;
    /** The user's own login data: phone and real name are changed here once the user binds or verifies them. */
    private final Bundle mLoginData = new Bundle();
    private String mShowIdCard;//1 显示实名认证
    private String mIsOpenWin;//1 显示防沉迷
    private String mOpenWinMsg;
    private String mOpenWinIsLogout;
    private String mIsOpenHeartbeat;
    private String mHeartbeatSec;

    /**
     * data must not be null, since every field is read from it at once.
     */
    public RalroVexUserInfo(JSONObject data) {
        mAccount = data.optString("account");
        mPassword = data.optString("password");
        mToken = data.optString("token");
        mUserId = data.optString("user_id");
        mTime = data.optString("time");
        mSign = data.optString("sign");
        // account and token go both to the fields and to the Bundle from the same values, so the
        // two agree; having no setters, they stay that way.
        mLoginData.putString("account", mAccount);
        mLoginData.putString("token", mToken);
        // Stored only in the Bundle, so getmPhone and the id-card getters read these values from
        // there rather than from a field.
        mLoginData.putString("phone", data.optString("phone"));
        mLoginData.putString("idcard_name", data.optString("idcard_name"));
        mLoginData.putString("idcard_num", data.optString("idcard_num"));
        mShowIdCard = data.optString("show_idcard");
        mIsOpenWin = data.optString("is_open_win");
        mOpenWinMsg = data.optString("open_win_msg");
        mOpenWinIsLogout = data.optString("open_win_is_logout");
        mIsOpenHeartbeat = data.optString("is_open_heartbeat");
        mHeartbeatSec = data.optString("heartbeat_sec");
    }

    /**
     * The user's login data, which RalroVexLocalUser.writeLocalUser stores for this account.
     */
    public Bundle getLoginDataBundle() {
        // Returns the Bundle itself, not a copy, so a phone or name put into it is what getmPhone
        // and the id-card getters return next.
        return mLoginData;
    }

    public String getmAccount() {
        return mAccount;
    }

    public String getmPassword() {
        return mPassword;
    }

    public String getmToken() {
        return mToken;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmSign() {
        return mSign;
    }

    public String getmPhone() {
        // The "" fallback applies only if the key was removed from the Bundle, since the
        // constructor always puts it.
        return mLoginData.getString("phone", "");
    }

    public String getmIdCardName() {
        return mLoginData.getString("idcard_name", "");
    }

    public String getmIdCardNumber() {
        return mLoginData.getString("idcard_num", "");
    }

    public String getmShowIdCard() {
        return mShowIdCard;
    }

    public String getmIsOpenWin() {
        return mIsOpenWin;
    }

    /**
     * The window and heartbeat settings have setters, so they can change after construction while
     * the identity fields cannot.
     */
    public void setmIsOpenWin(String mIsOpenWin) {
        this.mIsOpenWin = mIsOpenWin;
    }

    public String getmOpenWinMsg() {
        return mOpenWinMsg;
    }

    public void setmOpenWinMsg(String mOpenWinMsg) {
        this.mOpenWinMsg = mOpenWinMsg;
    }

    public String getmOpenWinIsLogout() {
        return mOpenWinIsLogout;
    }

    public void setmOpenWinIsLogout(String mOpenWinIsLogout) {
        this.mOpenWinIsLogout = mOpenWinIsLogout;
    }

    public String getmIsOpenHeartbeat() {
        return mIsOpenHeartbeat;
    }

    public void setmIsOpenHeartbeat(String mIsOpenHeartbeat) {
        this.mIsOpenHeartbeat = mIsOpenHeartbeat;
    }

    public String getmHeartbeatSec() {
        return mHeartbeatSec;
    }

    public void setmHeartbeatSec(String mHeartbeatSec) {
        this.mHeartbeatSec = mHeartbeatSec;
    }
}
