/*
 * Dialog that turns watched rewarded ads into speed-ads time and lamp lights, and offers a gift
 * once three lamps are lit. onCreateView builds the views once through initView, then setData
 * restores saved state and runs the daily reset in checkGift. Unless product 7 is recorded as
 * bought, setData also starts a one-second refresh loop that reposts itself through the handler.
 * Each credited ad runs firstProgress, which adds 180 seconds to the static
 * AppActivity.speedAdsTime up to 720 and advances the bar, then secondProgress, which lights one
 * more lamp. Ad count, lamps, bar value, gift state and time are stored through SpUtils so they
 * outlast the dialog.
 */
package org.cocos2dx.javascript.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrorel.sdk.overseassdk.Flow_HW_Platform;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.commom.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.javascript.webview.BaseDialog;
import org.json.JSONObject;

public class FlowDoubleIncomeFragment extends BaseDialog {

    /**
     * Built once per instance; while it is non-null, onCreateView hands back the same layout
     * instead of inflating a second copy.
     */
    private FrameLayout rootView;
    private static final String TAG = "[FlowDoubleIncomeFragment]";

    private ProgressBar pg;
    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the dialog;
     * onDestroyView cancels the pending tick and nulls it.
     */
    private Handler handler = new Handler();
    private ImageView btnShowAd, ivGetGift, ivLight1, ivLight2, ivLight3, ivBack;
    private TextView tvAdTime;
    /**
     * Static so setHideBuyButton can reach it without an instance; it refers to the buy button of
     * the most recently built dialog.
     */
    private static LinearLayout llBuySupperShop;
    /**
     * Ads credited since the last daily reset, mirrored in the playSpAdCount entry.
     */
    private int adCount;
    private boolean isBuySupperShopFlag;
    /**
     * Bar value shared by firstProgress, the refresh runnable and setProgress, persisted as
     * flowDoubleIncomePg1; the code treats 1200 as its cap.
     */
    int status = 0;
    private boolean isGetGift, isClearGift;
    /**
     * Lit lamps; secondProgress adds one per credited ad with no upper bound, and setImageView
     * shows any value of three or more as all lit.
     */
    private int lightCount;
    /**
     * Yields the hour as two digits from 00 to 23; checkGift parses it to decide whether the daily
     * reset may run.
     */
    private SimpleDateFormat format = new SimpleDateFormat("HH");
    /**
     * The date: on 2026-12-07 the reset key in checkGift is "speedAds20261207", so the reset runs once a day.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any failure while building closes the dialog and is logged, but rootView is still
        // returned, possibly without content.
        try {
            if (rootView == null) {
                rootView = new FrameLayout(getActivity());
                initView();
                setData();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            dismiss();
            LogUtil.e(TAG + "start_err", t);
        }
        LogUtil.d(TAG + "onCreateView");
        return rootView;
    }

    /**
     * Does nothing if no dialog has built its views yet.
     */
    public static void setHideBuyButton() {
        if (llBuySupperShop != null) {
            llBuySupperShop.setVisibility(View.INVISIBLE);
        }
    }

