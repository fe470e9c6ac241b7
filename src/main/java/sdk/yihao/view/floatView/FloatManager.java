/*
 * Manages a draggable floating button drawn in its own application window over one activity; a tap
 * on it opens the user center. One shared instance is kept per activity: asking for a different
 * activity removes the old window and builds a new one. Touch handling moves the window with the
 * finger and snaps it to the nearer side edge on release. Delayed messages sent through
 * HandlerUtil play a partial-hide animation after the button idles and a reset animation after a
 * drag. While a side menu is open, touches are consumed and turned into clicks, and the menu
 * entries route through onClick.
 */
package sdk.yihao.view.floatView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.yihao.RalroVexSDKPlatform;
import sdk.yihao.model.RalroVexModel;
import sdk.yihao.util.ResUtil;
import sdk.yihao.util.ToolUtil;
import sdk.yihao.view.weight.HandlerUtil;

public class FloatManager implements View.OnTouchListener, HandlerUtil.BaseHandlerCallBack, View.OnClickListener {
    private String TAG = "xcc";

    private WindowManager.LayoutParams mLayoutParams;
    private ValueAnimator floatToEdgeAnim;
    private WindowManager mWindowManager;

    /**
     * Message codes sent through mHandler and dispatched in handleMessageBack: 3 plays the hide
     * animation and 4 plays the edge reset animation.
     */
    private static final int HIDE_ANIMATION = 3;
    private static final int RESET_ANIMATION = 4;
    private ImageView mFloatView;
    private LinearLayout mFloatLayout;
    private LinearLayout mLeftMenu;
    private TextView mLeftService, mLeftAccount, mLeftGiftBagTv, mLeftShareTv, mLeftRedBagTv;
    private TextView mRightService, mRightAccount, mRightGiftBagTv, mRightShareTv, mRightRedBagTv;
    private LinearLayout mRightMenu;
    /**
     * True while a side menu is open. onTouch then consumes every event instead of dragging.
     */
    private boolean menuIsShowing;

    /**
     * Finger offset inside the touched view at ACTION_DOWN. Subtracting it from the finger's
     * screen position keeps the same point of the button under the finger while dragging.
     */
    private float xInView;
    private float yInView;
    /**
     * Latest finger position. Its y is reduced by the status bar height so it matches the window's
     * y coordinate.
     */
    private float rawX;
    private float rawY;
    /**
     * Finger position at ACTION_DOWN. It is compared with the current position to decide whether
     * the gesture has left the touch slop.
     */
    private float xDownRaw;
    private float yDownRaw;
    private boolean isMove;
    /**
     * Set when the hide animation has run. ACTION_UP reads it to choose between a plain click and
     * a reset animation, then clears it.
     */
    private boolean isSmall;
    private static FloatManager instance;
    private Activity mActivity;
    private View mView;
    private HandlerUtil.BaseHandler mHandler;
    private int mTouchSlop;


    public FloatManager(Activity activity) {
        mActivity = activity;
        Log.d("xcc", "flaotmanager create");
        createFloatView();
    }

