package alarmdialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import app.alarm.AlarmInfo;
import app.alarm.GeoAlarm;
import app.alarm.setup.AlarmSetupFragmentBase;
import androidx.fragment.app.FragmentActivity;
import billing.BillingManager;
import products.Product;
import support.MapController;
import util.EnumOrdinals;

import com.altevo.dorvotix.R;

import java.util.ArrayList;

/**
 * Common listener class handling click events on dialogs. Do action depending on mDialogMode field.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener
{
    //-------------------------------------------------------------------------
    // public data
    //-------------------------------------------------------------------------
	public final int mDialogMode;			///< dialog mode
	/**
	 * What each holder contains depends on the mode. Mode 0: DonateDialog, activity, product list.
	 * Mode 1: MapTypeDialog, RadioGroup, preferences. Any other mode: alarm setup fragment and the
	 * name and description edit texts.
	 */
	public final Fragment mObjectHolder;		///< fragment to be re-casted to original object
	public final KeyEvent.Callback mObjectHolder1;		///< object to be re-casted to original object
	public final Object mObjectHolder2;		///< object to be re-casted to original object

    //-------------------------------------------------------------------------
    // public interface
    //-------------------------------------------------------------------------
    /**
     * Creates object. Initializes mode and object holders.
     * @param objectHolder		fragment owning the dialog
     * @param objectHolder1		passed object for OnClick event
     * @param objectHolder2		passed object for OnClick event
     * @param mode				mode as constants distinguishing editable parent dialog and passed object
     */
    public DialogClickHandler(Fragment objectHolder, KeyEvent.Callback objectHolder1, Object objectHolder2, int mode)
    {
        // store mode
        mDialogMode = mode;

        // store passed objects
        mObjectHolder = objectHolder;

		mObjectHolder1 = objectHolder1;

		mObjectHolder2 = objectHolder2;
    }

	//-------------------------------------------------------------------------
	// override OnClickListener methods
	//-------------------------------------------------------------------------
    /**
	 * This method will be invoked when a button in the dialog is clicked.
	 * @param dialog         			the dialog that received the click
	 * @param which						the button that was clicked (ex. BUTTON_POSITIVE) or the position of the item clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		//---------------------------------------------------------------------
		// process return code
		//---------------------------------------------------------------------
        // how to handle OnClick event is given by mode
        switch (mDialogMode)
        {
    		// Donate
    		case 0:
    		{
                DonateDialog donateDialog = (DonateDialog)mObjectHolder;
    			// get the selected DonateItem
    			FragmentActivity app = (FragmentActivity)mObjectHolder1;
                ArrayList<Product> sortedProducts = (ArrayList<Product>)mObjectHolder2;

                BillingManager billing = donateDialog.billing;
                switch (EnumOrdinals.ordinal(billing.billingClient.connected ? 1 : 3))
                {
                	case 1:
                	{
                		// not supported
                		Toast.makeText(app, app.getString(R.string.billing_not_supported), Toast.LENGTH_LONG).show();
                		break;
                	}
                	case 2:
                	{
                		// not connected
                		Toast.makeText(app, app.getString(R.string.billing_not_connected), Toast.LENGTH_LONG).show();
                		break;
                	}
                	default:
                	{
                		// With no products, only a failure toast is shown and the dialog stays
                		// open.
                		if (sortedProducts.isEmpty())
                		{
                			// no products available
                    		Toast.makeText(app, app.getString(R.string.billing_failed), Toast.LENGTH_LONG).show();
                		}
                		else
                		{
                			// -1 means no radio button is checked; the click then does nothing.
                			if (donateDialog.donateRadios.getCheckedRadioButtonId() != -1)
                			{
                				// an item was selected
                                int itRb = donateDialog.donateRadios.getCheckedRadioButtonId();
                                // The tag holds the product's index in sortedProducts. It is valid
                                // only because DonateDialog creates the buttons in this same list
                                // order.
                                int selectedItemIndex = (Integer)donateDialog.donateRadios.findViewById(itRb).getTag();
                                Product selDonItem = sortedProducts.get(selectedItemIndex);

                                // close the dialog
                                donateDialog.dismiss();

                                // initiate purchase flow
                                billing.launchPurchase(app, selDonItem, null);
                			}
                		}
                		break;
                	}
                }
                break;
    		}
            case 1:
            {
            	// map type dialog ok clicked
                MapTypeDialog mapTypeDialog = (MapTypeDialog)mObjectHolder;
                RadioGroup mapTypes = (RadioGroup)mObjectHolder1;
                SharedPreferences preferences = (SharedPreferences)mObjectHolder2;

                // Without a main fragment nothing is stored, but the dialog is still dismissed.
                if (MapTypeDialog.mainFragment != null)
                {
                    int checkedId = mapTypes.getCheckedRadioButtonId();
                    int mapType;
                    if (checkedId == R.id.map_type_normal)
                        mapType = 1;
                    else if (checkedId == R.id.map_type_satellite)
                        mapType = 2;
                    else if (checkedId == R.id.map_type_hybrid)
                        mapType = 4;
                    else
                        mapType = -1;

                    // write it to shared preferences and set it to the map
                    if (mapType != -1)
                    {
                        // write it to shared preferences
                        preferences.edit().putInt(mapTypeDialog.getString(R.string.id_map_type), mapType).apply();
                        // The preference is saved even when no map controller exists to apply it
                        // now.
                        MapController mapController = MapTypeDialog.mainFragment.googleMap;
                        if (mapController != null)
                            mapController.setMapType(mapType);
                    }
                }

                // close dialog
                dialog.dismiss();
                break;
            }

            default:
            {
                AlarmSetupFragmentBase fragment = (AlarmSetupFragmentBase)mObjectHolder;
                AppCompatEditText alarmNameEditText = (AppCompatEditText)mObjectHolder1;
                AppCompatEditText alarmDescriptionEditText = (AppCompatEditText)mObjectHolder2;
                // fill name
                FragmentActivity activity = fragment.getActivity();
                Editable editable = alarmNameEditText.getText();
                // A null Editable leaves the alarm's previous name unchanged.
                if (editable != null)
                    fragment.alarm.name = editable.toString();
                // fill description
                editable = alarmDescriptionEditText.getText();
                if (editable != null)
                    fragment.alarm.note = editable.toString();

                // The type is recomputed only while an activity is available. confirmSave still
                // runs either way.
                if (activity != null)
                {
                    AlarmInfo alarmInfo = fragment.alarm.createNotification(activity, false);
                    // find out what type the alarm is
                    if ((fragment.alarm instanceof GeoAlarm) && ((GeoAlarm) fragment.alarm).scheduled)
                        fragment.alarm.type = 1;
                    else if ((alarmInfo.distance > 0) || (alarmInfo.distance == Integer.MIN_VALUE))
                    {
                        fragment.alarm.setType(3);
                    }
                    else
                    {
                        if (fragment.alarm instanceof GeoAlarm)
                        {
                            fragment.alarm.type = 2;
                        }
                        else
                        {
                            fragment.alarm.type = 1;
                        }
                    }
                }

				// go to list
                fragment.confirmSave(true);

                // close dialog
                dialog.dismiss();
                break;
            }
        }
    }
} // end DialogClickHandler
