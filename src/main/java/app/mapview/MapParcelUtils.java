/*
 * Static helpers grouped around shared static state: initRenderer performs a one-time,
 * synchronized setup against the maps creator and records the outcome in rendererInitialized and
 * rendererType, while flushThemedResourceCache memoizes its reflective lookups in paired done
 * flags and cached class and field values. The Parcel writers share one layout in which each field
 * starts with a header int and, for variable-length data, a length int that beginSizeHeader
 * reserves and endSizeHeader fills in afterwards. The duration helpers store a value shifted left
 * by one, with low bit 0 for nanoseconds and 1 for clamped milliseconds. The rest are independent
 * helpers: index checks with descriptive messages, component builders, resource loaders with
 * fallbacks, a compare-and-set loop, suppressed-exception attachment and a walk over a view tree.
 */
package app.mapview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TintTypedArray;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.e5_2;
import com.google.android.gms.internal.play_billing.a4_2;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.altevo.dorvotix.R;

import androidx.appcompat.content.res.AppCompatResources;
import app.util.AppUtils;
import dialog.DialogHelper;
import text.TextFormatter;

import callbacks.ActionCallback;

import collections.ListUtils;

import components.ComponentBuilder;
import components.ComponentDependency;
import components.ContextFactory;
import components.RegisteredComponent;

import coroutines.CoroutineUtils;

import dynamic.WrappedObject;

import ipc.BitmapFactoryDelegate;
import ipc.ParcelCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import mapsdelegates.CameraFactoryDelegate;
import mapsdelegates.InternalUtils;
import mapsdelegates.MapsCreatorDelegate;

import nullchecks.ParameterChecks;

import platform.LibraryInfo;

import pooling.ListenerHolder;

import preconditions.EvaluationContext;

import reflection.SuppressedReflection;

import runtime.PlatformVersion;

import sequences.SequenceIterator;

import tasks.CompletionSource;

import time.DurationCodec;
import time.DurationScale;
import time.Durations;

import versioning.VersionExtractor;

import views.DescendantsBlock;

/**
 * Declared abstract and holding only static members, so it serves as a namespace and is used
 * through the class name.
 */
public abstract class MapParcelUtils {
    /**
     * Alternates characters starting with s1, so s1 must be as long as s2 or exactly one longer;
     * for example "ace" and "bd" give "abcde".
     */
    public static String interleave(String s1, String s2) {
        int len1, len2;

        len1 = s1.length();
        len2 = s2.length();
        // The length difference must be 0 or 1: "ab" with "abc" (difference -1) or "abc" with "a"
        // (difference 2) are rejected before anything is built.
        if (len1 - len2 < 0 || len1 - len2 > 1)
            throw new IllegalArgumentException("Invalid input received");

        int capacity = len1 + len2;

        StringBuilder sb = new StringBuilder(capacity);

        for (int i = 0; i < s1.length(); ++i) {
            sb.append(s1.charAt(i));

            // When s1 is one longer, its last character has no partner in s2 and is appended
            // alone, as "e" is in the example above.
            if (s2.length() > i)
                sb.append(s2.charAt(i));
        }

        return sb.toString();
    }

