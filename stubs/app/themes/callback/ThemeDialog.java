// Stand-in for the unknown theme-dialog type named only by the unused ThemeSelectionListener callback.
package app.themes.callback;

public class ThemeDialog {
}
