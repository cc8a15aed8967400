/*
 * Two-column province and city picker. Both adapters are created once over mProvinceList and
 * mCityList, so later changes edit those lists in place rather than building new adapters. A
 * province tap stores its position and fills the city column with that province's cities. A city
 * tap reports the stored province position together with the city position. setRegions must run
 * before setSelectedRegion so that the province index exists.
 */
package com.zentetro.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.CityAdapter;
import com.zentetro.cloud.adapter.ProvinceAdapter;
import com.zentetro.cloud.model.City;
import com.zentetro.cloud.model.Province;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区的view
 */
public class SelectRegionView extends LinearLayout implements AdapterView.OnItemClickListener {

  private Context mContext;
  private ListView mLvProvince;
  private ListView mLvCity;
  private OnSelectRegionListener mListener;
  private List<Province> mProvinceList;
  private List<City> mCityList;
  private ProvinceAdapter mProvinceAdapter;
  private CityAdapter mCityAdapter;

  /**
   * Province position last tapped or restored. Every city callback is paired with this value.
   */
  private int mProvincePos;

  public SelectRegionView(Context context) {
    super(context);

    mContext = context;

    inflate(context, R.layout.select_region_view, this);

    init();
  }

  private void init() {
    initView();
    setListener();
  }

  private void initView() {
    mProvinceList = new ArrayList<Province>();
    mCityList = new ArrayList<City>();
    mLvProvince = (ListView) findViewById(R.id.select_region_lv_province);
    mLvCity = (ListView) findViewById(R.id.select_region_lv_city);
    mProvinceAdapter = new ProvinceAdapter(mContext, mProvinceList);
    mLvProvince.setAdapter(mProvinceAdapter);
    mCityAdapter = new CityAdapter(mContext, mCityList);
    mLvCity.setAdapter(mCityAdapter);
  }

  private void setListener() {
    mLvProvince.setOnItemClickListener(this);
    mLvCity.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (parent == mLvProvince) {
      mProvincePos = position;
      // 清除城市列表
      mCityList.clear();
      // Position 0 reports at once with city -1, leaves the city list empty and does not change
      // the province highlight. Other provinces fill the city list and report nothing until a city
      // is tapped. For example, tapping province 3 and then city 1 sends (3, 1).
      if (position == 0) {
        if (mListener != null) {
          mListener.onSelectRegion(mProvincePos, -1);
        }
      } else {
        Province item = mProvinceList.get(position);
        mProvinceAdapter.setSelectedPos(position);
        // size() is called here without a null check, so any province after the first needs a
        // non-null city list when tapped.
        List<City> cityList = item.getCity();
        if (cityList.size() > 0) {
          mCityList.addAll(cityList);
        }
      }
      // Choosing any province clears the city highlight.
      mCityAdapter.setSelectedPos(-1);
    } else if (parent == mLvCity) {
      if (mListener != null) {
        // The city highlight and the callback both happen only when a listener is set.
        mCityAdapter.setSelectedPos(position);
        mListener.onSelectRegion(mProvincePos, position);
      }
    }
  }

  /**
   * 设置选中地区
   *
   * @param provincePos 省所在的位置
   * @param cityPos     市所在的位置
   */
  public void setSelectedRegion(int provincePos, int cityPos) {
    mProvincePos = provincePos;
    mProvinceAdapter.setSelectedPos(provincePos);

    Province item = mProvinceList.get(provincePos);
    List<City> cityList = item.getCity();
    // When the province has no cities, the city column keeps its earlier content and highlight.
    if (cityList != null && cityList.size() > 0) {
      mCityList.clear();
      List<City> list = mProvinceList.get(provincePos).getCity();
      if (list.size() > 0) {
        mCityList.addAll(list);
      }
      mCityAdapter.setSelectedPos(cityPos);
    }
  }

  /**
   * 设置省市区
   *
   * @param provinces 省市区列表
   */
  public void setRegions(List<Province> provinces) {
    mProvinceList.clear();
    if (provinces.size() > 0) {
      mProvinceList.addAll(provinces);
    }
    mProvinceAdapter.notifyDataSetChanged();
  }

  /**
   * 设置事件listener
   *
   * @param listener listener
   */
  public void setOnSelectRegionListener(OnSelectRegionListener listener) {
    mListener = listener;
  }

  /**
   * 地区选择监听器
   */
  public interface OnSelectRegionListener {

    /**
     * 选择地区事件
     *
     * @param provincePos 省的位置
     * @param cityPos     市的位置
     */
    void onSelectRegion(int provincePos, int cityPos);
  }
}