    /**
     * Returns 0 on success or when setup already ran, or the Play services error code when the
     * creator cannot be obtained; synchronized so concurrent callers cannot both run the setup.
     */
    public static synchronized int initRenderer(Context context) {
        EvaluationContext.checkNotNull(context, "Context is null");
        Log.d("c", "preferredRenderer: ".concat("null"));
        String rendererName;
        // Once the flag is set, later calls return 0 at once without contacting the creator again.
        if (rendererInitialized) {
            return 0;
        } else {
            MapsCreatorDelegate creator;
            try {
                // A GooglePlayServicesNotAvailableException returns its error code while
                // rendererInitialized stays false, so a later call tries again.
                creator = e5_2.u(context);
            } catch (GooglePlayServicesNotAvailableException notAvailable) {
                return notAvailable.errorCode;
            }

            try {
                // The camera factory delegate is stored on every run, while the bitmap factory
                // delegate is stored only if none was stored before; a RemoteException here
                // escapes as RuntimeRemoteException before the flag is set, leaving setup
                // retryable.
                CameraFactoryDelegate cameraFactory = creator.getCameraFactoryDelegate();
                EvaluationContext.requireNonNull(cameraFactory);
                AppUtils.cameraUpdateFactory = cameraFactory;

                BitmapFactoryDelegate bitmapFactory = creator.getBitmapFactoryDelegate();
                if (DialogHelper.bitmapFactoryDelegate == null) {
                    EvaluationContext.checkNotNull(bitmapFactory, "delegate must not be null");
                    DialogHelper.bitmapFactoryDelegate = bitmapFactory;
                }

            } catch (RemoteException remoteException) {
                throw new RuntimeRemoteException(remoteException);
            }

            // Set before the renderer query, so a RemoteException in the block below is only
            // logged and does not make later calls retry.
            rendererInitialized = true;
            try {
                // The reply int is read, then the reply recycled; 2 switches rendererType to 2,
                // any other value leaves it unchanged (1 by default).
                Parcel rendererReply = creator.d(creator.H(), 9);
                int loadedType = rendererReply.readInt();
                rendererReply.recycle();
                if (loadedType == 2) {
                    rendererType = 2;
                }

                // The context goes out wrapped as a strong interface followed by an int 0, sent
                // with transaction code 10.
                WrappedObject wrappedContext = new WrappedObject(context);
                Parcel initData = creator.H();
                ParcelCodec.writeStrongInterface(initData, wrappedContext);
                initData.writeInt(0);
                creator.I(initData, 10);
            } catch (RemoteException remoteException) {
                Log.e("c", "Failed to retrieve renderer type or log initialization.", remoteException);
            }

            // 1 logs as LEGACY, 2 as LATEST and any other value as "null".
            switch (rendererType) {
                case 1:
                    rendererName = "LEGACY";
                    break;
                case 2:
                    rendererName = "LATEST";
                    break;
                default:
                    rendererName = "null";
            }

            Log.d("c", "loadedRenderer: " + rendererName);
            return 0;
        }
    }

    /**
     * Starts at 1 and is set to 2 by initRenderer when the creator reports that value.
     */
    public static int rendererType = 1;
    public static boolean rendererInitialized;
    /**
     * Each done flag records that its lookup ran, even on failure, so a missing class or field
     * leaves its cached value null and is not looked up again.
     */
    public static boolean themedClassLookupDone;
    public static Class themedResourceCacheClass;
    public static boolean unthemedLookupDone;
    public static Field unthemedEntriesField;
    public static boolean themedFieldLookupDone;
    public static Field themedResourceCacheField;
    public static boolean pendingFlag;
    public static Field pendingField;



