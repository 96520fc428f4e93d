/*
 * Shows a bottom sheet of installed apps that handle geo links. Picking one opens the stored
 * coordinates and name in that app and closes the sheet. newInstance places latitude, longitude
 * and name in the fragment arguments, and onCreate copies them into fields before onCreateDialog
 * builds the list. Keeping them in the arguments lets the values come back when the fragment is
 * recreated.
 */
package com.eltatra.support.scope.map;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.hello.rover.R;

import java.util.List;

public class MapChooserDialog extends BottomSheetDialogFragment {

    private double latitude;
    private double longitude;
    private String locationName;

    /**
     * Use this factory rather than the constructor, since only it fills the arguments that
     * onCreate reads.
     */
    public static MapChooserDialog newInstance(double latitude, double longitude, String locationName) {
        MapChooserDialog dialog = new MapChooserDialog();
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putString("locationName", locationName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the coordinates stay 0.0 and the name stays null.
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
            locationName = getArguments().getString("locationName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.rover_dialog_map_chooser, null);
        bottomSheetDialog.setContentView(view);

        RecyclerView rvMap = view.findViewById(R.id.rover_map_app_recycler);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        // The app list is queried again here, apart from any list the caller already checked.
        List<MapNavigator.MapAppInfo> mapApps = MapNavigator.getMapApps(requireContext());
        MapAppAdapter mapAppAdapter = new MapAppAdapter(mapApps, mapApp -> onMapAppChosen(mapApp));

        rvMap.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMap.setAdapter(mapAppAdapter);
        btnCancel.setOnClickListener(this::onCancelClicked);

        return bottomSheetDialog;
    }

    private void onMapAppChosen(MapNavigator.MapAppInfo mapAppInfo) {
        // The package name pins the geo intent to the chosen app; navigateTo handles its own
        // fallback and errors.
        MapNavigator.navigateTo(requireContext(), mapAppInfo.getPackageName(), latitude, longitude, locationName);
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    public interface OnMapAppChosenListener {
        void onMapAppChosen(MapNavigator.MapAppInfo mapApp);
    }
}
