/*
 * Callback that hands the chosen ThemeDialog to whoever listens for a theme pick.
 */
package app.themes.callback;

public interface ThemeSelectionListener {
    public void onThemeSelected(ThemeDialog themeDialog);
}
