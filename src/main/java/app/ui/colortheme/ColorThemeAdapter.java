/*
 * Shows a list of color themes, one row per theme id, each row holding a radio button and three
 * swatches painted in that theme's shades. The adapter keeps the checked theme's id in
 * selectedThemeId. ColorThemeCheckListener rewrites it when a row is checked and asks for a
 * rebind, and getView then checks only the row whose id matches. getThemeColor turns a theme id
 * into one of twenty color sets, and an unknown id into white. When no selection is given, the
 * constructor falls back to the name of the theme declared on the application.
 */
package app.ui.colortheme;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.altevo.dorvotix.R;

import reporting.ErrorReporter;

import androidx.fragment.app.FragmentActivity;

import util.EnumOrdinals;

public final class ColorThemeAdapter extends ArrayAdapter {
    /**
     * Supplies the layout inflater for rows and the resources for every shade lookup.
     */
    public final FragmentActivity activity;
    public final int itemLayout;

    /**
     * Ids shown, in row order. A row position indexes straight into this array, and
     * ColorThemeDialogFragment searches it to find the picked theme's position.
     */
    public final String[] themeIds;
    /**
     * Id of the checked row, written by ColorThemeCheckListener and read by the dialog fragment
     * when it saves state or closes. If it matches no entry, no row is checked.
     */
    public String selectedThemeId;

    public ColorThemeAdapter(final FragmentActivity activity, final String[] themeIds, final String selectedThemeId) {
        // The base adapter gets no item list, so its own data stays empty; the count and the rows
        // come from themeIds through the overrides below.
        super(activity, R.layout.lv_item_color_theme);

        this.activity = activity;

        itemLayout = R.layout.lv_item_color_theme;

        this.themeIds = themeIds;

        this.selectedThemeId = selectedThemeId;

        // Entry name of the application-level theme, used only as a fallback selection; it stays
        // empty if the package lookup fails.
        String selectedTN = "";
        try {
            // applicationInfo.theme is the resource id of the theme set on the application.
            // getResourceEntryName turns it into the bare entry name, without package or type, so
            // it can be compared with the theme id strings.
            final int resID = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.theme;
            selectedTN = activity.getResources().getResourceEntryName(resID);
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only reported; construction goes on with the empty fallback.
            ErrorReporter.getInstance().report(e);
        }

        // A given non-empty id wins, and null or empty takes the application theme name. For
        // example, null with an application theme entry named AppTheme_teal selects the teal row.
        if (this.selectedThemeId == null || this.selectedThemeId.isEmpty()) {
            this.selectedThemeId = selectedTN;
        }
    }

