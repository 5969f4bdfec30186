/*
 * Shows a summary of the game line cities passed in the launching intent, with the straight-line
 * distance from the start address to the end address and a date picker. The cities, dates and
 * addresses read in onCreate feed the overview list adapter. Picking a date in the popup updates
 * both the header text and that adapter's date. The share button snapshots the container view to a
 * PNG and passes its path, with a title built from the distance, to a share dialog fragment.
 */
package com.belrorel.souge.ui.gameLine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrorel.souge.R;
import com.belrorel.souge.base.BaseActivity;
import com.belrorel.souge.bean.base.MapAddress;
import com.belrorel.souge.bean.game.GameLineCity;
import com.belrorel.souge.bean.game.GameLineCityWeather;
import com.belrorel.souge.model.TaskManager;
import com.belrorel.souge.ui.gameLine.adapter.GameLineDateItemAdapter;
import com.belrorel.souge.ui.gameLine.adapter.GameLineOverviewItemAdapter;
import com.belrorel.souge.ui.gameLine.fragment.ShareGameLineWithImageDialogFragment;
import com.belrorel.souge.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

public class GameLineOverviewActivity extends BaseActivity{
    private ArrayList<GameLineCity> cities;
    private TextView dateView;
    private TextView distanceView;
    private RecyclerView recyclerView;
    private List<String> dates;
    private EasyPopup easyPopup;
    private GameLineOverviewItemAdapter gameLineOverviewItemAdapter;
    private MapAddress mapAddressStart;
    private MapAddress mapAddressEnd;
    private View container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_line_overview);
        setWhiteStatusBar();
        setBackListener();
        setCustomTitle("赛线概览");
        // The "data", "start" and "end" extras must all be present. The city list must also be
        // non-empty, since cities.get(0) is read next.
        cities = (ArrayList<GameLineCity>) getIntent().getExtras().get("data");
        mapAddressStart = (MapAddress) getIntent().getExtras().get("start");
        mapAddressEnd = (MapAddress) getIntent().getExtras().get("end");
        dates = new ArrayList<>();
        // The selectable dates come only from the first city's forecast list. If that list is
        // empty, the dates.get(0) calls below throw.
        for (GameLineCityWeather data:cities.get(0).weatherForecastDTOList){
            dates.add(data.date);
        }
        container = findViewById(R.id.container);
        dateView = findViewById(R.id.date);
        distanceView = findViewById(R.id.distance);
        dateView.setText(dates.get(0));
        // DistanceUtil returns metres, and the int cast truncates the kilometre value. For
        // example, 12,800 m shows as 12km. The same truncated figure is reused in the share title.
        double distance = DistanceUtil.getDistance(new LatLng(mapAddressStart.latitude,mapAddressStart.longitude),
                new LatLng(mapAddressEnd.latitude, mapAddressEnd.longitude));
        distanceView.setText("总空距："+((int)(distance /1000))+"km");
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the first date so that the list matches the date shown in
        // dateView.
        gameLineOverviewItemAdapter = new GameLineOverviewItemAdapter(cities,dates.get(0));
        recyclerView.setAdapter(gameLineOverviewItemAdapter);
        // initViews receives the inflated popup layout and wires its date list through
        // initEasyPopupItem.
        easyPopup = EasyPopup.create().setContentView(this, R.layout.pop_game_line_date_select)
                .setAnimationStyle(R.style.RightTop2PopAnim)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {
                        initEasyPopupItem(view);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                }).apply();
        // Clearing the selected state here pairs with setSelected(true) in the date click handler,
        // so the header loses its highlight however the popup is closed.
        easyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateView.setSelected(false);
            }
        });
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateView.setSelected(true);
                showPop(v);
            }
        });
        findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(GameLineOverviewActivity.this, "home_linetool_search_share");
                // The snapshot file is written before the dialog is created, and its path is
                // passed in the "string" argument.
                String imagePathShared = shareImage();
                // A logged-in user's nickname is prefixed to the title. Otherwise only the
                // kilometre figure is used.
                String name = TaskManager.getInstance().isLogin()?
                        TaskManager.getInstance().getUser().nickName+"的"+((int)(distance /1000))+"公里训放":((int)(distance /1000))+"公里训放";
                ShareGameLineWithImageDialogFragment myFragment = new ShareGameLineWithImageDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("name",name);
                bundle.putString("string",imagePathShared);
                myFragment.setArguments(bundle);
                myFragment.show(getSupportFragmentManager().beginTransaction(),"share_fragment");
            }
        });
    }

    private void initEasyPopupItem(View view){
        RecyclerView dateRecycler = view.findViewById(R.id.dates);
        dateRecycler.setLayoutManager(new LinearLayoutManager(this));
        GameLineDateItemAdapter gameLineDateItemAdapter = new GameLineDateItemAdapter(dates);
        gameLineDateItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The header text and the adapter date are set from the same list item, which
                // keeps them in step. notifyDataSetChanged then redraws every row for the new
                // date.
                dateView.setText((String) adapter.getData().get(position));
                gameLineOverviewItemAdapter.setDate((String) adapter.getData().get(position));
                gameLineOverviewItemAdapter.notifyDataSetChanged();
                easyPopup.dismiss();
            }
        });
        dateRecycler.setAdapter(gameLineDateItemAdapter);
    }

    private void showPop(View v){
        easyPopup.showAtAnchorView(v,2, 0,0,-30 );
    }

    private String shareImage(){
        // The millisecond timestamp gives each share its own file in the app's external "share"
        // directory.
        String imagePath = getExternalFilesDir("share") + "/game_line_map_" + System.currentTimeMillis()+ ".png";
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();
        // The crop drops the bottom padding strip. For example, a measured height of 1200 with 48
        // padding yields 1152 rows. The crop has to be taken before the cache is disabled and
        // destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(container.getDrawingCache(),
                0, 0, container.getMeasuredWidth(), container.getMeasuredHeight() - container.getPaddingBottom());
        container.setDrawingCacheEnabled(false);
        container.destroyDrawingCache();
        // The returned path is the one passed to ImageUtils.save, regardless of what the save
        // does.
        ImageUtils.save(bitmap, imagePath, Bitmap.CompressFormat.PNG);
        return imagePath;
    }
}