    private void setData() {
        LogUtil.d(TAG + "status:" + status);
        // Product 7's purchase flag is read by passing its id from notExpendableProductList twice;
        // when true, the bar, lamps and gift are forced to their complete state.
        isBuySupperShopFlag = SpUtils.getInstance().getBoolean(getActivity(), AppActivity.notExpendableProductList.get("7"), AppActivity.notExpendableProductList.get("7"));
        lightCount = SpUtils.getInstance().getSpInt(getActivity(), "lightCount", "lightCount");
        LogUtil.d(TAG + "lightCount:" + lightCount);
        LogUtil.d(TAG + "isBuySupperShopFlag:" + isBuySupperShopFlag);
        if (isBuySupperShopFlag) {
            btnShowAd.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_play_ad_no"));
            LogUtil.d(TAG + "买过suppershop");
            setProgress(1200);
            tvAdTime.setText("已永久激活");
            ivLight1.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
            ivLight2.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
            ivLight3.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
            ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_false"));
            llBuySupperShop.setVisibility(View.INVISIBLE);
            // Lamps are stored as 3 before checkGift runs, so its three-or-more check takes the
            // claimable branch unless the gift was already taken.
            SpUtils.getInstance().saveSp(getActivity(), "lightCount", "lightCount", 3);
            lightCount = 3;
            checkGift();
            setImageView(3);
        } else {
            // Only this branch starts the one-second loop through getAdsTime; the bought branch
            // leaves the countdown text fixed.
            if (AppActivity.speedAdsTime > 0) {
                tvAdTime.setText(transFom(AppActivity.speedAdsTime));
            } else {
                tvAdTime.setText("00:00");
            }
            setProgress(status);
            getAdsTime();
            checkGift();
            setImageView(lightCount);
        }

        btnShowAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A buyer only gets the bar redrawn as full on each tap; no ad is shown and
                // nothing is credited.
                if (isBuySupperShopFlag) {
                    LogUtil.d(TAG + "买过suppershop");
                    setProgress(1200);
                }
                // When product 13's flag is set, the credit is granted at once without showing an
                // ad, time and bar first, then one lamp.
                boolean getFree = SpUtils.getInstance().getBoolean(getActivity(), AppActivity.notExpendableProductList.get("13"), AppActivity.notExpendableProductList.get("13"));
                if (getFree) {
                    if (isBuySupperShopFlag) {
                        return;
                    }
                    firstProgress();
                    secondProgress();
                    return;
                }
                if (isBuySupperShopFlag) {
                    return;
                }
                // Only a result type of 1 from the rewarded ad credits time and a lamp; any other
                // result leaves state unchanged.
                Flow_HW_Platform.getInstance().rewardAdShow(getActivity(), "speedAds", "YOUR_AD_UNIT_ID", new HashMap<>(), new FooCatsCallback() {
                    @Override
                    public void onFinished(int resultType, final JSONObject jsonObject) {
                        if (resultType == 1) {
                            firstProgress();
                            secondProgress();
                        }
                    }
                });
            }
        });

        llBuySupperShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase of product 7; nothing in this listener updates the dialog
                // afterwards.
                AppActivity.charge(AppActivity.notExpendableProductList.get("7"));
            }
        });

        ivGetGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtil.d(TAG + "ivGetGiftClick:isGetGift=" + isGetGift + ",lightCount:" + lightCount);
                    // Returns early only when the gift is unclaimed and fewer than three lamps are
                    // lit; otherwise the gift is marked claimed in storage and in isGetGift, and
                    // the image is disabled.
                    if (!isGetGift && lightCount < 3) {
                        LogUtil.d(TAG + "没拿过奖励 并且 灯 < 3");
                        return;
                    }
                    LogUtil.d(TAG + "click ivGetGift");
                    ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_false"));
                    SpUtils.getInstance().saveSp(getActivity(), "getSpGift", "getSpGift", true);
                    isGetGift = true;
                    ivGetGift.setEnabled(false);
                    // A repeat count of 0 plays a single shake, not the endless one used while the
                    // gift is waiting.
                    ivGetGift.startAnimation(getTranslateAnimation(0));
                    // Reports the claim by passing the JSON from getSpeedAdsJson(0, "2") to
                    // AppActivity.callbackGame.
                    AppActivity.callbackGame(AppActivity.getSpeedAdsJson(0, "2"));
                } catch (Throwable t) {
                    t.printStackTrace();
                    LogUtil.d(TAG);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Runs the daily reset and then sets the gift image from saved state. The reset only runs from
     * hour 4 on: at 03:59 nothing changes, while the first call at 04:00 or later on a new date
     * clears the ad count and the claimed flag, and sets lamps to 0, or to 3 for a buyer.
     */
    private void checkGift() {
        Date date = new Date();
        String time = format.format(date);
        LogUtil.d(TAG + "当前手机 时：" + time);
        LogUtil.d(TAG + "测试 int 转换" + Integer.parseInt("01"));
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.d(TAG + "今天几号：" + day);
        // Parsing "04" gives 4, so the leading zero from the HH pattern does no harm.
        if (Integer.parseInt(time) >= 4) { //4点以后重置奖励状态
            String formatDateStr = "speedAds" + formatDate.format(date);
            // Reading false for today's marker means no reset has been stored for this date yet.
            isClearGift = SpUtils.getInstance().getBoolean(getActivity(), formatDateStr, formatDateStr);
            LogUtil.d(TAG + "formatDateStr:" + formatDateStr + ", result:" + isClearGift);
            if (!isClearGift) {
                SpUtils.getInstance().saveSp(getActivity(), formatDateStr, formatDateStr, true);
                isClearGift = true;
                SpUtils.getInstance().saveSp(getActivity(), "playSpAdCount", "playSpAdCount", 0);
                SpUtils.getInstance().saveSp(getActivity(), "getSpGift", "getSpGift", false);
                isGetGift = false;
                if (!isBuySupperShopFlag) {
                    SpUtils.getInstance().saveSp(getActivity(), "lightCount", "lightCount", 0);
                    lightCount = 0;
                } else {
                    SpUtils.getInstance().saveSp(getActivity(), "lightCount", "lightCount", 3);
                    lightCount = 3;
                }
            }
        }
        // Re-read after the reset so both the reset path and the untouched path leave these fields
        // matching storage.
        adCount = SpUtils.getInstance().getSpInt(getActivity(), "playSpAdCount", "playSpAdCount");
        isGetGift = SpUtils.getInstance().getBoolean(getActivity(), "getSpGift", "getSpGift");
        LogUtil.d(TAG + "isGetGift:" + isGetGift);
        LogUtil.d(TAG + "adCount:" + adCount);
        // Claimed shows the disabled image; three or more lamps, or product 7 bought, show the
        // active image, enable it and shake endlessly; otherwise the hold image is shown.
        if (isGetGift) {
            ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_false"));
            ivGetGift.setEnabled(false);
        } else {
            if (lightCount >= 3) {
                if (isBuySupperShopFlag) {
                    ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_true"));
                    ivGetGift.setEnabled(true);
                    ivGetGift.startAnimation(getTranslateAnimation(Animation.INFINITE));
                    SpUtils.getInstance().saveSp(getActivity(), "lightCount", "lightCount", 3);
                    lightCount = 3;
                } else {
                    ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_true"));
                    ivGetGift.setEnabled(true);
                    ivGetGift.startAnimation(getTranslateAnimation(Animation.INFINITE));
                }
            } else {
                // A buyer with fewer than three lamps can still claim; the purchase flag is read
                // fresh from storage here rather than from isBuySupperShopFlag.
                boolean buySpeedAds = SpUtils.getInstance().getBoolean(getActivity(), AppActivity.notExpendableProductList.get("7"), AppActivity.notExpendableProductList.get("7"));
                if (buySpeedAds) {
                    ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_true"));
                    ivGetGift.setEnabled(true);
                    ivGetGift.startAnimation(getTranslateAnimation(Animation.INFINITE));
                } else {
                    // The hold image is set without changing the enabled state; the click
                    // handler's own lamp check rejects an early tap.
                    ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_so_ad_get_gift_hold"));
                }
            }
        }
    }

    //晃动动画
    private TranslateAnimation getTranslateAnimation(int count) {
        // Moves 5 px left; with REVERSE and repeat INFINITE it shakes until replaced.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -5, 0, 0);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(100);
        // A count of 0 gives a single 100 ms move left, after which the view snaps back.
        translateAnimation.setRepeatCount(count);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        return translateAnimation;
    }

    /**
     * Values 1 and 2 light that many lamps, any value of 3 or more lights all three, and 0 or less
     * leaves the images as they are.
     */
    private void setImageView(int light) {
        if (light > 0) {
            if (light == 1) {
                ivLight1.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
                ivLight2.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_off"));
                ivLight3.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_off"));
            } else if (light == 2) {
                ivLight1.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
                ivLight2.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
                ivLight3.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_off"));
            } else {
                ivLight1.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
                ivLight2.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
                ivLight3.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_light_on"));
            }
        }
    }

    /**
     * Credits one ad on the lamp side: both counters go up by one and are saved, so four credited
     * ads give lightCount 4, which still shows three lamps. At three or more lamps the gift
     * becomes claimable unless it was already taken.
     */
    private void secondProgress() {

        adCount = adCount + 1;
        SpUtils.getInstance().saveSp(getActivity(), "playSpAdCount", "playSpAdCount", adCount);
        lightCount = lightCount + 1;
        SpUtils.getInstance().saveSp(getActivity(), "lightCount", "lightCount", lightCount);

        setImageView(lightCount);
        if (lightCount >= 3) {
            if (!isGetGift) {
                ivGetGift.setImageResource(UIManager.getDrawable(getActivity(), "flow_sp_ad_get_gift_true"));
                ivGetGift.setEnabled(true);
                ivGetGift.startAnimation(getTranslateAnimation(Animation.INFINITE));
            }

        }
    }

    /**
     * Reloads the bar value from storage, adds time and progress, then saves both and redraws.
     * Trace from empty: status 0 and 0 s become 318 and 180, then 618 and 360, 918 and 540, and
     * 1218 and 720. A fifth credit finds status at least 1200 and 720 + 180 over 720, so only the
     * toast appears. If the countdown has dropped the time to 600 with status 918, 780 is over
     * 720, so time is set to 720 and the bar to 1200.
     */
    private void firstProgress() {
        status = SpUtils.getInstance().getSpInt(getActivity(), "flowDoubleIncomePg1", "flowDoubleIncomePg1");

        LogUtil.d(TAG + "status:" + status);
        // A full bar stays full until the time runs out, so it still takes 180 s while they fit.
        if (status < 1200 || AppActivity.speedAdsTime + 180 <= 720) {
            if (AppActivity.speedAdsTime + 180 > 720) {
                AppActivity.speedAdsTime = 720;
                status = 1200;
            } else {
                if (status == 0) {
                    status = status + 318;
                } else {
                    status = status + 300;
                }
                AppActivity.speedAdsTime = AppActivity.speedAdsTime + 180;
            }
            SpUtils.getInstance().saveSp(getActivity(), "SpeedAdsTime", "SpeedAdsTime", AppActivity.speedAdsTime);
            SpUtils.getInstance().saveSp(getActivity(), "flowDoubleIncomePg1", "flowDoubleIncomePg1", status);
            setProgress(status);
        } else {
            // Shows a limit toast and changes nothing when the bar is full and another 180 seconds
            // would pass 720.
            Toast.makeText(getActivity(), "超过上限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 每秒刷新剩余时间和进度
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads speedAdsTime without changing it and shows it as mm:ss.
            if (AppActivity.speedAdsTime > 0) {
                tvAdTime.setText(transFom(AppActivity.speedAdsTime));
                LogUtil.d(TAG + "speedAdsTime:" + AppActivity.speedAdsTime);
                if (AppActivity.speedAdsTime < 720) {
                    // Below 720, the bar is reloaded from storage on tick values divisible by 10,
                    // and only while status is above 0.
                    if (AppActivity.speedAdsTime % 10 == 0) { //每10秒刷新一次状态
                        if (status > 0) {
                            status = SpUtils.getInstance().getSpInt(getActivity(), "flowDoubleIncomePg1", "flowDoubleIncomePg1");
                            setProgress(status);
                        }
                    }
                }
            } else {
                // Once the time reaches 0, the bar and status return to 0, so the next
                // firstProgress starts again with the 318 step.
                setProgress(0);
                status = 0;
                tvAdTime.setText("00:00");
            }
            // Saved on every tick, so a zeroed status replaces the stored value.
            SpUtils.getInstance().saveSp(getActivity(), "flowDoubleIncomePg1", "flowDoubleIncomePg1", status);
            // Reposts itself one second later; the loop ends only when onDestroyView removes the
            // pending callback.
            getAdsTime();

        }
    };

    /**
     * 十进制转化为分秒 如100 -> 01:40
     */
    public static String transFom(int time) {
        String min = null;
        String sec = null;
        // Minutes are not capped at 59: 725 gives 12 and 5, shown as 12:05, and 3600 shows as
        // 60:00.
        int minute = time / 60;
        int second = time % 60;
        if (minute < 10) {
            min = "0" + minute;
        } else {
            min = minute + "";
        }
        if (second < 10) {
            sec = "0" + second;
        } else {
            sec = second + "";
        }
        return min + ":" + sec;
    }

    private void getAdsTime() {
        // Each call queues one more run, so a second call while one is pending gives two ticks per
        // second.
        handler.postDelayed(runnable, 1000);
    }

    private void setProgress(int status) {
        // The animated two-argument setProgress exists from API 24, which is what SDK_INT above M
        // (23) selects; older versions jump without animation.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            pg.setProgress(status, true);
        } else {
            pg.setProgress(status);
        }
    }

    private void initView() {
        // Layout and view ids are looked up by name through UIManager, and the layout is inflated
        // without a parent before being added to rootView.
        View inflate = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), "flow_double_income_fragment"), null);
        pg = inflate.findViewById(UIManager.getID(getActivity(), "pb_ad_1"));
        btnShowAd = inflate.findViewById(UIManager.getID(getActivity(), "btn_show_ad"));
        tvAdTime = inflate.findViewById(UIManager.getID(getActivity(), "tv_flow_ad_time"));
        llBuySupperShop = inflate.findViewById(UIManager.getID(getActivity(), "ll_bg_layout_buy_ad"));

        ivGetGift = inflate.findViewById(UIManager.getID(getActivity(), "iv_flow_ad_get_gift"));

        ivLight1 = inflate.findViewById(UIManager.getID(getActivity(), "img_flow_so_ad_light1"));
        ivLight2 = inflate.findViewById(UIManager.getID(getActivity(), "img_flow_so_ad_light2"));
        ivLight3 = inflate.findViewById(UIManager.getID(getActivity(), "img_flow_so_ad_light3"));

        ivBack = inflate.findViewById(UIManager.getID(getActivity(), "iv_flow_sp_ad_back"));
        // Loads the saved bar value before setData logs it and draws the non-bought branch with
        // it.
        status = SpUtils.getInstance().getSpInt(getActivity(), "flowDoubleIncomePg1", "flowDoubleIncomePg1");
        rootView.addView(inflate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG + "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG + "onDestroyView");
        // Removing the callback stops ticks from touching views after they are gone; it has to
        // happen before the handler field is nulled.
        handler.removeCallbacks(runnable);
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    protected int getLayoutResId() {
        // Content is inflated by name in initView, not from this id.
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
