/*
 * Backs a city picker list whose rows are an optional current-city block, an optional hot-cities
 * block, and then one header per letter section followed by that section's city rows. bindData
 * counts the rows and builds position tables (sectionTitles, sectionToPosition, sectionPositions).
 * getItemViewType, getView and getCityAt read these tables to decide what each position shows.
 * getView inflates headers and city rows with a VH holder and builds the current and hot blocks as
 * GridLayouts of cells. Taps on any city cell or row go to the OnCitySelectedListener, and
 * getPositionFromSection lets an index strip scroll to a section's header.
 */
package com.mpaas.mriver.jsapi.city.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.jsapi.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDataAdapter extends BaseAdapter {

    /**
     * Total rows: two per present top block (header plus grid), plus one header and one row per
     * city for each letter section.
     */
    private int itemCount;
    private City currentCity;
    private List<City> hotCities;
    private List<String> sectionNames;
    private Map<String, List<City>> citiesBySection;
    /**
     * Header positions of the letter sections in list order; getCityAt binary-searches it to find
     * which section a city row falls under.
     */
    private int[] sectionPositions;

    private final Context context;

    private int hotCityCellWidth = 0;

    private OnCitySelectedListener citySelectedListener;

    /**
     * Position to header text for both the top blocks and the letter sections; any position listed
     * here is drawn as a header.
     */
    private Map<Integer, String> sectionTitles = new HashMap<>();
    /**
     * Section name to header position; the top blocks are keyed by the labels 当前 and 热门, which
     * getPositionFromSection can look up.
     */
    private final Map<String, Integer> sectionToPosition = new HashMap<>();

    public CityDataAdapter(Context context, City currentCity, List<City> hotCities, List<String> sectionNames, Map<String, List<City>> citiesBySection) {
        this.context = context;
        bindData(currentCity, hotCities, sectionNames, citiesBySection);
    }

    private void bindData(City currentCity, List<City> hotCities, List<String> sectionNames, Map<String, List<City>> citiesBySection) {
        this.currentCity = currentCity;
        this.hotCities = hotCities;
        this.citiesBySection = citiesBySection;
        this.sectionNames = sectionNames;

        itemCount = computeItemCount();

        // One slot per entry of sectionNames, minus one for each top block present;
        // buildSectionIndex fills slots only for names that have cities in citiesBySection.
        int length = sectionNames.size();
        if (currentCity != null) {
            length -= 1;
        }
        if (hotCities != null) {
            length -= 1;
        }

        sectionPositions = new int[length];

        // Both maps are cleared before rebuilding, so setData does not keep positions from earlier
        // data.
        sectionTitles.clear();
        sectionToPosition.clear();

        buildSectionIndex();
    }

    public void setData(City currentCity, List<City> hotCities, List<String> sectionNames, Map<String, List<City>> citiesBySection) {
        bindData(currentCity, hotCities, sectionNames, citiesBySection);
        notifyDataSetChanged();
    }

    private int computeItemCount() {
        int count = 0;

        // “所在地区”
        if (currentCity != null) {
            count += 2;
        }

        // “热门城市”
        if (hotCities != null) {
            count += 2;
        }

        // section item
        if (citiesBySection != null) {
            // With a current city, hot cities, section A holding 2 cities and B holding 1: 2 + 2 +
            // 2 headers + 3 cities = 9 rows.
            count += citiesBySection.keySet().size();
            for (List<City> cities : citiesBySection.values()) {
                count += cities.size();
            }
        }

        return count;
    }

    private void buildSectionIndex() {
        int position = 0;

        // “所在地区”
        if (currentCity != null) {
            sectionTitles.put(position, "你所在的地区");
            sectionToPosition.put("当前", position);
            // Skips the header and the one-row grid below it.
            position += 2;
        }

        // “热门城市”
        if (hotCities != null) {
            sectionTitles.put(position, "热门城市");
            sectionToPosition.put("热门", position);
            position += 2;
        }

        int idx = 0;
        // section item
        for (String key : sectionNames) {
            if (citiesBySection.containsKey(key)) {
                sectionTitles.put(position, key);
                sectionToPosition.put(key, position);
                sectionPositions[idx] = position;
                // The next header follows this one and its cities: in the example, A sits at 4,
                // then B at 4 + 2 + 1 = 7.
                position += citiesBySection.get(key).size() + 1;
                idx += 1;
            }
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; getView resolves each row from its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // 0 is a header, 1 a grid of current or hot cities, 2 a single city row.
        return 3;
    }

    public class VH {
        public TextView tv;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final int type = getItemViewType(position);
        // A recycled header or city row keeps its VH tag and only has its text reset below.
        if (null == view || type == 1) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (type == 0) {
                view = inflater.inflate(R.layout.mr_item_section, viewGroup, false);
                VH holder = new VH();
                holder.tv = view.findViewById(R.id.text);
                view.setTag(holder);
            } else if (type == 2) {
                view = inflater.inflate(R.layout.mr_item_city, viewGroup, false);
                VH holder = new VH();
                holder.tv = view.findViewById(R.id.city);
                view.setTag(holder);
            } else if (type == 1) { // hot city
                // Grid views are rebuilt on every bind so that a recycled type-1 view never keeps
                // the grid it was made with.
                if (isHotCityPosition(position)) {
                    view = createHotCityGrid(viewGroup, hotCities);
                } else {
                    // The current city is shown as a one-cell grid built the same way as the
                    // hot-city grid.
                    view = createHotCityGrid(viewGroup, Collections.singletonList(currentCity));
                }
            }
        }
        if (type == 0) {
            String section = getSectionTitle(position);
            ((VH) view.getTag()).tv.setText(section);
        } else if (type == 2) {
            final City city = getCityAt(position);
            if (city != null) {
                ((VH) view.getTag()).tv.setText(city.name);
                // A new listener is set on every bind, so a recycled row reports the city now at
                // its position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCityClicked(city);
                    }
                });
            }
        } else if (type == 1) {
            if (isCurrentCityPosition(position)) {
                // Sets the current city's name on the grid's single cell, its first child.
                TextView tv = (TextView) ((GridLayout) view.findViewById(R.id.gridLayout)).getChildAt(0).findViewById(R.id.text);
                tv.setText(currentCity.name);
            }
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are checked first; header positions never equal the grid positions 1 and 3,
        // because each top header sits directly above its grid.
        if (isSectionPosition(position)) {
            return 0;
        }
        if (isHotCityPosition(position) || isCurrentCityPosition(position)) {
            return 1;
        }
        return 2;
    }

    private boolean isSectionPosition(int position) {
        return sectionTitles.containsKey(position);
    }

    private String getSectionTitle(int position) {
        return sectionTitles.get(position);
    }

    /**
     * With a current city, its block takes positions 0 and 1, which moves the hot-city grid from 1
     * to 3.
     */
    private boolean isHotCityPosition(int position) {
        if (currentCity == null) {
            return hotCities != null && position == 1;
        }
        return hotCities != null && position == 3;
    }

    private City getCityAt(int position) {
        // In the example sectionPositions is [4, 7]; for position 6 binarySearch returns -2, so
        // index 2 - 2 = 0 picks header 4, and idx 6 - 4 - 1 = 1, the second city of A. A found
        // index means a header, so the result is null.
        int index = Arrays.binarySearch(sectionPositions, position);
        if (index >= 0) {
            return null;
        }
        int pos = sectionPositions[-index - 1 - 1];
        int idx = position - pos - 1;
        RVLogger.debug("Adapter", "pos " + position + " section " + pos + " idx " + idx);

        return citiesBySection.get(sectionTitles.get(pos)).get(idx);
    }

    /**
     * Only true with a current city; without one, position 1 belongs to the hot-city grid instead.
     */
    private boolean isCurrentCityPosition(int position) {
        return currentCity != null && position == 1;
    }

    /**
     * An unknown section falls back to 0, the top of the list.
     */
    public int getPositionFromSection(String section) {
        if (sectionToPosition.containsKey(section)) {
            return sectionToPosition.get(section);
        }
        return 0;
    }

    private View createHotCityGrid(ViewGroup viewGroup, List<City> cities) {
        // hot city
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mr_item_hotcities, viewGroup, false);
        final GridLayout hotCitiesContainer = view.findViewById(R.id.gridLayout);
        hotCitiesContainer.setColumnCount(3);
        hotCitiesContainer.setUseDefaultMargins(true);

        // Three columns, so 4 cities give 4 / 3 + 1 = 2 rows and 6 give 3.
        hotCitiesContainer.setRowCount(cities.size() / 3 + 1);

        for (final City city : cities) {
            View item = inflater.inflate(R.layout.mr_item_hot_city, viewGroup, false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCityClicked(city);
                }
            });
            TextView tv = item.findViewById(R.id.text);
            // Zero means no width has been set, so the layout's own width is kept; otherwise the
            // text view's params are changed in place before the cell is added.
            if (hotCityCellWidth != 0) { // fix cell width
                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                lp.width = hotCityCellWidth;
            }
            tv.setText(city.name);
            hotCitiesContainer.addView(item);
        }

        return view;
    }

    public interface OnCitySelectedListener {
        void onCitySelected(City city);
    }

    /**
     * Shared by city rows and grid cells; ignored when no listener is set.
     */
    private void onCityClicked(City city) {
        if (citySelectedListener != null) {
            citySelectedListener.onCitySelected(city);
        }
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    /**
     * Only grids built after this call use the width; since getView rebuilds grids on every bind,
     * visible ones change on their next bind.
     */
    public void setHotCityCellWidth(int width) {
        this.hotCityCellWidth = width;
    }
}
