/*
 * Shows the city names from one string-array resource and hands the picked city back to the
 * caller. The list adapter holds only the names. The click handler reads the name and the id at
 * the tapped position from two parallel arrays, so both arrays must keep the same length and
 * order.
 */
package com.ws.wsplus.ui.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ws.wsplus.R;

import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

/**
 * Lists the cities the feeds can be filtered by ("全国" first, id "0" = every city); tapping one
 * returns RESULT_OK with the extras cityName and id.
 */
public class CityActivity extends BaseActivity {
    @InjectView(id = R.id.list_city)
    ListView list_city;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_city);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("选择城市");
        final String[] names = getResources().getStringArray(R.array.feeds_city_names);
        final String[] ids = getResources().getStringArray(R.array.feeds_city_ids);
        list_city.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("cityName", names[position]);
                // The city id comes from the resource array; the listener's own id parameter is
                // only the adapter's row id.
                data.putExtra("id", ids[position]);
                // The result must be set before finish so the caller's onActivityResult gets the
                // extras; leaving with back instead gives RESULT_CANCELED and no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
