/*
 * Groups static helpers that share no state. They convert and compare n_2 values, count
 * instructions in a y_2 context under "runtime.counter", check arguments and parameter counts, and
 * fill "%s" templates leniently. Others parse geo: and shortcut: intents for the main activity and
 * the alarm list, check for an active network, find emoji metadata in a font's meta table, and
 * drain a file stream into a byte array. Subclasses supply the abstract view, animation and item
 * hooks declared at the end.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.emoji2.text.y_2;

import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.k_2;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.r_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.play_billing.h0_2;
import com.google.android.gms.internal.play_billing.m0_2;
import com.google.android.gms.internal.play_billing.n0_2;
import com.google.android.gms.internal.play_billing.y0_2;
import com.altevo.utils.log.Log;
import com.altevo.dorvotix.R;
import com.altevo.dorvotix.DorvoTixApplication;
import com.altevo.dorvotix.ui.activity.MainActivity;

import app.alarm.Alarm;
import app.alarm.AlarmList;
import app.alarm.setup.IntPair;
import checks.NullChecks;
import dialog.DialogHelper;
import metadata.MetadataEntry;
import text.StringFormatter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AdsHelper {
    /**
     * Truncates toward zero, then wraps into 32 bits. Example: -3.7 gives -3. 3e9 stays 3000000000
     * after the modulo, and the int cast wraps it to -1294967296. NaN, infinities and zero all
     * give 0.
     */
    public static int toInt32(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d) || d == 0.0) {
            return 0;
        }

        return (int) (long) (((d > 0.0 ? 1 : -1) * Math.floor(Math.abs(d))) % 4294967296L);
    }

    /**
     * Truncates toward zero, so 2.9 becomes 2.0 and -2.9 becomes -2.0. NaN becomes 0.0. Infinities
     * and both signed zeros are returned unchanged, so -0.0 keeps its sign.
     */
    public static double toInteger(double d) {
        if (Double.isNaN(d)) {
            return 0.0;
        }
        if (Double.isInfinite(d) || d == 0 || d == 0.0) {
            return d;
        }
        return (d > 0.0 ? 1 : -1) * Math.floor(Math.abs(d));
    }

    /**
     * Recursively converts an n_2 value to plain Java objects. n_2.c becomes null and n_2.b
     * becomes "". A k_2 becomes a HashMap and a d_2 becomes an ArrayList. Other values become b()
     * when it is a number, otherwise the string from j().
     */
    public static Object convertToJava(n_2 value) {
        if (n_2.c.equals(value)) {
            return null;
        }
        if (n_2.b.equals(value)) {
            return "";
        }
        if (value instanceof k_2) {
            return convertMap((k_2) value);
        }
        if (value instanceof d_2) {
            ArrayList arrayList = new ArrayList();
            d_2 array = (d_2) value;
            int i = 0;
            while (i < array.n()) {
                if (i >= array.n()) {
                    throw new NoSuchElementException("Out of bounds index: " + i);
                }
                // Elements that convert to null are dropped, so the list can be shorter than
                // array.n(). For example, an array of [1, n_2.c, 2] yields [1.0, 2.0].
                Object convertToJava = convertToJava(array.o(i));
                i++;
                if (convertToJava != null) {
                    arrayList.add(convertToJava);
                }
            }
            return arrayList;
        } else if (!value.b().isNaN()) {
            return value.b();
        } else {
            return value.j();
        }
    }

    public static HashMap convertMap(k_2 map) {
        HashMap hashMap = new HashMap();
        // The keys are copied into a new list before iterating, so the loop does not walk the
        // map's live key set while nested conversions run. Entries whose value converts to null
        // are left out of the HashMap.
        for (String str : new ArrayList<String>(map.p.keySet())) {
            Object convertToJava = convertToJava(map.d(str));
            if (convertToJava != null) {
                hashMap.put(str, convertToJava);
            }
        }
        return hashMap;
    }

    public static void incrementInstructionCount(y_2 context) {
        // Each call adds one to the counter stored in the context. Once the next value would pass
        // 1,000,000, the method throws instead of storing it, which caps how many steps can run in
        // that context.
        int i = toInt32(context.x("runtime.counter").b() + 1.0);
        if (i <= 1000000) {
            context.v("runtime.counter", new g_2(Double.valueOf(i)));
            return;
        }
        throw new IllegalStateException("Instructions allowed exceeded");
    }

    public static void checkArgument(String str, boolean z) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkNonNegative(int i) {
        if (i < 0) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Returns true whenever an active network exists, even if its capabilities are null. Each
     * transport it reports is logged separately, so a VPN over Wi-Fi produces two log lines.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DorvoTixApplication.instance.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        Log.instance.log(4, "Active network connection type - CELLULAR");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        Log.instance.log(4, "Active network connection type - WIFI");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        Log.instance.log(4, "Active network connection type - BLUETOOTH");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        Log.instance.log(4, "Active network connection type - ETHERNET");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        Log.instance.log(4, "Active network connection type - VPN");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                        Log.instance.log(4, "Active network connection type - WIFI AWARE");
                    }

                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                        Log.instance.log(4, "Active network connection type - LOWPAN");
                    }
                }
            }
            return network != null;
        }
        return false;
    }

    /**
     * Replaces each argument in objArr with its string form, overwriting the caller's array. A
     * toString that throws is rendered as "<class@hash threw ExceptionClass>" instead of
     * propagating. Placeholders are filled left to right. Example: ("x %s", 1, 2, 3) gives "x 1
     * [2, 3]", while ("a %s b %s", 1) leaves the second "%s" in the output.
     */
    public static String lenientFormat(String str, Object... objArr) {
        String obj;
        int i2 = 0;
        int i3 = 0;
        while (i2 < objArr.length) {
            Object obj2 = objArr[i2];
            if (obj2 == null) {
                obj = "null";
            } else {
                try {
                    obj = obj2.toString();
                } catch (Exception e) {
                    String name = obj2.getClass().getName();
                    String hexString = Integer.toHexString(System.identityHashCode(obj2));
                    String id = name + '@' + hexString;
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING,
                            "Exception during lenientFormat for " + id, e);
                    obj = "<" + id + " threw " + e.getClass().getName() + ">";
                }
            }
            objArr[i2] = obj;
            i2++;
        }
        // The capacity guesses 16 characters per argument on top of the template; StringBuilder
        // still grows if this is short.
        StringBuilder sb = new StringBuilder((objArr.length * 16) + str.length());
        int i4 = 0;
        int length;
        while (true) {
            length = objArr.length;
            if (i3 >= length) {
                break;
            }
            int indexOf = str.indexOf("%s", i4);
            if (indexOf == -1) {
                break;
            }
            sb.append((CharSequence) str, i4, indexOf);
            sb.append(objArr[i3]);
            i3++;
            i4 = indexOf + 2;
        }
        // Whatever follows the last substituted placeholder is copied as is, including any "%s"
        // left without an argument.
        sb.append((CharSequence) str, i4, str.length());
        // Arguments with no matching placeholder are appended in square brackets so none are lost.
        if (i3 < length) {
            sb.append(" [");
            sb.append(objArr[i3]);
            for (int i5 = i3 + 1; i5 < objArr.length; i5++) {
                sb.append(", ");
                sb.append(objArr[i5]);
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Parses a geo intent and opens the geo alarm setup fragment with the parsed parameters.
     */
    public static void handleGeoIntent(MainActivity mainActivity, Intent intent) {
        String scheme = "";
        if (intent != null) {
            scheme = intent.getScheme();
        }
        // The scheme stays "" when intent is null, so this check also guards the later
        // intent.getData() call.
        if (scheme != null && scheme.equals("geo")) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }

            // The encoded form is used so that '?' and ',' inside escaped text do not split the
            // string. The label is decoded only at the end.
            String all = data.getEncodedSchemeSpecificPart();

            int questionPos = all.indexOf("?");

            String positionString = questionPos < 0 ? all : all.substring(0, questionPos);
            positionString = positionString.trim();

            String labelString = questionPos < 0 ? "" : all.substring(questionPos + 1);
            labelString = labelString.trim();

            double posLat = 0.0;
            double posLon = 0.0;
            // Coordinates are read only from exactly two comma-separated numbers. Input such as
            // "1,2,3" or a missing comma leaves both at 0.0. Any unparsable number shows the
            // failure dialog.
            if (positionString.contains(",")) {
                String[] split = positionString.split(",");
                try {
                    if (split.length == 2) {
                        posLat = Double.parseDouble(split[0]);
                        posLon = Double.parseDouble(split[1]);
                    }
                } catch (NumberFormatException e) {
                    Log.instance.log(2, "IntentParser: wrong intent data " + all);
                    DialogHelper.showMessage(mainActivity, mainActivity.getString(
                            R.string.geo_intent_failed), null);
                    return;
                }
            }

            // Without a query, the setup fragment opens only for non-zero coordinates, with zoom 0
            // and no label. Exactly 0,0 counts as no coordinates.
            if (labelString.isEmpty()) {
                if (posLat != 0.0 || posLon != 0.0) {
                    mainActivity.showFragment("geo_alarm_setup_fragment",
                            new IntPair(2, 0), -1,
                            posLat, posLon, null);
                } else {
                    Log.instance.log(2, "IntentParser: wrong intent data " + all);
                    DialogHelper.showMessage(mainActivity, mainActivity.getString(
                            R.string.geo_intent_failed), null);
                }
                return;
            }

            int zoom = 0;
            StringBuilder label = new StringBuilder();

            // With coordinates present, the query is split on commas. A p= value becomes the zoom
            // passed in IntPair, and z= parts are ignored. Each further l= value goes in front, so
            // "l=A,l=B" gives "B,A". Other parts are appended after their first two characters;
            // shorter ones are skipped.
            if (posLat != 0.0 || posLon != 0.0) {
                String[] split = labelString.split(",");
                for (String s : split) {
                    s = s.trim();

                    if (s.startsWith("z=")) {
                        // z= values are skipped
                    } else if (s.startsWith("p=")) {
                        String strZoom = s.substring(2);
                        try {
                            // A bad p= value is only logged; zoom keeps its previous value and
                            // parsing continues.
                            zoom = Integer.parseInt(strZoom);
                        } catch (NumberFormatException e) {
                            Log.instance.log(2, "IntentParser: wrong intent data " + all);
                        }
                    } else if (s.startsWith("l=")) {
                        if (label.toString().isEmpty()) {
                            label.append(s.substring(2));
                        } else {
                            label.insert(0, ",");
                            label.insert(0, s.substring(2));
                        }
                    } else if (s.length() >= 2) {
                        if (label.toString().isEmpty()) {
                            label.append(s.substring(2));
                        } else {
                            label.append(",");
                            label.append(s.substring(2));
                        }
                    }
                }
            } else if (labelString.startsWith("q=")) {
                String lab = labelString.substring(2);
                int ind = lab.indexOf("(");
                if (lab.contains(",") && ind > 0) {
                    String coords = lab.substring(0, ind);
                    String[] split = coords.split(",");

                    try {
                        if (split.length == 2) {
                            posLat = Double.parseDouble(split[0]);
                            posLon = Double.parseDouble(split[1]);
                        }
                    } catch (NumberFormatException e) {
                        Log.instance.log(2, "IntentParser: wrong intent data " + all);
                        DialogHelper.showMessage(mainActivity, mainActivity.getString(
                                R.string.geo_intent_failed), null);
                        return;
                    }

                    if (lab.length() > ind + 1) {
                        String name = lab.substring(ind + 1);

                        int lastPar = name.lastIndexOf(")");
                        if (lastPar > 0) {
                            name = name.substring(0, lastPar);
                            label.append(name);
                        }
                    }
                }

                // If q= yielded no coordinates, the whole q= text becomes the label, e.g.
                // "Main%20St" ends up as "Main St" after decoding.
                if (posLat == 0.0 && posLon == 0.0) {
                    label.append(lab);
                }
            } else {
                Log.instance.log(2, "IntentParser: wrong intent data " + all);
                DialogHelper.showMessage(mainActivity, mainActivity.getString(
                        R.string.geo_intent_failed), null);
                return;
            }

            // Decoding happens once, after all parts are joined, so escaped characters in every
            // part are restored together.
            label = new StringBuilder(Uri.decode(label.toString()));

            mainActivity.showFragment("geo_alarm_setup_fragment",
                    new IntPair(2, zoom), -1,
                    posLat, posLon, label.toString());
        }
    }

    /**
     * Parses a shortcut intent and updates the alarm it refers to.
     */
    public static boolean handleShortcutIntent(Intent intent) {
        String scheme = "";
        if (intent != null) {
            scheme = intent.getScheme();
        }
        // Expects "shortcut:<alarm id>". A non-numeric id, a missing Uri or an unknown alarm makes
        // the method return false without changing anything.
        if (scheme != null && scheme.equals("shortcut")) {
            Uri data = intent.getData();
            if (data == null) {
                return false;
            }
            String all = data.getEncodedSchemeSpecificPart();
            long alarmID;

            try {
                alarmID = Long.parseLong(all);
            } catch (NumberFormatException e) {
                return false;
            }

            AlarmList alarmList = DorvoTixApplication.instance.getAlarms();
            Alarm alarm = alarmList.getAlarmById(alarmID);
            if (alarm == null) {
                return false;
            }
            // The alarm's type is changed and saved through the alarm list; true is returned only
            // on this path.
            alarm.setType(3);
            alarmList.updateAlarm(alarm, 1, true);
            return true;
        }
        return false;
    }

    /**
     * Reads the emoji metadata from a font buffer.
     *
     * @return the metadata entry
     * @throws IOException if cannot read metadata
     */
    public static MetadataEntry readMetadata(MappedByteBuffer fontBuffer) throws IOException {
        // The duplicate has its own position and byte order, so the caller's buffer is left where
        // it was.
        ByteBuffer buffer = fontBuffer.duplicate();

        buffer.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) buffer).position(buffer.position() + 4); // skipping version
        // numTables is read as unsigned 16 bits. More than 100 tables is rejected before scanning
        // any records.
        int numTables = buffer.getShort() & 0xFFFF;

        if (numTables > 100) {
            throw new IOException("Cannot read metadata.");
        }

        // skip the rest of the header
        ((Buffer) buffer).position(buffer.position() + 6);
        long offset = -1;

        // Each table record is 16 bytes: tag, checksum, offset and length. offset is reset to -1
        // after every non-matching record, so -1 after the loop means no meta table was found.
        for (int i = 0; i < numTables; i++) {
            int tableTag = buffer.getInt();
            //skip checksum
            ((Buffer) buffer).position(buffer.position() + 4);

            offset = buffer.getInt() & 0xffffffffL;

            //skip length
            ((Buffer) buffer).position(buffer.position() + 4);

            // 'meta' table tag
            if (1835365473 == tableTag) {
                break;
            }

            offset = -1;
        }

        if (offset == -1) {
            throw new IOException("Cannot read metadata.");
        }

        ((Buffer) buffer).position(buffer.position() + (int) (offset - buffer.position()));
        ((Buffer) buffer).position(buffer.position() + 12);
        long count = buffer.getInt() & 0xffffffffL;
        // Each data map holds a tag, an offset measured from the start of the meta table, and a
        // length, which is why the data position below is start + offset.
        for (int i = 0; i < count; i++) {
            int tag = buffer.getInt();
            long start = buffer.getInt() & 0xffffffffL;
            buffer.getInt();  //skip length

            // 'Emji' or 'emji' tag
            if (1164798569 == tag || 1701669481 == tag) {
                ((Buffer) buffer).position((int) (start + offset));

                MetadataEntry emojiMetadata = new MetadataEntry();

                // The emoji data is read little-endian, unlike the big-endian font tables before
                // it.
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                // The first int is the distance to the root table. The root table's first int is
                // subtracted from its own position to find the vtable, whose first short gives the
                // vtable size. For example, a list offset of 12 at position 100 puts the table at
                // 112.
                int listOffset = buffer.getInt(buffer.position());
                int tablePosition = buffer.position() + listOffset;
                emojiMetadata.buffer = buffer;
                emojiMetadata.position = tablePosition;
                emojiMetadata.vtableStart = tablePosition - buffer.getInt(tablePosition);
                emojiMetadata.vtableSize = ((ByteBuffer) emojiMetadata.buffer).getShort(emojiMetadata.vtableStart);

                return emojiMetadata;
            }
        }

        // Reached when the meta table holds no entry with either emoji tag.
        throw new IOException("Cannot read metadata.");
    }


    /**
     * Reads in 8192-byte chunks until read returns -1, starting with at least available() bytes of
     * room. The stream is not closed here, so the caller still owns it.
     */
    public static final byte[] readAllBytes(FileInputStream fileInputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, fileInputStream.available()));
        byte[] bArr = new byte[8192];
        for (int read = fileInputStream.read(bArr); read >= 0; read = fileInputStream.read(bArr)) {
            byteArrayOutputStream.write(bArr, 0, read);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        NullChecks.checkExpressionNotNull(byteArray, "toByteArray(...)");
        return byteArray;
    }

    /**
     * Uses the same rendering and placeholder rules as lenientFormat and also overwrites args. The
     * only difference is that a failing toString is logged through logp with an explicit source
     * class and method name.
     */
    public static String lenientFormatSafe(String s, Object... args) {
        // Convert objects to strings.
        Object[] fArgs = args;
        for (int i = 0; i < fArgs.length; i++) {
            Object o = fArgs[i];
            String objectToString;
            if (o == null) {
                objectToString = "null";
            } else {
                try {
                    objectToString = o.toString();
                } catch (Exception e) {
                    String name = o.getClass().getName();
                    String identity = Integer.toHexString(System.identityHashCode(o));

                    String id = name + "@" + identity;
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                    Level.WARNING,
                                    "com.google.common.base.Strings",
                                    "lenientToString",
                                    "Exception during lenientFormat for " + id,
                                    e);
                    String name1 = e.getClass().getName();
                    objectToString = "<" + id + " threw " + name1 + ">";
                }
            }
            fArgs[i] = objectToString;
        }

        // Leave some room for each substitution.
        StringBuilder builder = new StringBuilder(s.length() + fArgs.length * 16);

        int templatePos = 0, argPos = 0;
        while (argPos < fArgs.length) {
            int placeholderStart = s.indexOf("%s", templatePos);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(s, templatePos, placeholderStart);
            builder.append(fArgs[argPos++]);
            templatePos = placeholderStart + 2;
        }
        // At this point, we are either done, or we're putting after the last template marker.
        builder.append(s, templatePos, s.length());
        // We put leftover templates at the end.
        if (argPos < fArgs.length) {
            builder.append(" [");
            builder.append(fArgs[argPos++]);
            while (argPos < fArgs.length) {
                builder.append(", ");
                builder.append(fArgs[argPos++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Requires exactly i parameters. For example, ("add", 2, a three-element list) throws "add
     * operation requires 2 parameters found 3".
     */
    public static void checkParamCount(String id, int i, List list) {
        if (list.size() != i) {
            throw new IllegalArgumentException(id + " operation requires " + i + " parameters found " + list.size());
        }
    }

    /**
     * Only a lower bound: any list of i or more parameters passes.
     */
    public static void checkMinParamCount(String id, int i, List list) {
        if (list.size() < i) {
            throw new IllegalArgumentException(id + " operation requires at least " + i + " parameters found " + list.size());
        }
    }

    /**
     * Only an upper bound: an empty list always passes.
     */
    public static void checkMaxParamCount(String id, int i, ArrayList arrayList) {
        if (arrayList.size() > i) {
            throw new IllegalArgumentException(id + " operation requires at most " + i + " parameters found " + arrayList.size());
        }
    }

    /**
     * Values of different classes are never equal. Two r_2 values, or two l_2 values, always are.
     * g_2 values compare numerically, except that NaN never equals anything, even itself.
     * Double.equals also treats 0.0 and -0.0 as different. q_2 compares j(), e_2 compares a(), and
     * any other class needs the very same object.
     */
    public static boolean valuesEqual(n_2 value, n_2 other) {
        if(!value.getClass().equals(other.getClass())) {
            return false;
        }
        if ((value instanceof r_2) || (value instanceof l_2)) {
            return true;
        }
        if (value instanceof g_2) {
            if (Double.isNaN(value.b().doubleValue()) || Double.isNaN(other.b().doubleValue())) {
                return false;
            }
            return value.b().equals(other.b());
        } else if (value instanceof q_2) {
            return value.j().equals(other.j());
        } else {
            if (value instanceof e_2) {
                return value.a().equals(other.a());
            }
            return value == other;
        }
    }

    /**
     * Accepts only whole, non-negative numbers from b(): 2.0 passes, while 2.5, -1.0, NaN and null
     * do not.
     */
    public static boolean isValidIndex(n_2 value){
        if (value == null) {
            return false;
        }
        Double b = value.b();
        return !b.isNaN() && b >= 0 && b.equals(Math.floor(b));
    }

    /**
     * Looks up the command by its numeric id in w_2.A0. A null or empty id, or an id absent from
     * A0, throws "Unsupported commandId". A non-numeric id throws NumberFormatException from
     * parseInt instead.
     */
    public static w_2 getCommand(String str) {
        w_2 command = null;
        if (str != null && !str.isEmpty()) {
            int i = Integer.parseInt(str);
            command = (w_2) w_2.A0.get(i);
        }
        if (command != null) {
            return command;
        }
        throw new IllegalArgumentException(StringFormatter.concat("Unsupported commandId ", str));
    }

    /**
     * The abstract members below are left to subclasses; none of the static helpers above call
     * them.
     */
    public abstract ViewPropertyAnimator createAnimator(View view, int i);

    public abstract h0_2 createItemInfo(y0_2 item);

    public abstract m0_2 createViewHolder(y0_2 item);

    public abstract void dispatchViewHolder(m0_2 holder, Thread type);

    public abstract int getLayoutType();

    public abstract int getMarginOffset(View view, ViewGroup.MarginLayoutParams params);

    public abstract boolean isAnimationEqual(y0_2 item, h0_2 oldInfo, h0_2 newInfo);

    public abstract boolean areItemsEqual(n0_2 type, Object first, Object second);

    public abstract boolean isTransitionValid(n0_2 transition, m0_2 from, m0_2 to);

    public abstract void onViewMoved(m0_2 from, m0_2 to);

}
