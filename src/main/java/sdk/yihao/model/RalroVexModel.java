/*
 * Gives static entry points that open each account screen, the forced real-name notice and the
 * float ball. Every method posts a Runnable to the activity and builds or fetches the view inside
 * it, so nothing here touches views on the caller's thread. Most dialogs are created fresh on each
 * call and not kept, so two quick calls open two dialogs. The real-name dialog and the float
 * manager are fetched through getInstance with the activity instead. The only shared state is the
 * forced real-name notice, kept so that a later hideRealNamePoint can dismiss it.
 */
package sdk.yihao.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import sdk.yihao.view.RalroVexAccountLogin;
import sdk.yihao.view.RalroVexAntiAddiction;
import sdk.yihao.view.RalroVexBindPhone;
import sdk.yihao.view.RalroVexCenterPhoneInfo;
import sdk.yihao.view.RalroVexFindPassword;
import sdk.yihao.view.RalroVexGuestAccount;
import sdk.yihao.view.RalroVexHeartBeatAntiAddiction;
import sdk.yihao.view.RalroVexHelpCenter;
import sdk.yihao.view.RalroVexHelpLogin;
import sdk.yihao.view.RalroVexHint;
import sdk.yihao.view.RalroVexMain;
import sdk.yihao.view.RalroVexPhoneCode;
import sdk.yihao.view.RalroVexRealName;
import sdk.yihao.view.RalroVexRealNamePoint;
import sdk.yihao.view.RalroVexRegister;
import sdk.yihao.view.RalroVexRuleWeb;
import sdk.yihao.view.RalroVexUserCenter;
import sdk.yihao.view.floatView.FloatManager;

/**
 * Opens the YiHao screens. Callers are often on OkHttp threads, so each call builds and shows its
 * dialog on the activity's UI thread: the Context passed in must be an Activity.
 */
public class RalroVexModel {
    private static final String TAG = "RalroVexModel";
    /**
     * Read and written only inside UI-thread runnables, so show and hide, both posted there, see
     * each other's changes in order. A second show replaces the reference, so hide closes only the
     * newest notice.
     */
    private static RalroVexRealNamePoint sRealNamePoint;

    /** 登录主界面 */
    public static void showMainDialog(final Context context) {
        // Logged only for this screen. The Activity cast below throws ClassCastException for any
        // other context before anything is posted, and every method in this class behaves the same
        // way.
        Log.d(TAG, "showMainDialog");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is constructed inside run() so the view is made on the UI thread
                // rather than on the calling network thread.
                new RalroVexMain(context).show();
            }
        });
    }

    /** 账号登录 */
    public static void showAccountDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexAccountLogin(context).show();
            }
        });
    }

    /** 验证码登录 */
    public static void showPhoneCodeDialog(final Context context, final String phone) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The phone number goes to the code-login dialog as given, with no check here. It
                // is captured as a final local so the anonymous Runnable can read it.
                new RalroVexPhoneCode(context, phone).show();
            }
        });
    }

    /** 注册 */
    public static void showRegister(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexRegister(context).show();
            }
        });
    }

    /** 找回密码 */
    public static void showFindPassword(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexFindPassword(context).show();
            }
        });
    }

    /** 绑定手机 */
    public static void showBindPhone(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexBindPhone(context).show();
            }
        });
    }

    /** 实名认证, one dialog per activity */
    public static void showRealName(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other screens this one is not built with new. getInstance is handed
                // the activity, and show is called on whatever it returns, which is why the
                // context is cast again inside run().
                RalroVexRealName.getInstance((Activity) context).show();
            }
        });
    }

    /** 强制实名提示; kept so that hideRealNamePoint can close it */
    public static void showRealNamePoint(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRealNamePoint = new RalroVexRealNamePoint(context);
                sRealNamePoint.show();
            }
        });
    }

    public static void hideRealNamePoint(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is null if the notice was never shown or has already been hidden, so a
                // repeated hide does nothing. Clearing the field after dismiss keeps the next hide
                // a no-op as well.
                if (sRealNamePoint != null) {
                    sRealNamePoint.dismiss();
                    sRealNamePoint = null;
                }
            }
        });
    }

    /** 游客账号信息 */
    public static void showGuestInfo(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexGuestAccount(context).show();
            }
        });
    }

    /** 登录页帮助 */
    public static void showQuestion(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexHelpLogin(context).show();
            }
        });
    }

    /** 用户中心帮助 */
    public static void showCenterQuestion(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexHelpCenter(context).show();
            }
        });
    }

    /** 已绑定手机信息 */
    public static void showCenterPhoneInfo(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexCenterPhoneInfo(context).show();
            }
        });
    }

    /** 协议页 */
    public static void showRule(final Context context, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RalroVexRuleWeb ruleWeb = new RalroVexRuleWeb(context);
                // setUrl runs before show, so the dialog already has the address when it appears.
                // The url is passed on without any check here.
                ruleWeb.setUrl(url);
                ruleWeb.show();
            }
        });
    }

    /**
     * 用户中心. The float button, its only caller, passes true; the centre opens either way.
     */
    public static void showUserCenter(final Activity activity, boolean isFloat) {
        // This method takes an Activity directly, so unlike the other methods no cast can fail
        // here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexUserCenter(activity).show();
            }
        });
    }

    /** 防沉迷 with the message of the logged-in user */
    public static void anti_addiction(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RalroVexAntiAddiction(context).show();
            }
        });
    }

    /** 防沉迷 with open_win_msg and open_win_is_logout from data */
    public static void anti_addiction(final Context context, final JSONObject data) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // data is captured and handed to the dialog unread; any check on its keys happens
                // inside the dialog, not here.
                new RalroVexAntiAddiction(context, data).show();
            }
        });
    }

    /** 心跳防沉迷 */
    public static void anti_heartBeat_addiction(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // msg is passed through unchanged, and each call opens another dialog.
                new RalroVexHeartBeatAntiAddiction(context, msg).show();
            }
        });
    }

    /** 提示 */
    public static void hint(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new hint dialog is built each time, so several hints in a row stack on the
                // screen.
                new RalroVexHint(context, msg).show();
            }
        });
    }

    /** 悬浮球 */
    public static void showFloatView(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatManager.getInstance((Activity) context).show();
            }
        });
    }

    public static void hideFloatView(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both show and hide fetch the manager through getInstance with the same activity
                // cast. No manager reference is kept in this class.
                FloatManager.getInstance((Activity) context).hide();
            }
        });
    }
}
