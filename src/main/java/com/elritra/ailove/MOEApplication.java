/*
 * Sets up process-wide services when the app starts and keeps them reachable through static fields
 * and a getter. onCreate runs the setup in a fixed order: key-value storage first, then the stored
 * install id, logging, a greenDAO session over a writable SQLite file, the WeChat API handle, the
 * OkGo HTTP client, JPush with two notification styles, an exception handler, crash reporting and
 * page-state management. A separate debug path, showPop, shows a floating circle, and a Handler
 * refreshes the circle every second from the Netty client's connection state.
 */
package com.elritra.ailove;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.kk.state.PageManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.elritra.ailove.db.DuckDBOpenHelper;
import com.elritra.ailove.db.greendao.DaoMaster;
import com.elritra.ailove.db.greendao.DaoSession;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.www.MoeUncauthtException;
import com.elritra.ailove.utils.HLog;
import com.mm.image.R;
import com.mysiga.lib.view.CircleTextView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.util.UUID;

import okhttp3.OkHttpClient;

public class MOEApplication extends Application {
    private DaoSession mDaoSession;

    /**
     * Set to this instance at the very start of onCreate, so code running later in the process can
     * reach the Application statically; it is null before that.
     */
    public static MOEApplication application;
    /**
     * Assigned by registToWX during onCreate, so it stays null until then.
     */
    public static IWXAPI mWxApi;
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // MMKV must be initialized before initUUID calls defaultMMKV, so these two calls cannot be
        // swapped.
        MMKV.initialize(this);
        initUUID();

        // 设置 log
        LogUtils.getConfig()
                .setBorderSwitch(false)
                .setLogHeadSwitch(true)
                .setStackOffset(1);

        DuckDBOpenHelper helper = new DuckDBOpenHelper(this, "moe-db-05.db", null);
        // getWritableDatabase opens or creates the file synchronously on the main thread, and the
        // session built from it is the one getDaoSession returns.
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoSession = new DaoMaster(db).newSession();
        MultiDex.install(this);
        registToWX();
        initOkGo();

        // 极光推送
        JPushInterface.init(this);
        jpushSet();

        new MoeUncauthtException().init(this);

        // bugly 崩溃信息 搜集
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 设置渠道
        CrashReport.setAppChannel(this, getString(R.string.app_name));

        // 初始化页面状态管理
        PageManager.initInApp(this);
    }


    /**
     * OkGo must be initialized before any OkGo request is made. The builder is left unchanged, so
     * the client keeps OkHttp's default timeouts.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //必须调用初始化
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())

                //全局统一设置缓存模式,不使用缓存
                .setCacheMode(CacheMode.NO_CACHE)

                //全局统一设置缓存时间,永不过期
                .setCacheTime(-1L)

                //全局统一设置超时重连次数,最差的情况会请求 4 次(一次原始请求,三次重连请求)
                .setRetryCount(3);
    }



    /**
     * A random UUID is generated only when the "ccid" key is absent. Later launches find the key
     * and keep the same value, so the id stays stable until the app's data is cleared.
     */
    private void initUUID(){
        MMKV kv = MMKV.defaultMMKV();
        if (!kv.contains("ccid")){
            String uuid = UUID.randomUUID().toString();
            kv.encode("ccid",uuid);
        }
    }


    /**
     * Registers two notification styles with JPush under ids 1 and 2. Id 1 uses the standard
     * layout with the default sound, vibration and light. Id 2 inflates a custom layout whose
     * icon, title and text views are passed by resource id.
     */
    private void jpushSet() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = com.signal.jinbei1317.R.drawable.app_icon;
        builder.notificationDefaults = Notification.DEFAULT_ALL;  // 设置为铃声、震动、呼吸灯闪烁都要
        JPushInterface.setPushNotificationBuilder(1, builder);
        CustomPushNotificationBuilder builder1 = new CustomPushNotificationBuilder(this, com.signal.jinbei1317.R.layout.customer_notitfication_layout,
                com.kk.state.R.id.icon, com.kk.state.R.id.title, com.kk.state.R.id.text);
        builder1.layoutIconDrawable = com.signal.jinbei1317.R.drawable.app_icon;
        builder1.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(2, builder1);
    }


    /**
     * Returns the session created in onCreate, or null if it is called before that point.
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HLog.e("app-life"," MOEApplication - onLowMemory  == " +getPackageName());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        HLog.e("app-life"," MOEApplication - onTerminate  == " +getPackageName());
        super.onTerminate();
    }

    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    }




    // 乱七八糟的测试类哦
    Handler handler = new Handler(){
        // Each message updates the circle and then posts the next message one second later. Once
        // showPop sends the first message, the loop runs for the life of the process on the main
        // thread that constructed the Application.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (tv != null){
                StringBuilder sb = new StringBuilder();
                NettyClient.ClientState state = ClientManager.getClient().getState();
                // Only the AUTH state counts as connected and turns the circle dark green. Every
                // other state shows red with the reconnecting text.
                if (state == NettyClient.ClientState.AUTH){
                    sb.append("已连接");
                    tv.setCircleBackgroundColor(Color.parseColor("#006400"));
                }else {
                    sb.append("正在重连..");
                    tv.setCircleBackgroundColor(Color.RED);
                }
                tv.setText(sb.toString());
            }
            handler.sendEmptyMessageDelayed(0,1000);
        }
    };

    /**
     * This is null until showPop runs. The null check there makes repeated calls do nothing, so
     * only one window and one refresh loop ever exist.
     */
    CircleTextView tv;
    public void showPop(){
        if (tv != null){
            return;
        }
        tv = new CircleTextView(this);
        tv.setTextColor(Color.WHITE);
        tv.setCircleBackgroundColor(Color.GREEN);
        // Builds a 100 by 100 window at x 0, y 100 that stays visible on the desktop outside the
        // app.
        FloatWindow.with(getApplicationContext())
                .setView(tv)
                .setWidth(100)
                .setHeight(100)
                .setX(0)
                .setY(100)
                .setDesktopShow(true)
                .setViewStateListener(mViewStateListener)
                .setPermissionListener(mPermissionListener)
                .build();
        // Starts the refresh loop immediately instead of waiting a second.
        handler.sendEmptyMessage(0);
    }

    /**
     * Only logs whether the overlay permission request succeeded or failed; nothing else reacts to
     * the outcome.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d("TAG", "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d("TAG", "onFail");
        }
    };

    /**
     * Each callback only logs the window event under the tag "TAG" and changes no state.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d("TAG", "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d("TAG", "onShow");
        }

        @Override
        public void onHide() {
            Log.d("TAG", "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d("TAG", "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d("TAG", "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d("TAG", "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d("TAG", "onBackToDesktop");
        }
    };

}
