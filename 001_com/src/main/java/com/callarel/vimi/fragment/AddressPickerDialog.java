/*
 * Lets the user pick a province, city and zone from three linked spinners backed by a bundled
 * SQLite database of names. withAddress stores a starting address in the arguments, onCreate reads
 * it, and onAttach opens the database. onCreateDialog then fills the province list and restores
 * the saved positions through selectPositions. Changing the province reloads cities and zones, and
 * changing the city reloads zones, but the first few selection events are ignored through
 * skipCount so the restored choices are not overwritten. OK passes the three selected strings to
 * the listener set with setCallback.
 */
package com.callarel.vimi.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.callarel.vimi.R;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class AddressPickerDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {
    /**
     * SQLiteAssetHelper provides a database named address, version 1, from the app's assets
     * instead of creating tables in code.
     */
    private class AddressDatabaseHelper extends SQLiteAssetHelper {

        public AddressDatabaseHelper(Context context) {
            super(context, "address", null, 1);
        }
    }

    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> zoneAdapter;
    private Spinner provinceSpinner;
    private Spinner citySpinner;
    private Spinner zoneSpinner;
    /**
     * Created in onAttach, which runs before onCreateDialog needs it to load provinces.
     */
    private SQLiteAssetHelper dbHelper;

    private String province;
    private String city;
    private String zone;
    
    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city, String zone);
    }
    
    private OnAddressSelectedListener callback;
    
    // Number of initial selection events to ignore while the given address is being restored.
    int skipCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            province = args.getString("province");
            city = args.getString("city");
            zone = args.getString("zone");
            // Without a province nothing is restored, so no events are skipped. When province
            // equals city, the zone value is looked up as the city, and only two initial events
            // are skipped instead of the default three.
            if (province == null) {
                skipCount = 0;
            } else if (province != null && province.equals(city)) {
                city = zone;
                skipCount = 2;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        dbHelper = new AddressDatabaseHelper(getActivity());
    }
    
    /**
     * Must be called before the dialog is shown, since onCreate reads these arguments once.
     */
    public AddressPickerDialog withAddress(String province, String city, String zone) {
        Bundle args = new Bundle();
        args.putString("province", province);
        args.putString("city", city);
        args.putString("zone", zone);
        setArguments(args);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.dialog_address, null);
        provinceSpinner = (Spinner) layout.findViewById(R.id.dialog_address_province);
        citySpinner = (Spinner) layout.findViewById(R.id.dialog_address_city);
        zoneSpinner = (Spinner) layout.findViewById(R.id.dialog_address_zone);
        
        provinceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loadProvinces(provinceAdapter);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setOnItemSelectedListener(this);

        cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);
        citySpinner.setOnItemSelectedListener(this);

        zoneAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSpinner.setAdapter(zoneAdapter);
        zoneSpinner.setOnItemSelectedListener(this);
        
        // Runs after all three adapters exist, because it fills the city and zone adapters as it
        // goes.
        selectPositions();

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setTitle(R.string.address_picker_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Values are read from the spinners at click time, and a spinner with no
                        // selection gives null. callback must have been set through setCallback
                        // before OK is pressed.
                        String province = (String) provinceSpinner.getSelectedItem();
                        String city = (String) citySpinner.getSelectedItem();
                        String zone = (String) zoneSpinner.getSelectedItem();
                        callback.onAddressSelected(province, city, zone);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
                ).create();
    }
    
    private void selectPositions() {
        // ArrayAdapter.getPosition returns -1 when the name is absent, so a level is selected, and
        // the next level loaded, only when its name matched. With an unknown province, the city
        // and zone lists stay empty and nothing below is selected.
        int provincepos = provinceAdapter.getPosition(province);
        if (provincepos >= 0) {
            provinceSpinner.setSelection(provincepos);
            loadCities(cityAdapter, province);
        }
        int citypos = cityAdapter.getPosition(city);
        if (citypos >= 0) {
            citySpinner.setSelection(citypos);
            loadZones(zoneAdapter, city);
        }
        int zonepos = zoneAdapter.getPosition(zone);
        if (zonepos >= 0) {
            zoneSpinner.setSelection(zonepos);
        }
    }

    private void loadProvinces(ArrayAdapter<String> adapter) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from province", null);
        adapter.clear();
        while (c.moveToNext()) {
            // Column 1 of each row is taken as the display name; levels are linked through code
            // and parent_code in the queries below.
            adapter.add(c.getString(1));
        }
        c.close();
        adapter.notifyDataSetChanged();
    }

    private void loadCities(ArrayAdapter<String> adapter, String province) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A null province becomes the string "null" as the query parameter. ArrayAdapter's clear
        // and add notify the spinner by default, so no explicit notify call is made here.
        Cursor c = db.rawQuery("select * from city where parent_code = (select code from province where name = ?)", new String[] { String.valueOf(province) });
        adapter.clear();
        while (c.moveToNext()) {
            adapter.add(c.getString(1));
        }
        c.close();
    }

    private void loadZones(ArrayAdapter<String> adapter, String city) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from zone where parent_code = (select code from city where name = ?)", new String[] { String.valueOf(city) });
        adapter.clear();
        while (c.moveToNext()) {
            adapter.add(c.getString(1));
        }
        c.close();
    }
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Post-decrement: starting at 3, the first three calls see 3, 2 and 1 and are ignored, and
        // the fourth sees 0 and is handled. Later calls keep lowering skipCount below zero and are
        // all handled.
        if (skipCount-- <= 0) {
            if (parent == provinceSpinner) {
                // The old city selection is cleared only when the spinner has child views; then
                // cities are reloaded and zones are loaded for the first city in the new list.
                if (citySpinner.getChildCount() > 0)
                    citySpinner.setSelection(AdapterView.INVALID_POSITION);
                loadCities(cityAdapter, provinceAdapter.getItem(position));
                loadZones(zoneAdapter, cityAdapter.getItem(0));
            } else if (parent == citySpinner) {
                if (zoneSpinner.getChildCount() > 0)
                    zoneSpinner.setSelection(AdapterView.INVALID_POSITION);
                loadZones(zoneAdapter, cityAdapter.getItem(position));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    
    public AddressPickerDialog setCallback(OnAddressSelectedListener callback) {
        this.callback = callback;
        return this;
    }
}
