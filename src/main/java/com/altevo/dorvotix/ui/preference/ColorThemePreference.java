package com.altevo.dorvotix.ui.preference;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.DialogPreference;

import com.altevo.dorvotix.R;

/**
 * Dialog preference that persists a color theme name as a string; the dialog layout is fixed, and
 * the icon comes from the current theme's palette attribute.
 */
public class ColorThemePreference extends DialogPreference
{
    public String themeValue;

    public ColorThemePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        resolveIconFromTheme(context);
    }

    public ColorThemePreference(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs, R.attr.dialogPreferenceStyle, 0);
        resolveIconFromTheme(context);
    }

    public ColorThemePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        resolveIconFromTheme(context);
    }

    public ColorThemePreference(@NonNull Context context)
    {
        super(context);
        resolveIconFromTheme(context);
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index)
    {
        return a.getString(index);
    }

    @Override
    public final void onSetInitialValue(@Nullable Object defaultValue)
    {
        // Reads the stored value, falling back to the XML default value on first use, then
        // writes it straight back.
        themeValue = getPersistedString((String) defaultValue);
        persistString(themeValue);
    }

    @Override
    public final int getDialogLayoutResource()
    {
        return R.layout.dialog_color_theme;
    }

    /**
     * Resolves the palette icon from the theme of the passed context and uses it as the dialog icon.
     */
    public final void resolveIconFromTheme(final Context context)
    {
        Resources.Theme theme = context.getTheme();
        TypedValue outValue = new TypedValue();
        // resolveData=true follows attribute references, so resourceId is the final drawable id;
        // it stays 0 if the theme lacks the attribute.
        theme.resolveAttribute(R.attr.ic_palette, outValue, true);
        int iconId = outValue.resourceId;
        // The icon is loaded with the preference's own context, not the context passed in; only
        // the theme lookup uses that one.
        Drawable icon = AppCompatResources.getDrawable(getContext(), iconId);
        setDialogIcon(icon);
    }

    /** Stores the chosen theme; persistString is protected, so the dialog fragment calls this. */
    public final void persistValue(String value)
    {
        themeValue = value;
        persistString(value);
    }
}
