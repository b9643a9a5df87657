/*
 * Hosts the tabbed screen for publishing or editing a carpool trip, filling in the base tab
 * class's initTabViews and initHeaderViews hooks. It owns the shared carPool trip and the flags
 * that child tabs such as CarInfoActivity read and clear. initTabViews loads a trip passed in the
 * intent, sets the driver or passenger role and builds the route list for the selection dialog. It
 * writes to roleLabel, which only initHeaderViews creates, so the header must be built first.
 * finishWithResult broadcasts the finished trip and closes the screen.
 */
package cn.com.talreria.carpool.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolDao;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.Session;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.RoutePoint;

import java.util.ArrayList;

/**
 * 合乘窗口
 * 
 */
public class CarPoolActivity extends TabActivity {
    public SelectionTarget routeHelper;

    public CarPoolTrip carPool = new CarPoolTrip();
    /**
     * hasPendingEdit tells child tabs to load their fields from carPool once. The three saved-trip
     * flags are set together when the intent carries a trip.
     */
    public boolean hasSavedPool, hasPendingEdit, hasRouteExtra, hasCar, isEditHistory;

    // 能否编辑，提供给其它Activity
    public boolean canEdit = true;

    /**
     * This is an index into routeNames, where 0 is the "new carpool" entry inserted in
     * initTabViews.
     */
    public int selectedRoute = 0;
    ArrayList routeList;
    String[] routeNames;

    private LinearLayout titleBar;
    private Button routeButton;
    private TextView roleLabel;

    public void onCreate(Bundle savedInstanceState) {
        noTitleBar = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    final void initTabViews() {
        // 修改过去的拼车记录
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("carPool")) {
                carPool = (CarPoolTrip) intent.getSerializableExtra("carPool");
                // 设置站点类型：起点 0、途经点 1、终点 2
                CarPoolTrip pool = carPool;
                // Points are tagged only when there are at least two. For example, 4 points get
                // index 0, 1, 1, 2. With 0 or 1 point the indexes are left as they are.
                if (pool.getRoute() != null && pool.getRoute().getPoints() != null
                        && pool.getRoute().getPoints().size() >= 2) {
                    for (int i = 0; i < pool.getRoute().getPoints().size(); i++) {
                        RoutePoint point = (RoutePoint) pool.getRoute().getPoints().get(i);

                        if (i == 0) {
                            point.index = 0;
                        } else if (i == pool.getRoute().getPoints().size() - 1) {
                            point.index = 2;
                        } else
                            point.index = 1;
                    }
                }
                hasSavedPool = true;
                hasPendingEdit = true;
                hasRouteExtra = true;
            }

            // 是否编辑
            isEditHistory = intent.getBooleanExtra("isEditHistory", false);
            // A trip opened from history is read-only for the other tabs.
            canEdit = !isEditHistory;

            // 是否是车主
            hasCar = intent.getBooleanExtra("hasCar", false);
            // A missing "hasCar" extra defaults to false, so the trip becomes a passenger trip.
            // The same flag picks which saved trips are queried below (1 for driver, 0 for
            // passenger).
            if (hasCar) {
                roleLabel.setText("我开车");
                carPool.setPoolType("master");
            } else {
                roleLabel.setText("我搭车");
                carPool.setPoolType("passenger");
            }
        }

        // 获取用户编辑过的发布信息
        routeList = CarPoolDao.queryCarPools(Session.getUserId(),
                hasCar ? 1 : 0);
        // Putting the new-trip entry first shifts each saved trip up one position, so dialog
        // choice i > 0 is routeList element i.
        routeList.add(0, new CarPoolTrip("新建拼车"));
        routeNames = RideUtils.toStringArray(routeList);
    }

    @Override
    final void initHeaderViews() {
        titleBar = new LinearLayout(this);
        // Sizes are design units times the screen scale. For example, a height of 100 at
        // scaleHeight 1.5 becomes 150 px, and the int cast truncates any fraction.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * AppConfig.scaleHeight)));
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundResource(R.drawable.bg_head_orange);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);

        // 后退按钮
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (128 * AppConfig.scaleWidth),
                (int) (60 * AppConfig.scaleHeight));
        param.setMargins(5, 0, 0, 0);
        Button backButton = new Button(this);
        backButton.setId(0);
        backButton.setBackgroundResource(R.drawable.btn_title_back);
        backButton.setLayoutParams(param);
        backButton.setOnClickListener(new CarPoolBackClickListener(this));

        titleBar.addView(backButton);

        // 分隔
        View vWeight = new View(this);
        // The zero-width, weight-1 spacer takes up the free width, pushing the route button to the
        // right edge.
        vWeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(vWeight);

        // 路线选择
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (200 * AppConfig.scaleWidth),
                (int) (64 * AppConfig.scaleHeight));
        layoutParams.setMargins(0, 0, 5, 0);

        routeButton = new Button(this);
        routeButton.setId(1);
        routeButton.setBackgroundResource(R.drawable.btn_select_route);
        routeButton.setLayoutParams(layoutParams);
        routeButton.setOnClickListener(new RouteButtonClickListener(this));

        titleBar.addView(routeButton);

        // The back and route buttons go in headerBottom, and the centred role label goes in
        // headerTop.
        headerBottom.addView(titleBar);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * AppConfig.scaleHeight)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);//居中
        
        roleLabel = new TextView(this);
        roleLabel.setText("我开车");
        roleLabel.setTextColor(Color.WHITE);
        roleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        roleLabel.setTypeface(Typeface.create("宋体", Typeface.BOLD));
        roleLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(roleLabel);

        headerTop.addView(linearLayout);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The base class gets the first chance at every key. Only keys it doesn't consume reach
        // the switch below.
        if (super.onKeyDown(keyCode, event)) {
            return true;
        }

        // The search key leaves ok true, so it is consumed. Back is consumed after asking for
        // confirmation rather than closing at once.
        boolean ok = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            break;

        case KeyEvent.KEYCODE_BACK:
            confirmExit();
            break;

        default:
            ok = super.onKeyDown(keyCode, event);
            break;
        }
        return ok;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 二次确定退出拼车
     */
    public final void confirmExit() {
        // The negative button has a null listener, so it only dismisses the dialog. Closing is
        // handled by CarPoolExitListener.
        new AlertDialog.Builder(this).setMessage("系统不会保存已填写的信息，确定关闭？").setPositiveButton("确定", new CarPoolExitListener(this)).setNegativeButton(
                "取消", null).create().show();
    }

    /**
     * 选择线路
     */
    final void showRouteDialog() {
        // Passing selectedRoute pre-checks the route currently chosen.
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("请选择线路：")
                .setSingleChoiceItems(routeNames, selectedRoute, new CarPoolDialogListener(this)).create().show();
    }

    /**
     * 提交拼车信息
     */
    public final void finishWithResult(ArrayList carList) {
        try {
            Intent intent = new Intent("BROADCAST_SHOW_CARPOOL_RESULT");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());

            intent.putExtra("carPoolList", carList);
            intent.putExtra("carPool", carPool);
            sendBroadcast(intent);
            // The stale flags make screens that read history and trade counts reload them after
            // this trip is published.
            SesameApp sApp = ((SesameApp) getApplication());
            sApp.historyStale = true;
            sApp.tradeCountsStale = true;
            finish();
        } catch (Exception e) {
            // finish() sits inside the try, so on an exception the screen stays open and only the
            // log records the failure.
            Log.e("[CarPoolActivity][finishWithCarPoolResult]", e.getMessage(), e);
        }
    }
}
