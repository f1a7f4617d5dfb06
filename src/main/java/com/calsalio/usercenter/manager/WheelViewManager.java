/*
 * Shows a bottom dialog with wheel pickers for a height, a weight, or a province-city-district
 * location, and returns the choice through a save callback. A single shared instance is configured
 * through setters (data type, value lists, title, unit, preset value). showWheelView then inflates
 * the dialog, binds the wheels and shows it, so setDataType must come first because initView reads
 * it. Height and weight use only the middle wheel, filled from the stored list. The area type
 * fills three wheels from city.json in the assets, parsed into province, city and district maps,
 * and each wheel change cascades through updateProvince, updateCity and updateArea. On save,
 * unitConversion builds the result string and the dialog is dismissed.
 */
package com.calsalio.usercenter.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.usercenter.adapter.WheelViewAdapter;
import com.calsalio.usercenter.view.wheelview.ArrayWheelAdapter;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelViewManager implements OnWheelChangedListener {

    private static final String TAG = "WheelViewManager";
    private static final boolean DEBUG = true;

    private List<String> mHeightList = new ArrayList<>();
    private List<String> mWeightList = new ArrayList<>();

    private Activity mContext;
    private View mLayoutView;
    private WheelView mWheelViewFirst, mWheelViewSecond, mWheelViewThree;
    private TextView mViewTitle, mViewUnit;
    private ImageView mViewSave;

    /**
     * Rebuilt with a new layout on every showWheelView call.
     */
    CommonBottomDialog mBottomDialog;

    /**
     * mShowData is the preset value used to choose the starting item for height or weight; for
     * weight it is in the saved unit, which is 1000 times a list entry.
     */
    private String mTitle, mUnit, mShowData;
    private int theme;
    DataType dataType;


    /**
     * 所有省
     */
    private String mProvinceDatas[];
    /**
     * key - 省 value - 市
     */
    private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
    /**
     * 所有省
     */
    private List<String> mProvinceList = new ArrayList<String>();

    /**
     * 所有市
     */
    private List<String> mCityList = new ArrayList<String>();

    /**
     * 所有区
     */
    private List<String> mDictList = new ArrayList<String>();

    /**
     * 当前省的名称
     */
    private String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    private String mCurrentCityName;
    /**
     * 当前区的名称
     */
    private String mCurrentAreaName;

    /**
     * Holds the parsed city.json only between initJsonData and initDatas; initDatas sets it back
     * to null.
     */
    private JSONObject mJsonObj;

    /**
     * The city and district arrays currently on the second and third wheels in area mode; each
     * becomes a one-item array holding an empty string when there is no data for the current
     * parent.
     */
    private String[] cities;
    private String[] areas;

    private WheelViewAdapter mWheelViewAdapter;

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * The entries are copied, so editing the caller's list afterwards has no effect until this is
     * called again.
     */
    public void setWeightList(List<String> weightList) {
        this.mWeightList.clear();
        this.mWeightList.addAll(weightList);
    }

    public void setHeightList(List<String> heightList) {
        this.mHeightList.clear();
        this.mHeightList.addAll(heightList);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setShowData(String showData) {
        this.mShowData = showData;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }

    /**
     * Stores the name and, if provinces are already loaded, moves the first wheel to the matching
     * index; with duplicate names the last match wins, and with no match the wheel stays where it
     * is.
     */
    public void setCurrentProviceName(String currentProviceName) {
        this.mCurrentProviceName = currentProviceName;
        if (mProvinceDatas == null || mProvinceDatas.length <= 0) {
            return;
        }
        for (int i = 0; i < mProvinceDatas.length; i++) {
            if (mCurrentProviceName.equals(mProvinceDatas[i])) {
                mWheelViewFirst.setCurrentItem(i);
            }
        }
    }

    /**
     * Same as the province setter, but it searches the cities of the province currently shown.
     */
    public void setCurrentCityName(String currentCityName) {
        this.mCurrentCityName = currentCityName;
        if (cities == null || cities.length <= 0) {
            return;
        }
        for (int i = 0; i < cities.length; i++) {
            if (mCurrentCityName.equals(cities[i])) {
                mWheelViewSecond.setCurrentItem(i);
            }
        }
    }

    /**
     * Only stores the name; the third wheel is not moved.
     */
    public void setCurrentAreaName(String currentAreaName) {
        this.mCurrentAreaName = currentAreaName;
    }

    private static WheelViewManager mWheelViewManager;

    /**
     * Lazily creates the one shared manager, with a second null check inside the lock so two
     * threads cannot both construct it; lists, titles and selections carry over between uses
     * unless the setters overwrite them.
     */
    public static WheelViewManager getInstance() {
        if (mWheelViewManager == null) {
            synchronized (WheelViewManager.class) {
                if (mWheelViewManager == null) {
                    mWheelViewManager = new WheelViewManager();
                }
            }
        }
        return mWheelViewManager;
    }

    /**
     * Keeps the activity for inflating the layout, creating adapters and reading assets, then
     * builds a fresh dialog before wiring its views.
     */
    public void showWheelView(Activity context, OnSaveListener saveListener) {

        this.mContext = context;
        initDialog();
        initView(mLayoutView, saveListener);
    }

    private void initDialog() {
        mLayoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);
        mBottomDialog = new CommonBottomDialog(mContext);
        mBottomDialog.setContentView(mLayoutView);
    }

    private void initView(View view, final OnSaveListener saveListener) {
        mWheelViewFirst = (WheelView) view.findViewById(R.id.wheelview_first);
        mWheelViewSecond = (WheelView) view.findViewById(R.id.wheelview_second);
        mWheelViewThree = (WheelView) view.findViewById(R.id.wheelview_three);
        mViewTitle = (TextView) view.findViewById(R.id.wheelview_title);
        mViewUnit = (TextView) view.findViewById(R.id.wheelview_unit);
        mViewSave = (ImageView) view.findViewById(R.id.wheelview_save);

        mViewTitle.setText(mTitle);
        mViewUnit.setText(mUnit);

        // For non-area types the first wheel is INVISIBLE, so it still takes up its space and the
        // middle wheel stays in place, while the third wheel is GONE.
        if (!dataType.equals(DataType.AREA)) {
            mWheelViewFirst.setVisibility(View.INVISIBLE);
            mWheelViewThree.setVisibility(View.GONE);
            mViewUnit.setVisibility(View.VISIBLE);
        } else {
            mWheelViewFirst.setVisibility(View.VISIBLE);
            mWheelViewThree.setVisibility(View.VISIBLE);
            mViewUnit.setVisibility(View.GONE);
            mWheelViewFirst.addChangingListener(this);
            mWheelViewSecond.addChangingListener(this);
            mWheelViewThree.addChangingListener(this);

            // The JSON data must be loaded before setAdapter, because the province adapter is
            // built from mProvinceDatas.
            initData();
        }

        setAdapter();

        if (dataType.equals(DataType.AREA)) {
            mWheelViewFirst.setVisibleItems(5);
            mWheelViewSecond.setVisibleItems(5);
            mWheelViewThree.setVisibleItems(5);

            // updateProvince cascades through setProvince, updateCity and updateArea, so the city
            // and district wheels and the three current names follow the first wheel's position.
            updateProvince();
            updateCity();
        } else {
            setCurrentItem();
        }

        addListener(saveListener);

        // The check avoids calling show on a dialog that is already showing.
        if (!mBottomDialog.isShowing()) {
            mBottomDialog.show();
        }
    }

    /**
     * The province and city maps are not cleared here; loading the same file again puts the same
     * keys back, replacing the earlier arrays.
     */
    private void initData() {
        mProvinceList.clear();
        mCityList.clear();
        mDictList.clear();

        initJsonData();
        initDatas();
    }


    private void addListener(final OnSaveListener saveListener) {
        // This extra listener on the middle wheel only redraws it after each change.
        mWheelViewSecond.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.invalidate();
            }
        });

        // The result is computed and handed to the listener before the dialog is dismissed.
        mViewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unitValue = unitConversion();
                saveListener.onSave(unitValue, dataType);
                mBottomDialog.dismiss();
            }
        });

    }

    /**
     * Height returns the selected entry unchanged. Weight returns the entry times 1000, so item
     * "65" gives "65000"; entries must be integer strings. Area joins the names with dashes, for
     * example "A-B-C", or "A-B" when there is no district.
     */
    final String unitConversion() {
        String unitValue = "";
        if (dataType.equals(DataType.HEIGHT)) {
            unitValue = mHeightList.get(mWheelViewSecond.getCurrentItem());
        } else if (dataType.equals(DataType.WEIGHT)) {
            unitValue = (Integer.valueOf(mWeightList.get(mWheelViewSecond.getCurrentItem())) * 1000) + "";
        } else if (dataType.equals(DataType.AREA)) {
            unitValue = mCurrentProviceName;
            // The city is appended only when it is non-empty, and the district only when a city
            // was appended; updateCity sets the city to null and updateArea sets the district to
            // "" when data is missing.
            if (mCurrentCityName != null && !mCurrentCityName.isEmpty()) {
                unitValue += "-" + mCurrentCityName;
                if (mCurrentAreaName != null && !mCurrentAreaName.isEmpty()) {
                    unitValue += "-" + mCurrentAreaName;
                }
            }

        }

        return unitValue;
    }

    /**
     * In area mode only the province wheel gets an adapter here; the city and district wheels get
     * theirs from setProvince and updateCity.
     */
    private void setAdapter() {
        if (dataType.equals(DataType.HEIGHT)) {
            mWheelViewAdapter = new WheelViewAdapter(mContext, mHeightList);
            mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
        } else if (dataType.equals(DataType.WEIGHT)) {
            mWheelViewAdapter = new WheelViewAdapter(mContext, mWeightList);
            mWheelViewSecond.setViewAdapter(mWheelViewAdapter);
        } else if (dataType.equals(DataType.AREA)) {
            ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter<>(mContext, mProvinceDatas);
            mWheelViewFirst.setViewAdapter(arrayWheelAdapter);
        }

    }

    /**
     * Walks the whole active list and picks the index whose entry equals the preset; the last
     * match wins, and no match or an empty preset selects index 0.
     */
    private void setCurrentItem() {
        if (!TextUtils.isEmpty(mShowData)) {

            int currentItem = 0;
            for (int i = 0; i < (dataType == DataType.HEIGHT ? mHeightList.size() : mWeightList.size()); i++) {

                String oldShowData = mShowData;
                if (dataType.equals(DataType.WEIGHT)) {
                    // Integer division reverses the save-time multiplication, so "65000" becomes
                    // "65" and "65500" also becomes "65"; the preset must parse as an integer.
                    oldShowData = (Integer.valueOf(oldShowData) / 1000) + "";
                }

                String oldItemData = dataType == DataType.HEIGHT ? mHeightList.get(i) : mWeightList.get(i);

                if (oldShowData.equals(oldItemData)) {
                    currentItem = i;
                }
            }
            mWheelViewSecond.setCurrentItem(currentItem);
        } else {
            mWheelViewSecond.setCurrentItem(0);
        }
    }

    /**
     * Reads the district at the third wheel's position for the current city; a missing or empty
     * district array, including the one looked up under a null city, gives "".
     */
    private void updateArea() {
        int pCurrent = mWheelViewThree.getCurrentItem();
        String areas[] = mAreaDatasMap.get(mCurrentCityName);

        mCurrentAreaName = areas != null && areas.length != 0 ? areas[pCurrent] : "";

    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateCity() {
        // A province without a city entry makes the map lookup return null, and indexing it throws
        // the caught NullPointerException, which clears both the city and the districts.
        int pCurrent = mWheelViewSecond.getCurrentItem();
        try {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
            areas = mAreaDatasMap.get(mCurrentCityName);
        } catch (NullPointerException e) {
            areas = null;
            mCurrentCityName = null;
        }

        if (areas == null) {
            // A missing district list is shown as one blank item, so the third wheel always has an
            // adapter.
            areas = new String[]{""};
        }

        ArrayWheelAdapter areaArrayWheelAdapter = new ArrayWheelAdapter<>(mContext, areas);
        mWheelViewThree.setViewAdapter(areaArrayWheelAdapter);
        // The third wheel is reset to the first item before updateArea reads its position.
        mWheelViewThree.setCurrentItem(0);
        updateArea();
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateProvince() {
        int pCurrent = mWheelViewFirst.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        setProvince(mCurrentProviceName);
    }

    /**
     * A province without cities gets a single blank city. The second wheel is reset to the first
     * item before updateCity reads it.
     */
    private void setProvince(String current) {
        cities = mCitisDatasMap.get(current);

        if (cities == null) {
            cities = new String[]{""};
        }

        ArrayWheelAdapter cityArrayWheelAdapter = new ArrayWheelAdapter<>(mContext, cities);
        mWheelViewSecond.setViewAdapter(cityArrayWheelAdapter);
        mWheelViewSecond.setCurrentItem(0);
        updateCity();
    }

    /**
     * Expects "citylist" to be an array of objects with a province name "p" and a city array "c",
     * where each city has a name "n" and a district array "a" of objects named by "s". A
     * JSONException stops the loop, leaving later slots of mProvinceDatas null.
     */
    private void initDatas() {
        try {
            JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
            mProvinceDatas = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonP = jsonArray.getJSONObject(i);
                String province = jsonP.getString("p");
                mProvinceDatas[i] = province;

                JSONArray jsonCs = null;
                try {
                    jsonCs = jsonP.getJSONArray("c");
                } catch (Exception e1) {
                    // A province without "c" keeps its slot in mProvinceDatas but gets no city
                    // entry, so setProvince later shows one blank city.
                    continue;
                }

                String[] mCitiesDatas = new String[jsonCs.length()];

                for (int j = 0; j < jsonCs.length(); j++) {

                    JSONObject jsonCity = jsonCs.getJSONObject(j);
                    String city = jsonCity.getString("n");
                    mCitiesDatas[j] = city;

                    JSONArray jsonAreas = null;
                    try {
                        jsonAreas = jsonCity.getJSONArray("a");
                    } catch (Exception e) {
                        // A city without "a" stays in its province's city array but gets no
                        // district entry.
                        continue;
                    }

                    String[] mAreasDatas = new String[jsonAreas.length()];

                    for (int k = 0; k < jsonAreas.length(); k++) {

                        String area = jsonAreas.getJSONObject(k).getString("s");
                        mAreasDatas[k] = area;
                    }
                    mAreaDatasMap.put(city, mAreasDatas);
                }
                mCitisDatasMap.put(province, mCitiesDatas);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJsonObj = null;
    }

    /**
     * On IOException or JSONException the stack trace is printed and mJsonObj keeps its previous
     * value.
     */
    private void initJsonData() {
        try {
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = mContext.getAssets().open("city.json");
            int len = -1;
            // All bytes are collected first and decoded once as GBK, so a multibyte character
            // split across a read boundary stays intact.
            byte[] buf = new byte[65536];
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            sb.append(bos.toString("GBK"));
            mJsonObj = new JSONObject(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mWheelViewFirst) {
            updateProvince();
        } else if (wheel == mWheelViewSecond) {
            updateCity();
        } else if (wheel == mWheelViewThree) {
            updateArea();
        }
    }

    /**
     * HEIGHT and WEIGHT use the middle wheel only; AREA uses all three.
     */
    public enum DataType {
        HEIGHT, WEIGHT, AREA
    }

    /**
     * Receives the string built by unitConversion together with the active data type.
     */
    public interface OnSaveListener {
        public void onSave(String value, DataType wheelType);
    }

}
