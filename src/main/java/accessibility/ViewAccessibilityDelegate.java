/*
 * Fills accessibility node info and events for several Material widgets and a RecyclerView row
 * from one delegate class. The kind number fixed at construction chooses the behaviour, and target
 * is cast to the matching widget type. Kinds 0 to 3 first let the platform delegate fill the node,
 * then add one of: a toggle-group position, a labelled click action, checkable and checked flags,
 * or the checkable flag. Any other kind hands node filling to the delegate held by an x_2 owner.
 * Kind 4 also routes action handling through that owner's delegate.
 */
package accessibility;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.datepicker.k_2;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;
import com.altevo.dorvotix.R;

import l1.u_2;
import l1.x_2;

import s1.j0_2;
import s1.j1_2;

public final class ViewAccessibilityDelegate extends o0.b_2 {
    /**
     * The widget the delegate reports on; its runtime type must match kind, because every branch
     * casts it without checking.
     */
    public final Object target;
    /**
     * Selects the branch in d, g and c: 0 toggle group, 1 k_2, 2 CheckableImageButton, 3
     * navigation item, any other value an x_2 owner.
     */
    public final int kind;

    public ViewAccessibilityDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void d(View host, p0.g_2 info) {
        // The platform View.AccessibilityDelegate kept in field a. Calling it first gives the node
        // its standard content before the extra data is added.
        View.AccessibilityDelegate original = this.a;
        AccessibilityNodeInfo rawInfo = info.a;

        switch (kind) {
            case 0: { // Toggle group: report the button's position among visible buttons
                original.onInitializeAccessibilityNodeInfo(host, rawInfo);

                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) target;
                // Stays -1 when host is not a MaterialButton, or is not a child of the group.
                int pressedIndex = -1;

                if (host instanceof MaterialButton) {
                    int materialButtonIndex = 0;

                    // Counts only visible MaterialButton children that come before host, so the
                    // index skips other views and GONE buttons; with children [visible button,
                    // TextView, GONE button, host] the result is 1.
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);

                        if (child == host) {
                            pressedIndex = materialButtonIndex;
                            break;
                        }

                        if (group.getChildAt(i) instanceof MaterialButton &&
                                group.getChildAt(i).getVisibility() != View.GONE) {
                            materialButtonIndex++;
                        }
                    }
                }

                int columnIndex = pressedIndex;
                int columnSpan = 1;
                boolean isPressed = ((MaterialButton) host).isChecked();

                info.j(c.a_2.b(isPressed, 0, 1, columnIndex, columnSpan));
                break;
            }

            case 1: { // Date picker: label the year/day selection toggle action
                original.onInitializeAccessibilityNodeInfo(host, rawInfo);

                k_2 dialog = (k_2) target;
                String actionLabel;

                if (dialog.v0.getVisibility() == View.VISIBLE) {
                    actionLabel = dialog.m(R.string.mtrl_picker_toggle_to_year_selection);
                } else {
                    actionLabel = dialog.m(R.string.mtrl_picker_toggle_to_day_selection);
                }

                // Action id 16 matches the platform's click action id; the label announced depends
                // on whether v0 is visible.
                p0.d_2 clickAction = new p0.d_2(16, actionLabel);
                info.b(clickAction);
                break;
            }

            case 2: { // CheckableImageButton: expose checked and checkable states
                original.onInitializeAccessibilityNodeInfo(host, rawInfo);

                CheckableImageButton button = (CheckableImageButton) target;
                rawInfo.setCheckable(button.isCheckable());
                rawInfo.setChecked(button.isChecked());
                break;
            }

            case 3: { // Navigation menu item: expose checkable state
                original.onInitializeAccessibilityNodeInfo(host, rawInfo);

                NavigationMenuItemView itemView = (NavigationMenuItemView) target;
                rawInfo.setCheckable(itemView.getItemData().isCheckable());
                break;
            }

            default: { // RecyclerView item: delegate, then look up the adapter item at the row's position
                x_2 owner = (x_2) target;
                // The owner's delegate fills the node first; the position lookup below only adds
                // to what it wrote.
                owner.g.d(host, info);

                RecyclerView recyclerView = owner.f;

                j1_2 holder = (j1_2) recyclerView.findContainingViewHolder(host);
                // Stays -1 when host is not inside any view holder of this RecyclerView, and that
                // -1 is still passed to l.
                int position = -1;
                if (holder != null) {
                    position = holder.b();
                }

                j0_2 adapter = (j0_2) recyclerView.getAdapter();
                if (adapter instanceof u_2) {
                    ((u_2) adapter).l(position);
                }
                break;
            }
        }
    }

    @Override
    public boolean g(View host, int action, Bundle args) {
        switch (kind) {
            case 4: // RecyclerView: delegate action handling to wrapped accessibility delegate
                x_2 owner = (x_2) target;
                // Only kind 4 forwards actions to the owner's delegate; every other kind,
                // including other values that reach the default branch in d, uses the inherited
                // handling.
                return owner.g.g(host, action, args);
        }
        return super.g(host, action, args);
    }

    @Override
    public void c(View host, AccessibilityEvent event) {
        switch (kind) {
            case 2: { // CheckableImageButton: expose checked state on accessibility events
                super.c(host, event);

                // Set after super.c, so the event carries the button's checked state at the moment
                // the event is sent.
                event.setChecked(((CheckableImageButton) target).isChecked());
                break;
            }

            default:
                super.c(host, event);
        }
    }
}
