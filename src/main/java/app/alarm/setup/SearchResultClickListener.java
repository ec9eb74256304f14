/*
 * When a search result row is clicked, moves the geo alarm being edited to that result's
 * coordinates and, if setPosition accepts them, updates the perimeter bar and label and enables
 * Save. It then hides the result list, clears the search text and passes the coordinates and name
 * to showLocationOnMap. All state read and changed belongs to the owning fragment.
 */
package app.alarm.setup;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import app.alarm.GeoAlarm;
import search.SearchResult;

/**
 * Handles click on a search result.
 */
public final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
	/**
	 * @param owner owner whose fields are used in the onItemClick() method
	 */
	public SearchResultClickListener(@NonNull GeoAlarmSetupFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onItemClick(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id)
	{
		GeoAlarmSetupFragment owner2 = owner;
		// A null list or a position past its end makes the click do nothing.
		if(owner2.searchResults != null && (position < owner2.searchResults.size()))
		{
			SearchResult r = (SearchResult)owner2.searchResults.get(position);

			LatLng coordinates = new LatLng(r.latitude, r.longitude);
			if(((GeoAlarm)owner2.alarm).setPosition(coordinates))
			{
				owner2.perimeterBar.setProgress(owner2.perimeterToProgress(((GeoAlarm)owner2.alarm).perimeter));
				owner2.updatePerimeterLabel();
				owner2.saveButton.setEnabled(true);
			}

			// Runs whether or not setPosition accepted the coordinates.
			owner2.resultsList.setVisibility(View.GONE);
			owner2.searchText.setText("");
			owner2.showLocationOnMap(coordinates, r.name, "", 13);
		}
	}

	public final GeoAlarmSetupFragment owner;
}