    /**
     * Compares against a fixed 1.3 threshold: a scale of 1.3 returns true, 1.15 returns false.
     */
    public static boolean isLargeFontScale(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /** True unless the byte is a UTF-8 continuation byte (10xxxxxx). */
    public static boolean isNotContinuationByte(byte value) {
        // Java bytes are signed, so continuation bytes 0x80 to 0xBF fall in -128 to -65; 0xBF is
        // -65 and gives false, 0xC0 is -64 and gives true, and ASCII bytes are positive and give
        // true.
        return value > -65;
    }

    /** Clears the unthemed entries of the theme's ThemedResourceCache through reflection. */
    public static void flushThemedResourceCache(@NonNull Object theme) {
        // The class lookup runs once; if it fails the cached class stays null and every later call
        // returns without doing anything.
        if (!themedClassLookupDone) {
            try {
                themedResourceCacheClass = Class.forName("android.content.res.ThemedResourceCache");
            } catch (ClassNotFoundException notFound) {
                Log.e("ResourcesFlusher", "Could not find ThemedResourceCache class", notFound);
            }

            themedClassLookupDone = true;
        }

        Class cacheClass = themedResourceCacheClass;
        if (cacheClass != null) {
            // The field lookup also runs once, and only after the class was found; setAccessible
            // lets the private field be read.
            if (!unthemedLookupDone) {
                try {
                    (unthemedEntriesField = cacheClass.getDeclaredField("mUnthemedEntries")).setAccessible(true);
                } catch (NoSuchFieldException noField) {
                    Log.e("ResourcesFlusher", "Could not retrieve ThemedResourceCache#mUnthemedEntries field", noField);
                }

                unthemedLookupDone = true;
            }

            Field entriesField = unthemedEntriesField;
            if (entriesField != null) {
                LongSparseArray entries;
                try {
                    // The argument must be an instance of the looked-up cache class, otherwise
                    // Field.get throws IllegalArgumentException, which is not caught here; an
                    // access failure is logged and treated as nothing to clear.
                    entries = (LongSparseArray) entriesField.get(theme);
                } catch (IllegalAccessException accessException) {
                    Log.e("ResourcesFlusher", "Could not retrieve value from ThemedResourceCache#mUnthemedEntries", accessException);
                    entries = null;
                }
                if (entries != null) {
                    entries.clear();
                }
            }
        }
    }

    /**
     * Units that compare at or below SECONDS convert the int straight to nanoseconds and take the
     * even encoding; larger units go through the saturating path. If the conversion yields
     * 3,000,000 nanoseconds, the result is 6,000,000.
     */
    public static final long toNanos(int time, @NonNull DurationScale sourceUnit) {
        ParameterChecks.checkParameterNotNull(sourceUnit, "unit");
        return sourceUnit.compareTo(DurationScale.SECONDS) <= 0
                ? encodeLong(InternalUtils.convertUnit(time, sourceUnit, DurationScale.NANOSECONDS))
                : toNanosSaturated(time, sourceUnit);
    }

    /**
     * Converts exactly to nanoseconds when the value fits the nanosecond limit, otherwise falls
     * back to milliseconds clamped to plus or minus (2^62 - 1) and marks the result odd.
     */
    public static final long toNanosSaturated(long time, @NonNull DurationScale sourceUnit) {
        ParameterChecks.checkParameterNotNull(sourceUnit, "unit");
        DurationScale nanos = DurationScale.NANOSECONDS;
        // The nanosecond limit is expressed in the source unit, so the range test below compares
        // like with like without overflowing.
        long maxInUnit = InternalUtils.convertUnit(4611686018426999999L, nanos, sourceUnit);
        // Inside the symmetric range the conversion cannot leave the limit, and the result takes
        // the even encoding.
        if (-maxInUnit <= time && time <= maxInUnit) {
            return encodeLong(InternalUtils.convertUnit(time, sourceUnit, nanos));
        }
        DurationScale millis = DurationScale.MILLISECONDS;
        ParameterChecks.checkParameterNotNull(millis, "targetUnit");
        // TimeUnit.convert itself saturates at the long bounds, so the value is finite but may
        // still exceed the clamp range.
        long millisValue = millis.timeUnit.convert(time, sourceUnit.timeUnit);
        long bound = -4611686018427387903L;
        // Clamps to plus or minus 4611686018427387903 (2^62 - 1), so shifting left by one and
        // adding one still fits in a long.
        if (millisValue >= -4611686018427387903L) {
            bound = 4611686018427387903L;
            if (millisValue > 4611686018427387903L) {
                millisValue = bound;
            }
        } else {
            millisValue = bound;
        }
        return encodeLongOdd(millisValue);
    }

    /** Maps a single-bit type flag (1..512) to its bit index. */
    public static int typeToIndex(int type) {
        // Each power of two from 1 to 512 maps to its exponent, for example 64 gives 6; 0,
        // negatives and combined flags such as 3 reach the default and throw, and the default's
        // position inside the switch does not affect matching.
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                throw new IllegalArgumentException(TextFormatter.withNumber(type, "type needs to be >= FIRST and <= LAST, type="));
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
        }
    }

    /**
     * A Status whose p is 0 or less completes the source with the result; otherwise the task fails
     * with an ApiException, the resolvable subtype when r is non-null.
     */
    public static void setResultOrApiException(Status status, @NonNull Object result, @NonNull CompletionSource completionSource) {
        if (status.p <= 0) {
            completionSource.setResult(result);
        } else {
            ApiException e = status.r != null ? new ResolvableApiException(status) : new ApiException(status);
            completionSource.task.setException(e);
        }
    }

