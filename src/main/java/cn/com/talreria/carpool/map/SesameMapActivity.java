/*
 * Main map screen for car pooling: it starts the Baidu map through the manager kept on the shared
 * SesameApp, wires the toolbar buttons for location, zoom, passenger/driver role and search, and
 * draws match results as a MatchResultOverlay. Searches go through CarPoolApi with callback
 * objects. The results are read back in onResume from fields of the parent MainActivity
 * (hasResults, matchResults, searchParams), which then replaces the overlay and zooms the map to
 * the search radius. The manager is stopped in onPause and started again in onCreate or a later
 * onResume. The back key unwinds state in this order: selected result, result overlay, then tab 1.
 */
package cn.com.talreria.carpool.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talreria.carpool.AppConfig;
import cn.com.talreria.carpool.CarPoolApi;
import cn.com.talreria.carpool.MapStateListener;
import cn.com.talreria.carpool.R;
import cn.com.talreria.carpool.RideUtils;
import cn.com.talreria.carpool.TouchHandler;
import cn.com.talreria.carpool.activity.DetailInfoActivity;
import cn.com.talreria.carpool.activity.MainActivity;
import cn.com.talreria.carpool.activity.MapErrorListener;
import cn.com.talreria.carpool.activity.SesameApp;
import cn.com.talreria.carpool.bean.CarPoolTrip;
import cn.com.talreria.carpool.bean.Route;
import cn.com.talreria.carpool.bean.RoutePoint;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MyLocationOverlay;

/**
 * 主地图界面
 */
public class SesameMapActivity extends MapActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,MapStateListener{
	/**
	 * 应用实例
	 */
    SesameApp app = SesameApp.instance;

    /**
     * 手势
     */
    TouchHandler touchHelper;

    /**
     * 控件集合
     */
    CarPoolMapPanel mapViews;
    /**
     * 位置层
     */
    MyLocationOverlay myLocationOverlay;

    /**
     * 结果层
     */
    MatchResultOverlay searchResultOverlay;

    /**
     * 默认搜索范围
     */
    int timeRangeIndex=3;
    
    /**
     * Like timeRangeIndex, this is passed as the pre-checked item of its single-choice dialog.
     */
    int distanceRangeIndex=3;

