package alarmdialog;

/** Marks the screen whose slider the perimeter dialog refreshes after OK (the geo alarm editor). */
public interface PerimeterChangeListener {
}