    // color: 1 = primary light, 2 = primary, 3 = primary dark
    public final int getThemeColor(final int color, final String themeId) {
        // Stays -1 for any id not listed, which later yields white. A null themeId throws
        // NullPointerException in the string switch, so callers must pass a real id.
        int id = -1;

        // Maps the theme id string to a fixed index from 0 to 19; for example, "AppTheme_teal"
        // gives 6. The second switch then picks that theme's color resources by this index, so the
        // two lists must stay in step when a theme is added.
        switch (themeId) {
            case "AppTheme_red":
                id = 0;
                break;
            case "AppTheme_pink":
                id = 1;
                break;
            case "AppTheme_indigo":
                id = 2;
                break;
            case "AppTheme_blue":
                id = 3;
                break;
            case "AppTheme_light_blue":
                id = 4;
                break;
            case "AppTheme_cyan":
                id = 5;
                break;
            case "AppTheme_teal":
                id = 6;
                break;
            case "AppTheme_green":
                id = 7;
                break;
            case "AppTheme_light_green":
                id = 8;
                break;
            case "AppTheme_lime":
                id = 9;
                break;
            case "AppTheme_yellow":
                id = 10;
                break;
            case "AppTheme_amber":
                id = 11;
                break;
            case "AppTheme_orange":
                id = 12;
                break;
            case "AppTheme_deep_orange":
                id = 13;
                break;
            case "AppTheme_brown":
                id = 14;
                break;
            case "AppTheme_grey":
                id = 15;
                break;
            case "AppTheme_blue_grey":
                id = 16;
                break;
            case "AppTheme_purple":
                id = 17;
                break;
            case "AppTheme_deep_purple":
                id = 18;
                break;
            case "AppTheme_black":
                id = 19;
                break;
        }

        switch (id) {
            case 0:
                // Each of the twenty inner switches has the same shape: a 0 from
                // EnumOrdinals.ordinal(color) picks the light shade, 2 picks the dark shade, and
                // any other result picks the primary shade.
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        // getColor with a null theme reads the plain color resource without
                        // resolving any theme attributes.
                        return activity.getResources().getColor(R.color.primary_light__red, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__red, null);
                    // Case 3 has no body and falls into default, so it also yields the primary
                    // shade.
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__red, null);
                }
            case 1:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__pink, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__pink, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__pink, null);
                }
            case 2:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__indigo, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__indigo, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__indigo, null);
                }
            case 3:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__blue, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__blue, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__blue, null);
                }
            case 4:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__light_blue, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__light_blue, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__light_blue, null);
                }
            case 5:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__cyan, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__cyan, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__cyan, null);
                }
            case 6:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__teal, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__teal, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__teal, null);
                }
            case 7:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__green, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__green, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__green, null);
                }
            case 8:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__light_green, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__light_green, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__light_green, null);
                }
            case 9:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__lime, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__lime, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__lime, null);
                }
            case 10:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__yellow, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__yellow, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__yellow, null);
                }
            case 11:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__amber, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__amber, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__amber, null);
                }
            case 12:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__orange, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__orange, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__orange, null);
                }
            case 13:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__deep_orange, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__deep_orange, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__deep_orange, null);
                }
            case 14:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__brown, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__brown, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__brown, null);
                }
            case 15:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__grey, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__grey, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__grey, null);
                }
            case 16:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__blue_grey, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__blue_grey, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__blue_grey, null);
                }
            case 17:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__purple, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__purple, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__purple, null);
                }
            case 18:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__deep_purple, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__deep_purple, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__deep_purple, null);
                }
            case 19:
                switch (EnumOrdinals.ordinal(color)) {
                    case 0:
                        return activity.getResources().getColor(R.color.primary_light__black, null);
                    case 2:
                        return activity.getResources().getColor(R.color.primary_dark__black, null);
                    case 3:
                    default:
                        return activity.getResources().getColor(R.color.primary__black, null);
                }
            // Ids outside the table are drawn as white swatches rather than failing.
            default:
                return Color.WHITE;
        }
    }

    /**
     * The row count is the number of theme ids, not the size of the base adapter's empty item
     * list; an empty themeIds gives an empty list.
     */
    @Override
    public final int getCount() {
        return themeIds.length;
    }

    /**
     * Builds or rebinds one row: paints the three swatches for themeIds[position] and checks its
     * radio button only when that id equals selectedThemeId.
     */
    @Override
    public final View getView(final int position, View view_from_list, final ViewGroup viewgroup) {

        ThemeViewHolder holder;
        // A fresh row is inflated and its child views are cached in a ThemeViewHolder on the
        // view's tag. A recycled row reuses that holder, so every recycled view must have come
        // from this branch.
        if (view_from_list == null) {
            holder = new ThemeViewHolder();

            // With a null root the attach flag has no effect, and the inflated row itself is
            // returned without parent layout params.
            view_from_list = activity.getLayoutInflater().inflate(itemLayout, null, true);

            holder.radioButton = view_from_list.findViewById(R.id.name);
            holder.lightView = view_from_list.findViewById(R.id.color_primary_light);
            holder.primaryView = view_from_list.findViewById(R.id.color_primary);
            holder.darkView = view_from_list.findViewById(R.id.color_primary_dark);

            view_from_list.setTag(holder);
        } else {
            holder = (ThemeViewHolder) view_from_list.getTag();
        }

        // Passes 1, 2 and 3 as the color codes for the light, primary and dark swatches; the shade
        // each one gets follows the inner switch mapping in getThemeColor.
        holder.lightView.setBackgroundColor(getThemeColor(1, themeIds[position]));
        holder.primaryView.setBackgroundColor(getThemeColor(2, themeIds[position]));
        holder.darkView.setBackgroundColor(getThemeColor(3, themeIds[position]));

        // The listener is replaced before setChecked so that, on a recycled row, a state change
        // fires the listener for this position and not for the one the row last showed. A change
        // to checked stores the same id again and triggers a rebind; the listener ignores a change
        // to unchecked.
        holder.radioButton.setOnCheckedChangeListener(new ColorThemeCheckListener(this, position));
        // Keeps a single row checked: after any pick, notifyDataSetChanged rebinds the rows, and
        // each row compares its own id with selectedThemeId.
        holder.radioButton.setChecked(themeIds[position].equals(selectedThemeId));

        return view_from_list;
    }
}
