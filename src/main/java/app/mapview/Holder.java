/*
 * Wraps one WrappedHandle, rejecting a null handle at construction and exposing it through a final
 * public field.
 */
package app.mapview;

import dynamic.WrappedHandle;
import preconditions.EvaluationContext;

public final class Holder {

  public final WrappedHandle delegate;

  /**
   * The type argument picks a switch branch, but both branches run the same requireNonNull check
   * and store, so any type value yields the same object.
   */
  public Holder(WrappedHandle delegate, int type) {
    switch (type) {
      case 1:
        EvaluationContext.requireNonNull(delegate);
        this.delegate = delegate;
        return;
      default:
        EvaluationContext.requireNonNull(delegate);
        this.delegate = delegate;
        return;
    }
  }

}
