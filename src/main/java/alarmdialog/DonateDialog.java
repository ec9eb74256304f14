package alarmdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import billing.BillingManager;
import com.altevo.dorvotix.R;
import products.Product;
import sorting.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog box allowing user to make donation.
 */
public final class DonateDialog extends DialogFragment
{
    //-------------------------------------------------------------------------
    // public data
    //-------------------------------------------------------------------------
	/**
	 * Radio group in dialog window.
	 */
	public RadioGroup donateRadios;

    /**
     * Billing manager.
     */
    public final BillingManager billing;

	/**
	 * Constructor.
	 * @param billingManager		billing manager; used to get available products
	 */
	public DonateDialog(BillingManager billingManager)
	{
		billing = billingManager;
	}

    //-------------------------------------------------------------------------
    // override BaseDialogFragment methods
    //-------------------------------------------------------------------------
    /// Called when the dialog is created. This should return the created Dialog.
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	// get activity object
    	FragmentActivity activity = requireActivity();

    	LayoutInflater inflater = LayoutInflater.from(activity);
    	@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_donate, null, false);

        // inflated layout - dialog customized elements
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        // get header from view
        LinearLayout llDonateBefore = view.findViewById(R.id.llDonateBefore);

        // list of radio buttons for donations present in view
        donateRadios = view.findViewById(R.id.ll_donate_radios);

        // collect available products
        ArrayList<Product> sortedProducts = new ArrayList<>(billing.products.values());

		// The comparator fixes the order of the radio buttons, and that order is the index space
		// DialogClickHandler relies on.
		Collections.sort(sortedProducts, new ItemComparator(5));

        for (int i = 0; i < sortedProducts.size(); ++i)
        {
            RadioButton itemRB = new RadioButton(getContext());

            itemRB.setText(sortedProducts.get(i).title);
            // The id and the tag both equal the list index; DialogClickHandler reads the tag to
            // pick the product.
            itemRB.setId(i);
			itemRB.setTag(i);
            donateRadios.addView(itemRB);     // assign to ll_donate_radios as child

            // "donate_5" is preselected. If no product has that id, nothing is checked and Donate
            // does nothing.
            if (sortedProducts.get(i).productId.equals("donate_5"))
            	donateRadios.check(itemRB.getId());     // select by default
        }

        // text view with explanation and thanks
        TextView textViewDonationMessage = llDonateBefore.findViewById(R.id.textViewDonationMessage);

        // set information message depending on product count
		if (!sortedProducts.isEmpty())
		{
			donateRadios.setVisibility(View.VISIBLE);
			textViewDonationMessage.setText(R.string.donate_info);
		}
		else
		{
			// With no products the radio group is hidden, and the message points to a missing
			// internet connection.
			donateRadios.setVisibility(View.GONE);
			textViewDonationMessage.setText(R.string.warning_no_internet);
		}

        // set positive button listener
        builder.setPositiveButton(activity.getResources().getString(R.string.donate), new DialogClickHandler(this, activity, sortedProducts, 0));

        // set button listeners
        DialogOkHandler dialogOkHandler = new DialogOkHandler(0, this);
        // The cancel button closes the dialog without purchasing.
        builder.setNegativeButton(android.R.string.cancel, dialogOkHandler);

    	return builder.create();
    }
}
