/*
 * Lets the user pick a city from an alphabetical list and records the choice. The list is fetched
 * from the server, and the bundled raw file is used when the request fails or its string cannot be
 * parsed as JSON. Both sources end in buildCityList, which prepends fixed hot-city entries,
 * appends the letter groups to the shared cities list, and schedules a delayed handler message
 * that refreshes the adapter. The side bar jumps to a letter's first row. Tapping a row stores
 * that city, posts a SelectCityEvent and closes the screen.
 */
package com.calsalio.cbeauty.activity.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.SortAdapter;
import com.calsalio.cbeauty.api.AppCommonApi;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.WeakHandler;
import com.calsalio.cbeauty.manager.CityLocationManager;
import com.calsalio.cbeauty.model.CityLocationModel;
import com.calsalio.cbeauty.model.event.SelectCityEvent;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.sortlistview.SideBar;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCityListActivity extends BaseCbueatyActivity {

    private RelativeLayout cityLayout;
    ListView cityListView;
    EmptyView emptyView;
    SortAdapter sortAdapter;
    //城市名称列表
    List<CityLocationModel> cities = new LinkedList<>();
    private TextView cityDialogView;
    private SideBar sideBar;
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs about 1.5 seconds after buildCityList finishes, and is the only place the
            // adapter is told that cities changed.
            hideLoading();
            sortAdapter.notifyDataSetChanged();
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city_list_layout);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        getTitleBar().setTitleText(getString(R.string.select_city_list));
        getTitleBar().showBackButton();
        cityLayout = (RelativeLayout) findView(R.id.cb_city_rel);

        cityListView = (ListView) findView(R.id.cb_city_list);
        cityDialogView = (TextView) findView(R.id.cb_city_dialog);
        sideBar = (SideBar) findView(R.id.cb_city_sidebar);
        emptyView = (EmptyView) findView(R.id.empty_view);
    }

    @Override
    protected void initData() {
        emptyView.setContentView(cityLayout);
        // The error view calls initData by name on this activity; initData only sets the content
        // view again.
        emptyView.setErrorClickListener(this, "initData");
    }

    @Override
    protected void initListener() {
        sideBar.setIndicatorDialog(cityDialogView);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // -1 is treated as no row for that letter, and the list is left where it is.
                if (position != -1) {
                    cityListView.setSelection(position);
                }
            }
        });
        // Created here, before fetchCityList, so the handler message sent by buildCityList always
        // finds a non-null adapter.
        sortAdapter = new SortAdapter(context, cities);
        cityListView.setAdapter(sortAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cities directly, the same list the adapter was built with,
                // hot-city rows included.
                CityLocationManager.setLocatedCity(cities.get(position));
                EventBus.getDefault().post(new SelectCityEvent());
                finish();
            }
        });
        emptyView.showLoading();
        fetchCityList();
    }

    final void loadLocalCityList() {
        emptyView.showContent();
        // The raw resource is expected to hold the letter map under a "data" key, unlike the
        // server string.
        readCityStream(getResources().openRawResource(R.raw.citylist));
    }

    private void fetchCityList() {
        AppCommonApi.getCityList(new ICallback<String>() {

            @Override
            public void onSuccess(String data, int id) {
                handleCityList(data, id);
            }

            // The server string is parsed as the letter map itself, unlike the local file, which
            // nests it under "data". If the string cannot be parsed, the bundled list is loaded
            // instead.
            public void handleCityList(String cityList, int id) {
                emptyView.showContent();
                // A null string builds nothing and sends no handler message, so the adapter is
                // never notified.
                if (cityList != null) {
                    JSONObject object = null;
                    LogUtils.log("cityList::" + cityList.toString());
                    try {
                        object = new JSONObject(cityList.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadLocalCityList();
                        return;
                    }
                    buildCityList(object);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, int id) {
                loadLocalCityList();
            }
        });
    }

    /**
     * Reads the whole stream into a string 1024 bytes at a time. The bytes are decoded once at the
     * end with the default charset. The stream is never closed here.
     */
    private void readCityStream(InputStream inputStream) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        int read = -1;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream cityListStr = new ByteArrayOutputStream();
        try {
            read = bis.read(buffer);
            while (read != -1) {
                cityListStr.write(buffer, 0, read);
                read = bis.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            JSONObject jObject = new JSONObject(cityListStr.toString());
            buildCityList(jObject.getJSONObject("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildCityList(JSONObject cityList) {
        // Inserting at index 0 keeps the hot cities ahead of any rows already in the list.
        cities.addAll(0, createHotCityList());
        try {
            char beginLetter = 'a';
            // 26 letters minus the four excluded ones means 22 keys are read. getJSONArray throws
            // when a key is absent, which skips every later letter while keeping the rows already
            // added.
            for (; beginLetter <= 'z'; beginLetter++) {
                String letter = "" + beginLetter;
                if (isExcludedLetter(letter)) {
                    continue;
                }
                JSONArray array = cityList.getJSONArray(letter);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    CityLocationModel cityMode = new CityLocationModel();
                    cityMode.setCity(json.getString("cityName"));
                    // The group index is the upper-case key, so rows from "a" get index "A" for
                    // the side bar lookup.
                    cityMode.setCityIndex(letter.toUpperCase());
                    cityMode.setEnglishName(json.getString("cityEnglishName"));
                    // The numeric code is read as an int and stored as a string; a non-numeric
                    // value throws and ends the loop.
                    cityMode.setCityCode(json.getInt("code") + "");
                    cities.add(cityMode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when parsing stopped partway, so whatever rows were added are still shown.
        handler.sendEmptyMessageDelayed(1, 1500L);
    }

    private CityLocationModel createShenzhenModel() {
        CityLocationModel szModel = new CityLocationModel();
        szModel.setCity(getResources().getString(R.string.shenzhen));
        // Uses its own "##" index and carries no city code or English name, unlike the hot-city
        // rows.
        szModel.setCityIndex("##");
        return szModel;
    }

    private List<CityLocationModel> createHotCityList() {
        List<CityLocationModel> hotList = new LinkedList<>();
        hotList.add(createShenzhenModel());
        // Each list build sets the located city to a fresh Shenzhen placeholder, so a later row
        // tap is what replaces it.
        CityLocationManager.setLocatedCity(createShenzhenModel());
        CityLocationModel hotcity = new CityLocationModel();
        hotcity.setCityIndex("☆");
        hotcity.setCityCode("101280601");
        hotcity.setCity(getString(R.string.shenzhen));
        hotcity.setEnglishName("shenzhen");
        hotList.add(hotcity);
        hotcity = new CityLocationModel();
        hotcity.setCityIndex("☆");
        hotcity.setCityCode("101280101");
        hotcity.setCity(getString(R.string.guangzhou));
        hotcity.setEnglishName("guangzhou");
        hotList.add(hotcity);
        hotcity = new CityLocationModel();
        hotcity.setCityIndex("☆");
        hotcity.setCityCode("101010100");
        hotcity.setCity(getString(R.string.beijing));
        hotcity.setEnglishName("beijing");
        hotList.add(hotcity);
        hotcity = new CityLocationModel();
        hotcity.setCityIndex("☆");
        hotcity.setCityCode("101020100");
        hotcity.setCity(getString(R.string.shanghai));
        hotcity.setEnglishName("shanghai");
        hotList.add(hotcity);
        return hotList;
    }

    private boolean isExcludedLetter(String letterStr) {
        // contains matches the single-letter key against this string, so "i", "o", "u" and "v" are
        // skipped.
        String excludeList = "iouv";
        return excludeList.contains(letterStr);
    }

}