    /**
     * Valid indexes run from 0 to size - 1; index 5 with size 5 fails with "index (5) must be less
     * than size (5)".
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String errorMessage;
            if (index < 0) {
                errorMessage = InternalUtils.lenientFormat("%s (%s) must not be negative", "index", index);
            } else {
                // A negative size is only reported when the index is non-negative, since a
                // negative index is reported first; with size below zero every non-negative index
                // fails the range test.
                if (size < 0) {
                    throw new IllegalArgumentException(TextFormatter.withNumber(size, "negative size: "));
                }
                errorMessage = InternalUtils.lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
            }
            throw new IndexOutOfBoundsException(errorMessage);
        }
    }

    /**
     * Unlike checkElementIndex, index equal to size is allowed, as for a position between
     * elements: 5 with size 5 passes, 6 fails.
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(badIndexMessage("index", index, size));
        }
    }

    /**
     * Checks a half-open range [fromIndex, toIndex) inside [0, size].
     */
    public static void checkFromToIndex(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex < fromIndex || toIndex > size) {
            String errorMessage;
            // The message names the first problem found: start outside [0, size], then end outside
            // it, else end before start; fromIndex 3, toIndex 2, size 5 gives "end index (2) must
            // not be less than start index (3)".
            if (fromIndex >= 0 && fromIndex <= size) {
                if (toIndex >= 0 && toIndex <= size) {
                    errorMessage = InternalUtils.lenientFormat("end index (%s) must not be less than start index (%s)", toIndex, fromIndex);
                } else {
                    errorMessage = badIndexMessage("end index", toIndex, size);
                }
            } else {
                errorMessage = badIndexMessage("start index", fromIndex, size);
            }
            throw new IndexOutOfBoundsException(errorMessage);
        }
    }

    /**
     * A negative index wins over a negative size; a negative size throws IllegalArgumentException
     * instead of returning a message.
     */
    public static String badIndexMessage(String desc, int index, int size) {
        if (index < 0) {
            return InternalUtils.lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException(TextFormatter.withNumber(size, "negative size: "));
        } else {
            return InternalUtils.lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    @NonNull
    public static RegisteredComponent createContextComponent(@NonNull String name, @NonNull VersionExtractor factory) {
        ComponentBuilder builder = RegisteredComponent.builder(LibraryInfo.class);
        builder.type = 1;
        builder.add(ComponentDependency.required(Context.class));
        builder.factory = new ContextFactory(name, 1, factory);
        return builder.build();
    }

    @NonNull
    public static RegisteredComponent createAnalyticsComponent(@NonNull String libraryName, @NonNull String libraryVersion) {
        LibraryInfo librarySignal = new LibraryInfo(libraryName, libraryVersion);
        ComponentBuilder builder = RegisteredComponent.builder(LibraryInfo.class);
        builder.type = 1;
        builder.factory = new ActionCallback(4, librarySignal);
        return builder.build();
    }

    /**
     * Prefers the list obtained for the referenced resource id; when the attribute is absent, is
     * not a reference, or that lookup returns null, TypedArray.getColorStateList is used instead,
     * which returns null for an absent attribute.
     */
    public static ColorStateList loadColorStateList(@NonNull Context context, @NonNull TypedArray a, int resId) {
        if (a.hasValue(resId)) {
            // Resource id has been set, attempt to inflate that value
            int colorResId = a.getResourceId(resId,
                    /* default= */ Resources.ID_NULL);
            if (colorResId != Resources.ID_NULL) {
                ColorStateList colorStateList = e5_2.i(context,
                        colorResId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        return a.getColorStateList(resId);
    }

    public static ColorStateList loadColorStateListFromAttrs(
            @NonNull Context context,
            @NonNull TintTypedArray a,
            int resId) {
        // Same fallback order as loadColorStateList, but presence and the resource id come from
        // the wrapped TypedArray while the fallback goes through TintTypedArray.
        TypedArray typedArray = a.getWrappedTypeArray();
        if (typedArray.hasValue(resId)) {
            // Resource id has been set, attempt to inflate that value
            int colorResId = typedArray.getResourceId(resId,
                    /* default= */ Resources.ID_NULL);
            if (colorResId != Resources.ID_NULL) {
                ColorStateList colorStateList = e5_2.i(context,
                        colorResId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }

        return a.getColorStateList(resId);
    }

    /** Loads a drawable from resource, inflating resource id if one is set. */
    public static Drawable loadDrawable(@NonNull Context context, @NonNull TypedArray a, int resId) {
        if (a.hasValue(resId)) {
            int res = a.getResourceId(resId,
                    /* default= */ Resources.ID_NULL);
            if (res != Resources.ID_NULL) {
                Drawable drawable = AppCompatResources.getDrawable(context,
                        res);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        return a.getDrawable(resId);
    }



    /**
     * Packs the field id in the low 16 bits and the third argument in the high 16 bits; id 3 with
     * 4 gives 0x00040003. writeFloat passes 4, the byte size of a float.
     */
    public static void writeHeader(Parcel out, int header, int position) {
        int i = header | (position << 16);
        out.writeInt(i);
    }

    /**
     * A null string writes nothing at all, not even a header, so the field is absent from the
     * parcel.
     */
    public static void writeString(Parcel out, int resId, String string) {
        if (string == null) {
            return;
        }
        int header = beginSizeHeader(out, resId);
        out.writeString(string);
        endSizeHeader(out, header);
    }

    /**
     * The argument must be the position returned by beginSizeHeader: it steps back 4 bytes to the
     * placeholder, writes the byte count since then and returns to the end. If the header returned
     * 100 and writing stopped at 132, 32 is stored at 96.
     */
    public static void endSizeHeader(Parcel parcel, int m) {
        int n = parcel.dataPosition();
        parcel.setDataPosition(m - 4);
        parcel.writeInt(n - m);
        parcel.setDataPosition(n);
    }

    public static int beginSizeHeader(Parcel out, int resId) {
        // All-ones high bits (0xFFFF) mark that a separate length int follows instead of an inline
        // size; id 2 gives 0xFFFF0002, and the 0 after it is the placeholder that endSizeHeader
        // overwrites.
        out.writeInt(-65536 | resId);
        out.writeInt(0);
        return out.dataPosition();
    }

    /**
     * Writes the element count, then per element either 0 for null or a slot followed by the
     * element's bytes; elements must be Parcelable or the cast throws ClassCastException.
     */
    public static void writeParcelableList(Parcel parcel, int resId, List list) {
        if (list == null)
            return;
        int k = beginSizeHeader(parcel, resId);
        int size = list.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = (Parcelable) list.get(i);
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            int m = parcel.dataPosition();
            // The 1 written here is overwritten with the element's byte length once it is written,
            // so an element of 12 bytes leaves 12 in its slot.
            parcel.writeInt(1);
            int position = parcel.dataPosition();
            parcelable.writeToParcel(parcel, 0);
            int n = parcel.dataPosition();
            parcel.setDataPosition(m);
            parcel.writeInt(n - position);
            parcel.setDataPosition(n);
        }
        endSizeHeader(parcel, k);
    }

    /**
     * Same layout as writeParcelableList, but the caller's flags are passed to each element's
     * writeToParcel.
     */
    public static void writeParcelableArray(Parcel parcel, int resId, Parcelable[] arrayOfParcelable, int paramInt) {
        if (arrayOfParcelable == null)
            return;
        int k = beginSizeHeader(parcel, resId);
        int size = arrayOfParcelable.length;
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable parcelable = arrayOfParcelable[i];
            if (parcelable == null) {
                parcel.writeInt(0);
                continue;
            }
            int m = parcel.dataPosition();
            parcel.writeInt(1);
            int position = parcel.dataPosition();
            parcelable.writeToParcel(parcel, paramInt);
            int n = parcel.dataPosition();
            parcel.setDataPosition(m);
            parcel.writeInt(n - position);
            parcel.setDataPosition(n);
        }
        endSizeHeader(parcel, k);
    }

    /**
     * A null value is skipped; otherwise the object's bytes sit inside one length-prefixed field.
     */
    public static void writeParcelable(Parcel parcel, int resId, Parcelable paramParcelable, int paramInt) {
        if (paramParcelable == null)
            return;
        int k = beginSizeHeader(parcel, resId);
        paramParcelable.writeToParcel(parcel, paramInt);
        endSizeHeader(parcel, k);
    }

    /**
     * Floats have a fixed size, so the inline header carries the size and no length int is
     * reserved.
     */
    public static void writeFloat(Parcel parcel, int resId, Float value) {
        if (value == null)
            return;
        writeHeader(parcel, resId, 4);
        parcel.writeFloat(value);
    }


    /**
     * The binder and the bundle below each sit inside a length-prefixed field and are skipped when
     * null.
     */
    public static void writeBinder(Parcel parcel, int resId, IBinder binder) {
        if (binder == null)
            return;
        int k = beginSizeHeader(parcel, resId);
        parcel.writeStrongBinder(binder);
        endSizeHeader(parcel, k);
    }

    public static void writeBundle(Parcel parcel, int resId, Bundle bundle) {
        if (bundle == null)
            return;
        int k = beginSizeHeader(parcel, resId);
        parcel.writeBundle(bundle);
        endSizeHeader(parcel, k);
    }

    /**
     * Retries only while the field still holds expect by identity; as soon as another value is
     * seen it returns false, and it returns true once the swap succeeds.
     */
    public static boolean compareAndSetLoop(AtomicReferenceFieldUpdater updater, a4_2 instance, Object expect, Object update) {
        while (!updater.compareAndSet(instance, expect, update)) {
            Object current = updater.get(instance);
            if (current != expect)
                return false;
        }
        return true;
    }

    /**
     * Does nothing when both throwables are the same object. On SDK levels below 19 the reflected
     * method is used if present, and nothing is attached if it is not; with the SDK level unknown
     * or 19 and above, Throwable.addSuppressed is called directly.
     */
    public static void addSuppressed(Throwable throwable, Throwable exception) {
        try {
            ParameterChecks.checkParameterNotNull(throwable, "<this>");
            ParameterChecks.checkParameterNotNull(exception, "exception");
            if (throwable != exception) {
                Integer version = PlatformVersion.sdkVersion;
                if (version != null && version.intValue() < 19) {
                    // Older platforms go through the reflected addSuppressed method, if present.
                    Method method = SuppressedReflection.addSuppressedMethod;
                    if (method != null) {
                        method.invoke(throwable, exception);
                        return;
                    }
                } else {
                    throwable.addSuppressed(exception);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including one from the reflective call, is rethrown unchanged rather
            // than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Walks the view tree lazily through a sequence iterator, making sure each visited view
     * carries a ListenerHolder tag.
     */
    public static final void updatePoolingContainer(@NonNull View view) {
        ParameterChecks.checkParameterNotNull(view, "<this>");
        DescendantsBlock sequenceScope = new DescendantsBlock(view, null);
        SequenceIterator iterator = new SequenceIterator();
        // The iterator needs its first step set to the coroutine over the scope before hasNext is
        // called, or it has nothing to produce.
        iterator.nextStep = CoroutineUtils.createCoroutine(iterator, iterator, sequenceScope);
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            ListenerHolder listenerHolder = (ListenerHolder) child.getTag(R.id.pooling_container_listener_holder_tag);
            if (listenerHolder == null) {
                // The holder is created and attached on the first visit, so later walks find and
                // reuse the same holder.
                listenerHolder = new ListenerHolder();
                child.setTag(R.id.pooling_container_listener_holder_tag, listenerHolder);
            }
            ArrayList listeners = listenerHolder.listeners;
            int i = ListUtils.lastIndex(listeners);
            if (-1 < i) {
                listeners.get(i).getClass();
                // Any registered listener ends in a ClassCastException.
                throw new ClassCastException();
            }
        }
    }

    /**
     * Shifting left by one leaves the low bit 0, marking a nanosecond value; 5 becomes 10.
     */
    public static final long encodeLong(long value) {
        int companionMarker = Durations.companionMarker;
        int codecMarker = DurationCodec.codecMarker;
        return value << 1;
    }

    /**
     * The added one sets the low bit, marking a millisecond value apart from encodeLong's results;
     * 5 becomes 11.
     */
    public static final long encodeLongOdd(long value) {
        int companionMarker = Durations.companionMarker;
        int codecMarker = DurationCodec.codecMarker;
        return (value << 1) + 1L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