    /**
     * Creates the manager on first use. When called with a different activity, it first removes
     * the old window, then builds a new manager and view for the given activity, so the returned
     * instance is always bound to that activity.
     */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        if(instance.mActivity != activity){
            instance.hide();
            instance = new FloatManager(activity);
        }
        return instance;
    }

    private void createFloatView() {
        mHandler = new HandlerUtil.BaseHandler(this);
        mTouchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) mActivity.getSystemService(Activity.WINDOW_SERVICE);
        // An application-level window added through the activity's WindowManager. Not focusable
        // keeps key input with the activity, and not touch modal lets touches outside the button
        // reach the windows behind it.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With top-left gravity, x and y are offsets from the top-left corner. The button starts
        // at the left edge a quarter of the way down, for example y = 480 on a screen 1920 pixels
        // tall.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = ToolUtil.getHeight(mActivity) / 4;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = LayoutInflater.from(mActivity).inflate(ResUtil.getLayoutId(mActivity, "tr_float_view"), null);
        // The view is always inflated, but it is added and wired only when the activity is not
        // finishing. Otherwise the widget fields stay null.
        if (mActivity != null && !mActivity.isFinishing()) {
            mWindowManager.addView(mView, mLayoutParams);
            initView();
        }

    }

    private void initView() {
        Log.d(TAG , "init view ");
        mFloatView = (ImageView) mView.findViewById(ResUtil.getId(mActivity, "float_iv"));
        mFloatLayout = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "float_ll"));
        mLeftMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "tr_left_menu"));
        mRightMenu = (LinearLayout) mView.findViewById(ResUtil.getId(mActivity, "tr_right_menu"));
        mLeftService = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_left_service"));
        mRightService = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_right_service"));
        mLeftAccount = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_left_account"));
        mRightAccount = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_right_account"));
        mLeftGiftBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_left_gift_bag"));
        mRightGiftBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_right_gift_bag"));
        mLeftShareTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_left_share_game"));
        mRightShareTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_right_share_game"));
        mLeftRedBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_left_red_bag"));
        mRightRedBagTv = (TextView) mView.findViewById(ResUtil.getId(mActivity, "tr_right_red_bag"));

        mLeftService.setVisibility(View.GONE);
        mRightService.setVisibility(View.GONE);

        mLeftService.setOnClickListener(this);
        mRightService.setOnClickListener(this);
        mLeftAccount.setOnClickListener(this);
        mRightAccount.setOnClickListener(this);
        mLeftGiftBagTv.setOnClickListener(this);
        mRightGiftBagTv.setOnClickListener(this);
        mLeftShareTv.setOnClickListener(this);
        mRightShareTv.setOnClickListener(this);
        mLeftRedBagTv.setOnClickListener(this);
        mRightRedBagTv.setOnClickListener(this);
        // Touch handling is attached only when both views were found. A layout missing either one
        // gives a button that cannot be dragged or tapped.
        if (mFloatLayout != null && mFloatView != null) {
            mFloatLayout.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With a menu open, no drag happens: the event is consumed, and a lift becomes a click on
        // the layout.
        if (menuIsShowing) {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                mFloatLayout.performClick();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the animation drops the hidden pose kept by the fill-after hide
                // animation, and the icon goes back to the normal image.
                mFloatLayout.clearAnimation();
                mFloatView.setImageResource(ResUtil.getDrawableId(mActivity, "tr_ic_floatview"));
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMove = false;
                // Removing the pending hide keeps the button from shrinking under the finger
                // during the gesture.
                mHandler.removeMessages(HIDE_ANIMATION);
                Log.d("xcc", "action_down  " + isMove+ "   ");

                break;
            case MotionEvent.ACTION_UP:
                Log.d("xcc", "event action ");
                // The button snaps to an edge on every release, whether it was tapped or dragged.
                // A release without movement also opens the user center.
                moveToEdgeAnim();
                if (!isMove) {
                    RalroVexModel.showUserCenter(mActivity,true);
                    Log.d("xcc", "event action    sendEmpty   isMove");
                }
                if (!isMove && !isSmall) {
                    mFloatLayout.performClick();
                    Log.d("xcc", "event action    performClick()");
                    // The hide cancelled at ACTION_DOWN is scheduled again.
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1500);
                } else {
                    // After a drag, or a tap on the shrunk button, the reset animation runs 200 ms
                    // later, as the 200 ms snap ends. A fresh hide is queued 1500 ms out. Removing
                    // each message first leaves only one of each pending.
                    mHandler.removeMessages(RESET_ANIMATION);
                    mHandler.sendEmptyMessageDelayed(RESET_ANIMATION, 200);
                    mHandler.removeMessages(HIDE_ANIMATION);
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1500);
                    Log.d("xcc", "event action    sendEmpty");
                }
                isSmall = false;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("xcc", "action_move");
                // isMove becomes true the first time the finger leaves the touch slop on either
                // axis. It stays true until the next ACTION_DOWN, so drifting back inside the slop
                // does not turn a drag into a tap. The window follows the finger regardless: a
                // finger at raw x 300 that touched 20 pixels into the view puts the window at x
                // 280.
                if (!isMove
                        && !isClick(xDownRaw - event.getRawX(),
                        yDownRaw - (event.getRawY() - getStatusBarHeight()))) {
                    isMove = true;
                }
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                mLayoutParams.x = (int) (rawX - xInView);
                mLayoutParams.y = (int) (rawY - yInView);
                updateViewLayout();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isViewOnLeft() {
        // Picks the side by comparing the window's left x with half the screen width. On a
        // 1080-pixel-wide screen, x 540 counts as left and 541 as right.
        float x = rawX - xInView;
        return x <= ToolUtil.getWidth(mActivity) / 2;
    }

    private void updateViewLayout() {
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    private void moveToEdgeAnim() {
        Log.d("xcc", "moveToEdgeAnim");
        // A snap that is still running is cancelled so two animators do not write x at the same
        // time.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }
        if (isViewOnLeft()) {
            // rawX and xInView are rewritten to the snapped position so later isViewOnLeft calls
            // from the reset and hide animations see the side the button ended on. After a right
            // snap, rawX minus xInView equals the screen width, which is past half.
            rawX = 0;
            xInView = 0;
            float x = rawX - xInView;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) x);
        } else {
            rawX = ToolUtil.getWidth(mActivity);
            xInView = 0;
            float x = rawX - xInView;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) x);
        }
        // y is taken from the last finger position. It reaches the window with the first frame's
        // updateViewLayout.
        mLayoutParams.y = (int) (rawY - yInView);
        floatToEdgeAnim.setDuration(200);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLayoutParams.x = (int) animation.getAnimatedValue();
                // updateViewLayout throws if the view is no longer attached, for example when hide
                // ran during the animation. The exception is printed and that frame is skipped.
                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
    }

    private boolean isClick(float xDiff, float yDiff) {
        // Both axes must stay within the slop. Because the test is strict, a move of exactly
        // mTouchSlop pixels still counts as a click.
        return !(Math.abs(xDiff) > mTouchSlop) && !(Math.abs(yDiff) > mTouchSlop);
    }

    private void floatResetAnim() {
        // Runs only while the view is attached, since this can be reached by a delayed message
        // after hide. The reset animation has no fill-after, so the layout returns to its normal
        // pose when it ends.
        if (mView.getParent() != null) {
            if (isViewOnLeft()) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "tr_anim_floatview_edge_left"));
                if (animation != null) {
                    mFloatLayout.startAnimation(animation);
                }
            } else {
                Animation animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "tr_anim_floatview_edge_right"));
                if (animation != null) {
                    mFloatLayout.startAnimation(animation);
                }
            }
        }
    }

    private void hideAnimation() {
        if (mView.getParent() != null) {
            if (isViewOnLeft()) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "tr_anim_floatview_hide_left"));
                if (animation != null) {
                    // Fill-after keeps the hidden pose once the animation ends. The pose lasts
                    // until clearAnimation on the next ACTION_DOWN.
                    animation.setFillAfter(true);
                    mFloatLayout.startAnimation(animation);
                }
            } else {
                Animation animation = AnimationUtils.loadAnimation(mActivity, ResUtil.getAnimId(mActivity, "tr_anim_floatview_hide_right"));
                if (animation != null) {
                    animation.setFillAfter(true);
                    mFloatLayout.startAnimation(animation);
                }
            }
        }
    }

    public void show() {
        Log.d(TAG , "show the view");
        try {
            Log.d(TAG , "show the view"+mView);
            // A manager made for a finishing activity never ran initView: it shows nothing.
            if (mView != null && mFloatLayout != null) {
                // An attached view is only repositioned, because addView on a view that already
                // has a parent throws. In either branch a hide is then queued 1000 ms later.
                if (mView.getParent() != null) {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                    Log.d(TAG , "after update show the view"+mView);
                } else {
                    mWindowManager.addView(mView, mLayoutParams);
                    Log.d(TAG , "after add show the view"+mView);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (mView != null && mView.getParent() != null) {
            if (mWindowManager != null) {
                // removeViewImmediate detaches the view synchronously. Messages already queued
                // still arrive, but the animation methods check getParent and do nothing, and show
                // can add the same view again later.
                mWindowManager.removeViewImmediate(mView);
            }
        }
    }

    @Override
    public void handleMessageBack(Message message) {
        switch (message.what) {
            case HIDE_ANIMATION:
                hideAnimation();
                // Marking the button small makes the next tap play the reset animation instead of
                // a plain click.
                isSmall = true;
                break;
            case RESET_ANIMATION:
                floatResetAnim();
                break;

        }
    }

    private float getStatusBarHeight() {
        // The top of the view's visible display frame serves as the status bar height, which
        // converts raw touch y into the window's coordinate space.
        Rect rect = new Rect();
        mView.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    private void showLeftMenu() {
        // Setting menuIsShowing switches onTouch into click-only mode. The left menu adds 3 dp of
        // right padding to the icon, and the right menu adds it on the left.
        menuIsShowing = true;
        mLeftMenu.setVisibility(View.VISIBLE);
        mRightMenu.setVisibility(View.GONE);
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity, "tr_bg_menu"));
        mFloatView.setPadding(0, 0, ToolUtil.dp2px(mActivity, 3), 0);
    }

    private void showRightMenu() {
        menuIsShowing = true;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.VISIBLE);
        mFloatLayout.setBackgroundResource(ResUtil.getDrawableId(mActivity, "tr_bg_menu"));
        mFloatView.setPadding(ToolUtil.dp2px(mActivity, 3), 0, 0, 0);
    }

    private void hideMenu() {
        // Clears the menu state, restores the background and padding, and queues a hide 1000 ms
        // later so the button shrinks again after idling.
        menuIsShowing = false;
        mLeftMenu.setVisibility(View.GONE);
        mRightMenu.setVisibility(View.GONE);
        mFloatLayout.setBackgroundResource(0);
        mFloatView.setPadding(0, 0, 0, 0);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(HIDE_ANIMATION, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("xcc", "onclick usercenter");
        // Account entries open the user center through RalroVexModel and service entries through
        // the platform singleton; gift bag, share and red bag entries only close the menu. Every
        // matched entry ends by calling hideMenu.
        if (v == mLeftAccount || v == mRightAccount) {
            Log.d("xcc", "show usercenter");
            RalroVexModel.showUserCenter(mActivity,true);
            hideMenu();
        } else if (v == mLeftService || v == mRightService) {
            Log.d("xcc", "show usercenter");
            RalroVexSDKPlatform.getInstance().showUserCenter(mActivity);
            hideMenu();
        } else if (v == mLeftGiftBagTv || v == mRightGiftBagTv) {
            hideMenu();
        } else if (v == mLeftShareTv || v == mRightShareTv) {
            hideMenu();
        } else if (v == mLeftRedBagTv || v == mRightRedBagTv) {
            hideMenu();
        }
    }
}
