// Stand-in for the measurement library's Supplier interface (only the dead supplier classes use it).
package com.google.android.gms.internal.measurement;

public interface t5_2 extends supplier.Supplier {
}