    MapController mapController;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map);
        Log.i("[SesameMapActivity]","create SesameMapActivity");

        // The manager sits on the app instance, so it is created and initialised once and reused
        // by later instances of this activity. start() runs on every create.
        if (this.app.mapManager == null) {
            this.app.mapManager = new BMapManager(this.getApplication());
            this.app.mapManager.init("YOUR_BAIDU_MAP_KEY", new MapErrorListener());
        }
        this.app.mapManager.start();
        super.initMapActivity(this.app.mapManager);
        this.mapViews = new CarPoolMapPanel(this);
        try{
            this.mapViews.mapView.setBuiltInZoomControls(false);
            this.mapViews.mapView.setOnTouchListener(this);

            // A Handler created here posts to the UI thread; EnableLocationTask runs 2000 ms after
            // onCreate.
            Handler handler= new Handler();
            //推后2秒执行
            handler.postDelayed(new EnableLocationTask(this), 2000);
            this.mapController = this.mapViews.mapView.getController();
            // The start centre is app.defaultLocation. The location button overwrites it with the
            // current fix, so later map instances open at that point.
            this.mapController.setCenter(this.app.defaultLocation);
            this.mapController.setZoom(12);
         }catch(Exception ex){
             Log.e("[SesameMapActivity][initMapView]", ex.getMessage(), ex);
         }
         this.touchHelper = new TouchHandler(this);
         this.touchHelper.setHandler(new Handler());
         //获取主布局activity
         if(this.getParent() instanceof MainActivity){
             mainActivity=(MainActivity)this.getParent();
         }
    }

    /**
     * 是否已经 resume 过
     */
    private boolean hasResumed;
    /**
     * Parent tab host whose fields (currentTab, selectedCarPool, matchResults, hasResults,
     * resultsReady, searchParams, arrowButton) carry the state this screen shares with the other
     * tabs.
     */
    MainActivity mainActivity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.map_btnLocation:
            //获得我的位置
            try{
                // With no fix yet, runOnFirstFix queues CenterLocationTask for the first fix. With
                // a fix, the map animates there and the point is stored as the app's default
                // location.
                if (this.myLocationOverlay.getMyLocation() == null) {
                    Toast.makeText(this, "正在等待定位, 请稍候...", Toast.LENGTH_LONG).show();
                    this.myLocationOverlay.runOnFirstFix(new CenterLocationTask(this));
                } else {
                    this.mapController.animateTo(this.myLocationOverlay.getMyLocation());
                    this.app.defaultLocation = this.myLocationOverlay.getMyLocation();
                }
            }catch(Exception ex){
                Log.e("[SesameMapActivity][myLocation]",ex.getMessage(),ex);
            }
            break;
        case R.id.map_btnZoomIn:
            this.mapController.zoomIn();
            break;
        case R.id.map_btnZoomOut:
            this.mapController.zoomOut();
            break;
        case R.id.map_btnPassenger:
            /**
             * 切换为乘客
             */
            this.mapViews.passengerButton.setEnabled(false);
            this.mapViews.driverButton.setEnabled(true);
            break;
        case R.id.map_btnDriver:
            /**
             * 切换为车主
             */
            this.mapViews.driverButton.setEnabled(false);
            this.mapViews.passengerButton.setEnabled(true);
            break;
        // In tab 1 the search uses the parent's selected trip id with the configured expiry and
        // radius. In any other tab a placeholder trip is built at the map centre and searched by
        // coordinates.
        case R.id.map_btnSearchCarPool:
            /**
             * 查询
             */
            if(this.mainActivity.currentTab == 1){
                //按选中的拼车查询
                CarPoolApi.searchMatchesInRange(this,new TripSearchCallback(this),this.mainActivity.selectedCarPool.getId(), 
                        AppConfig.expireMinutes, AppConfig.searchRadius,0);
            }else{
                //指定坐标查询
                GeoPoint point = this.mapViews.mapView.getMapCenter();
                // isDriver is true while the driver button is still enabled, that is, after the
                // passenger button was pressed. A passenger's search therefore gets poolType
                // "master" and a driver's gets "passenger".
                boolean isDriver = this.mapViews.driverButton.isEnabled();
                //-100表示伪造的ID
                Route route = new Route();
                // The route and the trip both get id -100. The details view later receives
                // isNearByCarPool true when the parent's selected trip has this id.
                route.setId(-100);
                route.getPoints().add(new RoutePoint(point));
                CarPoolTrip carPool = new CarPoolTrip();
                carPool.setId(-100);
                carPool.setRoute(route);
                carPool.setPoolType(isDriver?"master":"passenger");
                // E6 values are degrees times one million, so dividing by 1E06 gives degrees; for
                // example, a longitudeE6 of 116404000 gives 116.404.
                CarPoolApi.searchByLocation(this, new LocationSearchCallback(this, carPool),
                        (float)point.getLongitudeE6() / 1E06, (float)point.getLatitudeE6() / 1E06,
                        this.mapViews.driverButton.isEnabled(), 0);
            }
            break;
        // The arrow and the text open the same dialog. The current index is pre-checked and
        // TimeRangeClickListener receives the chosen item.
        case R.id.map_tvTime:
        case R.id.map_tvTime_arrow:
            //选择搜索的时间范围
            AlertDialog dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("请选择时间范围")
                .setSingleChoiceItems(R.array.carpool_search_time_range, this.timeRangeIndex, new TimeRangeClickListener(this))
                .create();
            dialog.show();
            break;
        case R.id.map_tvDistance:
        case R.id.map_tvDistance_arrow:
            //选择搜索的地点范围
            dialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("请选择距离范围")
                .setSingleChoiceItems(R.array.carpool_search_distance_range, this.distanceRangeIndex, new DistanceRangeClickListener(this))
                .create();
            dialog.show();
            break;
        case R.id.map_tvHistory:
        case R.id.map_tvHistory_arrow:
            mainActivity.showTab(1);
            break;
        case R.id.carpool_result_select_llytContent:
        case R.id.carpool_result_select_imgvUser:
        case R.id.carpool_result_select_btnArrow:
            try{
                //查看详细信息
                Intent intent = new Intent(this, DetailInfoActivity.class);
                // The remark of the panel's selected trip is overwritten with the parent's
                // selected trip id as text before it is passed on. Any exception, such as a
                // missing selection, skips opening the details and is swallowed.
                CarPoolMapPanel.selectedCarPool.setRemark(mainActivity.selectedCarPool.getId()+"");
                intent.putExtra("carPool", CarPoolMapPanel.selectedCarPool);
                intent.putExtra("isNearByCarPool", mainActivity.selectedCarPool.getId() == -100);
                startActivity(intent);
            }catch(Exception ex){}
            break;
        case R.id.carpool_result_select_btnCarpool:
            //仅检查登录
            SesameApp.requireLogin();
            break;
        case R.id.carpool_result_select_btnToChat:
            //发送信息给TA
            try{
                if(!SesameApp.requireLogin()){
                    final CarPoolMapPanel panel = this.mapViews;
                    // The message box is prefilled from buildShareMessage, and uid is the trip
                    // owner's id as text. The send, cancel and dismiss listeners all get the
                    // panel; the send listener also gets the edit box and the uid.
                    String msg = RideUtils.buildShareMessage(CarPoolMapPanel.selectedCarPool);
                    final String uid = CarPoolMapPanel.selectedCarPool.user.getId()+"";
                    final View msgView = LayoutInflater.from(this).inflate(R.layout.send_msg, null, false);
                    final EditText msgEditText = (EditText)msgView.findViewById(R.id.send_msg_etMsg);
                    msgEditText.setText(msg);
                    DialogInterface.OnCancelListener cancelListener = new DismissCancelListener(panel);
                    DialogInterface.OnClickListener dismissListener = new DismissClickListener(panel);
                    AlertDialog msgDialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("发送信息给TA：")
                        .setView(msgView)
                        .setPositiveButton("发送", new SendMessageClickListener(panel, msgEditText, this, uid))
                        .setNegativeButton("取消", dismissListener)
                        .setOnCancelListener(cancelListener)
                        .create();
                    msgDialog.show();
                }
            }catch(Exception ex){}
            break;
        case R.id.carpool_result_select_btnDailPhone:
            //拨打TA的电话
            if (CarPoolMapPanel.selectedCarPool != null) {
                String content = RideUtils.getContact(CarPoolMapPanel.selectedCarPool);
                // ACTION_CALL starts the call directly instead of opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Uri uri = Uri.parse("tel:" + content);
                startActivity(new Intent(Intent.ACTION_CALL, uri));
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The soft keyboard follows focus: it is hidden when the view loses focus and shown when
        // the view gains it.
        if (!hasFocus) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            imm.showSoftInput(v, 0);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Each event goes first to the gesture helper and then to the map view. Returning true
        // marks the event as consumed.
        this.touchHelper.onTouchEvent(e);
        this.mapViews.mapView.onTouchEvent(e);
        return true;
    }

    /**
     * 返回时收起工具栏或隐藏选中结果
     */
    @Override
    public final boolean onTap(){
        // A tap first collapses the toolbar when it is visible; otherwise it hides the selected
        // result.
        if(mainActivity != null){
            if(this.mapViews.toolBar.getVisibility() == View.VISIBLE){
                this.mapViews.toggleToolBar(mainActivity.arrowButton);
            }else{
                CarPoolMapPanel.hideCarPoolResult();
            }
        }
        return false;
    }

    /**
     * 清空匹配结果
     */
    final void clearCarpoolResults() {
        // Clearing matchResults means the hasResults && matchResults check in onResume has nothing
        // to redraw.
        CarPoolMapPanel.hideCarPoolResult();
        searchResultOverlay = null;
        mainActivity.matchResults = null;
        mainActivity.resultsReady = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            /**
             * 返回键.依次隐藏选中结果、询问清空匹配结果、退出路线模式,
             * 否则将事件传递到上级
             */
            try{
                // A true return from hideCarPoolResult ends the back handling: the empty branch
                // falls through to return true.
                if(CarPoolMapPanel.hideCarPoolResult()){
                }else if(searchResultOverlay != null && mapViews.mapView.getOverlays().contains(searchResultOverlay)){
                    // The overlay is cleared only after confirmation, through
                    // RemoveOverlayClickListener. Cancel leaves everything as it was.
                    AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("确定清空匹配结果？")
                        .setPositiveButton("确定", new RemoveOverlayClickListener(this))
                        .setNegativeButton("取消",null)
                        .create();
                    dialog.show();
                }else if(mainActivity.currentTab == 1){
                  //退回原始状态
                    mainActivity.currentTab = 0;
                    mapViews.setSearchMode(mainActivity.currentTab);
                }else{
                    // When there is nothing left to unwind, false leaves the back key unconsumed.
                    // The same happens after a logged exception.
                    return false;
                }
                return true;
            }catch(Exception ex){
                Log.e("[SesameMapActivity][onKeyDown][KEYCODE_BACK]", ex.getMessage(), ex);
            }
            return false;
        case KeyEvent.KEYCODE_SEARCH:
            /**
             * 搜索键
             */
            if(mainActivity!=null)
                mapViews.toggleToolBar(mainActivity.arrowButton);
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        try{
            // Location updates stop and the shared manager is stopped while paused; onResume
            // starts both again.
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
        }catch(Exception ex){
            Log.e("[SesameMapActivity][onPause]", ex.getMessage(), ex);
        }
        if (this.app.mapManager != null) {
            this.app.mapManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try{
            // The first resume follows onCreate, which has already started the manager, so only
            // the flag is set. Later resumes restart the manager, rebind the map activity (an
            // IllegalStateException there is ignored) and re-enable location.
            if (this.hasResumed) {
                if (this.app.mapManager != null) {
                    this.app.mapManager.start();
                    try{
                        this.mapViews.mapView.removeAllViews();
                        super.initMapActivity(this.app.mapManager);
                    }catch(IllegalStateException ex){
                    }
                }
                if (this.myLocationOverlay != null) {
                    this.myLocationOverlay.enableMyLocation();
                }
            } else {
                this.hasResumed = true;
            }
            // The result view is re-attached and the title listener is reset on each resume,
            // because the parent's title bar is shared with the other tabs.
            if(mainActivity != null){
                mapViews.attachResultView();
                mainActivity.setTitleClickListener(new TitleBarClickListener(this));
                if(mainActivity.hasResults && mainActivity.matchResults != null){
                    try{
                        //显示结果
                        mainActivity.hasResults = false;
                        // An old overlay is hidden and removed before a new one is built, so only
                        // one result layer remains on the map.
                        if(searchResultOverlay!=null){
                            CarPoolMapPanel.hideCarPoolResult();
                            mapViews.mapView.getOverlays().remove(searchResultOverlay);
                            mapViews.mapView.invalidate();
                        }
                        mapViews.setSearchMode(mainActivity.currentTab);
                        // With no matches a toast is shown and the toolbar is opened if it is
                        // hidden. With matches the toolbar is collapsed, the new overlay is added
                        // and the map is centred on the search point.
                        if(mainActivity.matchResults.size()==0){
                            //没有结果
                            Toast.makeText(this, getResources().getString(R.string.tip_carpool_result_is_null), Toast.LENGTH_LONG).show();
                            if(mapViews.toolBar.getVisibility() == View.GONE){
                                mapViews.toggleToolBar(mainActivity.arrowButton);
                            }
                        }else{
                            if(mapViews.toolBar.getVisibility() == View.VISIBLE){
                                mapViews.toggleToolBar(mainActivity.arrowButton);
                            }
                            Drawable icon = getResources().getDrawable(R.drawable.bubble_small);
                            searchResultOverlay = new MatchResultOverlay(this, icon, mainActivity.matchResults, mainActivity.searchParams);
                            mapViews.mapView.getOverlays().add(searchResultOverlay);
                            this.mapController.animateTo(mainActivity.searchParams.toGeoPoint());
                            // Both spans come from twice the search radius in metres. For example,
                            // a radius of 5000 gives 10000 * 1000 / 85.39 = 117109 for the second span.
                            this.mapController.zoomToSpan(RideUtils.metersToE6(AppConfig.searchRadius * 2), (int) (AppConfig.searchRadius * 2 * 1000.0 / 85.39));
                            Toast.makeText(this, "匹配到" + mainActivity.matchResults.size() + "个结果.", Toast.LENGTH_LONG).show();
                        }
                    }catch(Exception ex){
                        Log.e("[SesameMapActivity][showCarPoolResult]",ex.getMessage(),ex);
                    }
                }
            }
        }catch(Exception ex){
            Log.e("[SesameMapActivity][onResume]", ex.getMessage(), ex);
        }
        super.onResume();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Each MapStateListener drag and multi-touch callback returns false and does nothing else.
     */
    @Override
    public final boolean onDrag() {
        return false;
    }

    @Override
    public final boolean onDragEnd() {
        return false;
    }

    @Override
    public final boolean onMultiTouchDown() {
        return false;
    }

    @Override
    public final boolean onMultiTouchMove() {
        return false;
    }

    @Override
    public final boolean onMultiTouchUp() {
        return false;
    }

  }
