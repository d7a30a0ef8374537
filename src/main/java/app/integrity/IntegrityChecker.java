/*
 * Compares the installed package's manifest with a manifest bundled as an asset and returns one
 * int status code from verifySignature. The package manifest is read through JarFile, from a path
 * obtained by a reflective call on the Context. The asset manifest is parsed from a
 * DecodingInputStream. Both entry maps are loaded lazily and cached per instance, and
 * verifyEntries walks the package side's attributes and looks each one up on the asset side. Four
 * static counters (phase, pos, mode, state) are rewritten on almost every step, and their parity
 * picks branches, so outcomes depend on every earlier call in the process, whichever instance made
 * it. Checked exceptions from file and reflection calls travel upward unchecked through rethrow.
 */
package app.integrity;

import android.content.Context;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.KeyEvent;

import codec.DecodingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Each instance owns a Context and two cached entry maps. All other state is static and shared by
 * every instance, including the counters that steer branch choice.
 */
public final class IntegrityChecker {
    /**
     * Its initializer runs before the static block, so the block reads 1 here when it derives the
     * first pos value.
     */
    private static int phase = 1;
    /**
     * Most writes reduce a sum modulo 128, and Java's % keeps the sign, so those values lie in
     * -127..127. A few writes skip the reduction and leave larger values.
     */
    private static int state;
    /**
     * Rewritten alongside phase; many branch tests read the parity of a sum built from it.
     */
    private static int pos;
    /**
     * Set from state or pos sums; some writes are not reduced modulo 128 and can hold large
     * negative numbers.
     */
    private static int mode;
    /**
     * Set once in the static block; decodeString walks it with a moving cursor, and
     * readApkManifest reads one index to build a method key.
     */
    private static byte[] table;
    /**
     * Filled by initKeys from the static block and handed to every DecodingInputStream that
     * wrapStream builds.
     */
    private static int keyA;
    private static int keyB;
    /**
     * Used to open the bundled asset and as the receiver of the reflective call that yields the
     * package file path.
     */
    private final Context context;
    /**
     * Stays null until a read succeeds; a failed read leaves it null, so the next call tries
     * again.
     */
    private Map<String, Attributes> apkEntries;
    /**
     * Same lazy rule as apkEntries, filled from the decoded asset manifest instead of the package
     * file.
     */
    private Map<String, Attributes> assetEntries;

    /**
     * Only stores the context; no file or asset is touched until verifySignature runs.
     */
    public IntegrityChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever verifyEntries returns. 957534961 means every package entry was walked.
     * 957534964 means the package manifest is null or empty. 957534967 covers a missing or empty
     * asset manifest and one parity branch. 957534965, 957534963 and 957534962 come from inside an
     * attribute comparison.
     */
    public final int verifySignature() {
        // The arithmetic before the call only moves the shared counters, which decide the parity
        // branches verifyEntries takes; none of it reaches the argument or the result.
        int i = pos;
        int i1 = i + 113;
        phase = i1 % 128;
        int i2 = i1 % 2;
        int i3 = i + 10 - 1;
        phase = i3 % 128;
        int i4 = i3 % 2;
        int i5 = 0;
        int i6 = i + 30 - 0 - 1;
        int i7 = i6 % 128;
        phase = i7;
        int i8 = i6 % 2;
        int st = state;
        int i9 = st ^ 0x37;
        // i11 works out to i10 + 1, so i12 is state + 55. With state 1, as the static block leaves
        // it, mode becomes 56 and the else branch runs.
        int i10 = -(-((st & 0x37) << 1));
        int i11 = -((i10 | 0xffffffff) & ~(i10 & ~0));
        int i12 = ((i9 | i11) << 1) - (i11 ^ i9) - 1;
        mode = i12 % 128;
        int i13;
        int i14;
        // (a & b) + (a | b) equals a + b, so pos becomes phase + 17 on odd mode and phase + 69 on
        // even mode, each reduced modulo 128.
        if (i12 % 2 != 0) {
            int i15 = i7 + 11;
            pos = i15 % 128;
            int i16 = i15 % 2;
            i13 = i7 & 0x11;
            i14 = i7 ^ 0x11 | i13;
        } else {
            i13 = i7 & 0x45;
            i14 = i7 | 0x45;
        }
        int i15 = i13 + i14;
        pos = i15 % 128;
        int i16 = i15 % 2;
        // All comparison work happens here; every return below hands back this value unchanged.
        int result = verifyEntries(957534961);
        int i17 = pos;
        int i18 = (i17 & 0x48) + (i17 | 0x48) - 0 - 1;
        phase = i18 % 128;
        int i19 = i18 % 2;
        int i20 = (i17 & 0x20) + (i17 | 0x20) - 0 - 1;
        phase = i20 % 128;
        int i21 = i20 % 2;
        int md = mode;
        // These steps reduce to state = (mode + 109) % 128. For example, mode 56 gives 165, so
        // state is 37 and the odd branch sets i5.
        int i22 = (md | 0x6d) << 1;
        int i23 = md & ~0x6d;
        int i24 = (md | 0xffffffff) & ~(md & ~0) & 0x6d;
        int i25 = -(i24 & i23 | i23 ^ i24);
        int i26 = (i22 ^ i25) + ((i25 & i22) << 1);
        state = i26 % 128;
        int i27;
        if (i26 % 2 == 0) {
            int i28 = (i17 & 0x25) + (i17 | 0x25);
            int i29 = i28 % 128;
            phase = i29;
            int i30 = i28 % 2;
            i27 = ((i29 | 0x1f) << 1) - (i29 ^ 0x1f);
        } else {
            int i28 = (i17 & 0x27) + (i17 | 0x27);
            int i29 = i28 % 128;
            phase = i29;
            int i30 = i28 % 2;
            i5 = 64;
            i27 = (i29 ^ 0x6f) - ~-(-((i29 & 0x6f) << 1)) - 1;
        }
        pos = i27 % 128;
        int i28 = i27 % 2;
        // i5 is 64 only on the odd-state branch. There, result is returned when phase + 73 is odd;
        // otherwise the method leaves through the throw block.
        if (i5 != 0) {
            int ph = phase;
            int i29 = ph & 0x49;
            int i30 = -(-(ph ^ 0x49 | i29));
            int i31 = (i29 & i30) + (i30 | i29);
            pos = i31 % 128;
            if ((i31 % 2 != 0 ? 63 : 78) != 63) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        // Even-state path: one more pos update, then the same result.
        int ph = phase;
        int i29 = ph & ~0x6f | ~ph & 0x6f;
        int i30 = (ph & 0x6f) << 1;
        int i31 = (i29 & i30) + (i30 | i29);
        pos = i31 % 128;
        int i32 = i31 % 2;
        return result;
    }

    // Compares the attributes of each entry in the package manifest with the bundled
    // asset manifest and returns a status code.
    private int verifyEntries(int i) {
        // The labelled block only rewrites phase and state; each route through it ends by leaving
        // the block, never by returning.
        int i1 = pos;
        int i2 = (i1 ^ 0x1e) + ((i1 & 0x1e) << 1) - 1;
        phase = i2 % 128;
        int i3 = i2 % 2;
        int i4 = 0;
        counters: {
            if ((i3 == 0 ? 0 : 1) != 0) {
                int md = mode;
                int i5 = (md ^ 0x10) + ((md & 0x10) << 1);
                int i6 = i5 & ~0;
                int i7 = (i5 | 0xffffffff) & ~i6;
                int i8 = -(-(i6 << 1));
                int i9 = ((i7 | i8) << 1) - (i8 ^ i7);
                state = i9 % 128;
                if (i9 % 2 != 0) {
                    break counters;
                }
            } else {
                // i9 reduces to 95 * mode. The state write adds 0xffff9df0, which is 95 * mode -
                // 25104, without a modulo, so later sums on state start from a large negative
                // value.
                int i5 = mode * 95;
                int i6 = i5 ^ 0;
                int i7 = (i5 & 0 | i6) << 1;
                int i8 = -i6;
                int i9 = ((i7 | i8) << 1) - (i7 ^ i8);
                state = ((i9 | 0xffff9df0) << 1) - (i9 ^ 0xffff9df0);
                // The test is i9 + 5 != 0. No mode in -127..127 makes 95 * mode equal -5, so for
                // those modes the block is left here.
                if ((i9 ^ 6) + ((i9 & 6) << 1) - 1 != 0) {
                    break counters;
                }
            }
            int i5 = i1 & 0x41;
            int i6 = ((i1 ^ 0x41 | i5) << 1) - ~-((i1 | 0x41) & ~i5) - 1;
            phase = i6 % 128;
            int i7 = i6 % 2;
        }
        // Loads or reuses the cached package entries; null means the package manifest read ended
        // in an IOException.
        Map<String, Attributes> apkEntries = getApkEntries();
        int i5;
        if (apkEntries != null) {
            int ph = phase;
            int i6 = ((ph ^ 0x37 | ph & 0x37) << 1) - ~-(~ph & 0x37 | ph & ~0x37) - 1;
            pos = i6 % 128;
            // A non-null map yields 108 or 8. Both differ from 53, so any loaded map, empty or
            // not, enters the comparison block.
            i5 = (i6 % 2 != 0 ? 1 : 0) != 0 ? 108 : 8;
        } else {
            int i6 = pos;
            int i7 = (i6 & ~0x7b | ~i6 & 0x7b) - ~-(-((i6 & 0x7b) << 1)) - 1;
            phase = i7 % 128;
            int i8 = i7 % 2;
            // 53 skips the whole comparison and lands on the 957534964 return at the end.
            i5 = 53;
        }
        if (i5 != 53) {
            int i6;
            // An empty package map yields 94 or 104, never 8. Control then falls out of the block
            // to the 957534964 return, the same as a null map.
            if (apkEntries.size() == 0) {
                int i7 = phase + 33 - 1;
                int i8 = ((i7 | 0xffffffff) << 1) - ~i7;
                pos = i8 % 128;
                i6 = (i8 % 2 != 0 ? 76 : 49) != 76 ? 94 : 104;
            } else {
                int i7 = pos + 4 - 0 - 1;
                phase = i7 % 128;
                int i8 = i7 % 2;
                i6 = 8;
            }
            if (i6 == 8) {
                // The asset map is loaded only after the package map proved non-empty, so an
                // unreadable package file never triggers the asset read.
                Map<String, Attributes> assetEntries = getAssetEntries();
                int i7;
                if (assetEntries != null) {
                    int i8 = pos;
                    int i9 = i8 & 0x77;
                    int i10 = -(-(i8 ^ 0x77 | i9));
                    int i11 = (i9 & i10) + (i10 | i9);
                    phase = i11 % 128;
                    // i11 is pos + 119, so an even pos gives an odd sum and marker 20. For
                    // example, pos 0 gives 119. An odd pos gives 56.
                    i7 = (i11 % 2 == 0 ? 1 : 0) != 1 ? 20 : 56;
                } else {
                    int i8 = pos;
                    int i9 = ((i8 ^ 0x31 | i8 & 0x31) << 1) - (~i8 & 0x31 | i8 & ~0x31);
                    phase = i9 % 128;
                    i7 = (i9 % 2 == 0 ? 0 : 1) != 0 ? 44 : 97;
                }
                // Only 20 reaches the entry walk. 56 from the non-null case and 44 or 97 from a
                // null asset map all drop to the 957534967 return.
                if (i7 == 20) {
                    int md = mode;
                    int i8 = (md & 0x52) + (md | 0x52);
                    int i9 = ((~i8 | i8 & ~0) << 1) - (~i8 & ~0 | i8 & 0);
                    state = i9 % 128;
                    int i10;
                    if (i9 % 2 == 0) {
                        int ph = phase;
                        int i11 = ph & 3;
                        int i12 = (ph ^ 3 | i11) << 1;
                        int i13 = -((ph | 3) & ~i11);
                        int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
                        pos = i14 % 128;
                        int i15 = i14 % 2;
                        i10 = 1;
                    } else {
                        int i11 = pos;
                        int i12 = i11 & 0x4b;
                        int i13 = -(-(i11 | 0x4b));
                        int i14 = (i12 ^ i13) + ((i12 & i13) << 1);
                        phase = i14 % 128;
                        int i15 = i14 % 2;
                        int i16 = i11 + 109 - 1 - 1;
                        phase = i16 % 128;
                        int i17 = i16 % 2;
                        i10 = 0;
                    }
                    if (i10 != 0) {
                        // Both state-parity branches apply the same rule: an empty asset map
                        // returns 957534967 before any entry is compared.
                        if (assetEntries.size() == 0) {
                            return 957534967;
                        }
                        int ph = phase;
                        int i11 = ph & 0x7d;
                        int i12 = ph ^ 0x7d | i11;
                        int i13 = (i11 & i12) + (i12 | i11);
                        pos = i13 % 128;
                        int i14 = i13 % 2;
                    } else if (assetEntries.size() == 0) {
                        int i11 = pos;
                        int i12 = i11 | 0x41;
                        int i13 = i12 << 1;
                        int i14 = -(~(i11 & 0x41) & i12);
                        int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
                        phase = i15 % 128;
                        int i16 = i15 % 2;
                        return 957534967;
                    }
                    // Entries are visited in the order the map's entry set yields, and the first
                    // deciding mismatch ends the walk.
                    Iterator<Map.Entry<String, Attributes>> iterator = apkEntries.entrySet().iterator();
                    int i11 = pos;
                    int i12 = (i11 & 0x59) + (i11 | 0x59);
                    phase = i12 % 128;
                    int i13 = i12 % 2;
                    while (true) {
                        int i14;
                        if (iterator.hasNext()) {
                            int i15 = phase + 104 - 1;
                            pos = i15 % 128;
                            int i16 = i15 % 2;
                            i14 = 1;
                        } else {
                            int i15 = pos;
                            int i16 = i15 & 0x5d;
                            int i17 = ((i15 | 0x5d) & ~i16) - ~(i16 << 1) - 1;
                            phase = i17 % 128;
                            int i18 = i17 % 2;
                            i14 = 0;
                        }
                        // Reached only once the iterator is exhausted without an earlier return.
                        // 957534961 therefore means every package entry was handled.
                        if (i14 != 1) {
                            return 957534961;
                        }
                        // i16 is state ^ 0x75 and i17 twice state & 0x75, so mode becomes (state +
                        // 117) % 128.
                        int st = state;
                        int i15 = st & 0x75;
                        int i16 = (st ^ 0x75 | i15) & ~i15;
                        int i17 = -(-(i15 << 1));
                        int i18 = i16 ^ i17;
                        int i19 = ((i16 & i17 | i18) << 1) - i18;
                        mode = i19 % 128;
                        int i20;
                        if (i19 % 2 != 0) {
                            int i21 = pos;
                            int i22 = (i21 ^ 0x69 | i21 & 0x69) << 1;
                            int i23 = -(~i21 & 0x69 | i21 & ~0x69);
                            int i24 = ((i22 | i23) << 1) - (i23 ^ i22);
                            int i25 = phase = i24 % 128;
                            int i26 = i24 % 2;
                            int i27 = i25 + 31;
                            pos = i27 % 128;
                            // The odd-mode branch yields 118 or 73 by the parity of phase + 31,
                            // and the even-mode branch yields 94 or 63.
                            i20 = (i27 % 2 != 0 ? 0 : 1) != 1 ? 118 : 73;
                        } else {
                            int i21 = pos;
                            int i22 = i21 & 0x6b;
                            int i23 = -(-(i21 ^ 0x6b | i22));
                            int i24 = (i22 & i23) + (i22 | i23);
                            phase = i24 % 128;
                            int i25 = i24 % 2;
                            int i26 = i21 & 0x1d;
                            int i27 = ((i21 | 0x1d) & ~i26) + (i26 << 1);
                            phase = i27 % 128;
                            i20 = (i27 % 2 == 0 ? 1 : 0) != 0 ? 94 : 63;
                        }
                        // Any marker except 73 runs the normal comparison of the next package
                        // entry against the asset entry with the same name.
                        if (i20 != 73) {
                            Map.Entry<String, Attributes> entry = iterator.next();
                            String key = entry.getKey();
                            Attributes value = entry.getValue();
                            Attributes attributes = assetEntries.get(key);
                            // A package entry with no asset entry of that name is passed over
                            // without a status. Control goes to the per-entry counter update below
                            // and on to the next entry.
                            if (attributes != null) {
                                // The walk runs over the package entry's attribute names, so names
                                // present only on the asset side are never examined.
                                Iterator<Map.Entry<Object, Object>> attributeIterator = value.entrySet().iterator();
                                while (true) {
                                    int i21;
                                    // When attributes remain, i21 is 1 and the next one is
                                    // compared. The break leaves the attribute loop for the
                                    // per-entry counter update.
                                    if (attributeIterator.hasNext()) {
                                        int ph = phase;
                                        int i22 = (ph ^ 0x77) + ((ph & 0x77) << 1);
                                        pos = i22 % 128;
                                        int i23 = i22 % 2;
                                        i21 = 1;
                                    } else {
                                        int ph = phase;
                                        int i22 = ((ph | 7) << 1) - (ph ^ 7);
                                        pos = i22 % 128;
                                        if ((i22 % 2 != 0 ? 18 : 91) != 18) {
                                            i21 = 0;
                                        } else {
                                            i21 = 1;
                                        }
                                    }
                                    if (i21 != 1) {
                                        break;
                                    }
                                    Map.Entry<Object, Object> attribute = attributeIterator.next();
                                    Object name = attribute.getKey();
                                    Object expected = attribute.getValue();
                                    // Keys of a parsed Attributes map are Attributes.Name, so the
                                    // cast holds. getValue returns the asset's text for that name,
                                    // or null when the asset entry lacks it.
                                    String actual = attributes.getValue((Attributes.Name) name);
                                    int i22;
                                    if (actual == null) {
                                        int ph = phase;
                                        int i23 = (ph | 1) << 1;
                                        int i24 = -(ph & ~1 | ~ph & 1);
                                        int i25 = ((i23 | i24) << 1) - (i24 ^ i23);
                                        pos = i25 % 128;
                                        int i26 = i25 % 2;
                                        i22 = 98;
                                    } else {
                                        int ph = phase;
                                        int i23 = ph & 0x5d;
                                        int i24 = (ph ^ 0x5d | i23) << 1;
                                        int i25 = -(~i23 & (ph | 0x5d));
                                        int i26 = ((i24 | i25) << 1) - (i25 ^ i24);
                                        pos = i26 % 128;
                                        int i27 = i26 % 2;
                                        i22 = 96;
                                    }
                                    // 98 marks a name missing on the asset side. That ends the
                                    // walk: 957534965 when pos + 25 is odd, for example pos 2
                                    // giving 27; otherwise the throw block runs.
                                    if (i22 != 96) {
                                        int st1 = state;
                                        int i23 = st1 & 9;
                                        int i24 = st1 & ~9 | ~st1 & 9;
                                        int i25 = -(-(i24 & i23 | i24 ^ i23));
                                        int i26 = ((i23 | i25) << 1) - (i25 ^ i23);
                                        mode = i26 % 128;
                                        if (i26 % 2 != 0) {
                                            int ph = phase;
                                            int i27 = ph & 5;
                                            int i28 = ((ph ^ 5 | i27) << 1) - ((ph | 5) & ~i27);
                                            pos = i28 % 128;
                                            int i29 = i28 % 2;
                                        } else {
                                            int i27 = pos;
                                            int i28 = (i27 & 0x46) + (i27 | 0x46);
                                            int i29 = (i28 & ~0) + (i28 | 0xffffffff);
                                            phase = i29 % 128;
                                            int i30 = i29 % 2;
                                        }
                                        int i27 = pos;
                                        int i28 = ((i27 | 0x19) << 1) - (i27 ^ 0x19);
                                        phase = i28 % 128;
                                        if ((i28 % 2 == 0 ? 1 : i4) != 1) {
                                            return 957534965;
                                        }
                                        try {
                                            throw null;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    int i23;
                                    // The asset string is compared with the package value through
                                    // equals, so only an exact, case-sensitive match counts as
                                    // equal.
                                    if (!actual.equals(expected)) {
                                        int ph = phase;
                                        int i24 = ph & 0x6f;
                                        int i25 = ((ph | 0x6f) & ~i24) - ~-(-(i24 << 1)) - 1;
                                        pos = i25 % 128;
                                        // i25 is phase + 111. A mismatch gives 112 when that sum
                                        // is odd and 68 when even; a match gives 73. Phase 1, for
                                        // example, gives 112, so that mismatch is passed over.
                                        i23 = (i25 % 2 != 0 ? 67 : 49) != 49 ? 112 : 68;
                                    } else {
                                        int ph = phase;
                                        int i24 = ph & 0x5d;
                                        int i25 = (ph ^ 0x5d | i24) << 1;
                                        int i26 = -((ph | 0x5d) & ~i24);
                                        int i27 = ((i25 | i26) << 1) - (i26 ^ i25);
                                        int i28 = i27 % 128;
                                        pos = i28;
                                        int i29 = i27 % 2;
                                        int i30 = (i28 & 0x64) + (i28 | 0x64);
                                        int i31 = ((i30 | 0xffffffff) << 1) - ~i30;
                                        phase = i31 % 128;
                                        int i32 = i31 % 2;
                                        i23 = 73;
                                    }
                                    // Markers 73 and 112 both move on to the next attribute after
                                    // updating phase and state; only 68 reaches the status returns
                                    // below.
                                    if (i23 != 68) {
                                        int i24 = pos;
                                        int i25 = (i24 ^ 0x2d | i24 & 0x2d) << 1;
                                        int i26 = -(~i24 & 0x2d | i24 & ~0x2d);
                                        int i27 = ((i25 | i26) << 1) - (i26 ^ i25);
                                        phase = i27 % 128;
                                        int i28 = i27 % 2;
                                        int md1 = mode;
                                        int i29 = (md1 & 0x62) + (md1 | 0x62);
                                        int i30 = i29 & 0 | ~i29 & ~0;
                                        int i31 = -(-((i29 & ~0) << 1));
                                        int i32 = ((i30 | i31) << 1) - (i30 ^ i31);
                                        state = i32 % 128;
                                        int i33 = i32 % 2;
                                        continue;
                                    }
                                    // i28 reduces to mode + 49. An even result leads to 957534963
                                    // when pos + 3 is odd; otherwise the throw block runs.
                                    int md1 = mode;
                                    int i24 = md1 & 0x31;
                                    int i25 = (md1 ^ 0x31 | i24) & (~(i24 & ~0) & (i24 | 0xffffffff));
                                    int i26 = i24 << 1;
                                    int i27 = i25 & i26;
                                    int i28 = i27 + (i25 ^ i26 | i27);
                                    state = i28 % 128;
                                    if (i28 % 2 == 0) {
                                        int i29 = pos;
                                        int i30 = (i29 & ~3 | ~i29 & 3) - ~((i29 & 3) << 1) - 1;
                                        phase = i30 % 128;
                                        if ((i30 % 2 != 0 ? 1 : i4) == 1) {
                                            return 957534963;
                                        }
                                        try {
                                            throw null;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    // i30 is pos + 71. An odd sum returns 957534962; an even one
                                    // takes the try block instead.
                                    int i29 = pos;
                                    int i30 = (i29 ^ 0x47) + ((i29 & 0x47) << 1);
                                    phase = i30 % 128;
                                    if ((i30 % 2 == 0 ? 83 : 87) != 87) {
                                        try {
                                            int i31 = 73 / 0;
                                            return 957534962;
                                        } catch (Throwable e) {
                                            throw e;
                                        }
                                    }
                                    return 957534962;
                                }
                            }
                            // pos becomes phase + 5. Every branch after it ends in continue, so
                            // the outer walk always proceeds to the next package entry from here.
                            int ph = phase;
                            int i21 = (ph ^ 5) + ((ph & 5) << 1);
                            int i22 = i21 % 128;
                            pos = i22;
                            if ((i21 % 2 != 0 ? 1 : 0) != 0) {
                                int i23 = state * 97;
                                int i24 = i23 & 0x1316;
                                // mode becomes 97 * state + 0x1316, with no modulo, and the branch
                                // test looks only at i23 shifted right by 3.
                                mode = ((i23 ^ 0x1316 | i24) << 1) - ~-(~i24 & (i23 | 0x1316)) - 1;
                                if (i23 >>> 3 == 0) {
                                    continue;
                                }
                            } else {
                                int st1 = state;
                                int i23 = st1 & 0x47;
                                int i24 = ((st1 | 0x47) & ~i23) + (i23 << 1);
                                mode = i24 % 128;
                                if (i24 % 2 == 0) {
                                    continue;
                                }
                            }
                            int i23 = ((i22 | 0x47) << 1) - (i22 ^ 0x47);
                            phase = i23 % 128;
                            int i24 = i23 % 2;
                            continue;
                        }
                        Map.Entry<String, Attributes> entry = iterator.next();
                        String key = entry.getKey();
                        Attributes value = entry.getValue();
                        Attributes attributes = assetEntries.get(key);
                        try {
                            throw null;
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                }
                // Reached when the marker was not 20: the asset map is null, or it is non-null but
                // pos was odd.
                return 957534967;
            }
        }
        // Reached only when the package map is null or empty; the counter updates below do not
        // change the returned status.
        int ph = phase;
        int i6 = ph ^ 0x49;
        int i7 = -(-((ph & 0x49) << 1));
        int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
        pos = i8 % 128;
        if ((i8 % 2 != 0 ? 1 : i4) != 0) {
            int st = state;
            // The shift count here comes from state & 0x51, and the mode written is not reduced
            // modulo 128.
            int i9 = (st ^ 0x6b | st & 0x6b) << (st & 0x51);
            int i10 = i9 ^ 0xffffda37;
            int i11 = (i9 & ~0x25c8) << 1;
            mode = (i10 ^ i11) + ((i10 & i11) << 1);
            int i12 = i9 % 5;
        } else {
            int st = state;
            int i9 = st & 0x1b;
            int i10 = (st | 0x1b) & ~i9;
            int i11 = i10 & i9 | i10 ^ i9;
            int i12 = i9 & i11;
            int i13 = i11 ^ i9 | i12;
            int i14 = ((i12 | i13) << 1) - (i13 ^ i12);
            mode = i14 % 128;
            int i15 = i14 % 2;
        }
        // The package-manifest-unavailable status: returned for a null map (read failed) and for
        // an empty one alike.
        return 957534964;
    }

    static {
        // Runs first so keyA and keyB hold their values before any instance can reach wrapStream.
        initKeys();
        // Starting counter values. With phase already 1 from its initializer, the block's own sum
        // below fixes pos.
        mode = 0;
        state = 1;
        // 43 bytes, so valid cursor positions are 0 to 42; decodeString and readApkManifest index
        // it directly.
        table = new byte[]{116, -13, -63, -110, 6, 23, -28, 25, 10, 16, -2, 14, 6, -26, 52, -3, 9, -13, 25, 27, -4, 21, -2,
                22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4};
        // i1 is phase | 7 and the sum is phase + 7, so pos starts at 8 after class initialization.
        int ph = phase;
        int i = ph & 7;
        int i1 = -(-(ph ^ 7 | i));
        int i2 = (i & i1) + (i1 | i);
        pos = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Returns the package manifest's per-entry attributes, reading them once through
     * readApkManifest while the field is null. Later calls return the cached map, and an
     * IOException yields null.
     */
    private Map<String, Attributes> getApkEntries() {
        int ph = phase;
        int i = ph & ~0xb | ~ph & 0xb;
        int i1 = -(-((ph & 0xb) << 1));
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        int i3 = i2 % 128;
        pos = i3;
        int i4 = i2 % 2;
        int i5 = i3 & 0x75;
        int i6 = ~i5 & (i3 | 0x75);
        int i7 = i5 << 1;
        int i8 = (i6 & i7) + (i7 | i6);
        phase = i8 % 128;
        int i9 = i8 % 2;
        // i11 is state + 70 and i15 one less, so mode is (state + 69) % 128. State 1, for example,
        // gives 70 and the even branch.
        int st = state;
        int i10 = st + 71;
        int i11 = ~i10 + ((i10 & ~0) << 1);
        int i12 = i11 & ~0;
        int i13 = (i11 | 0xffffffff) & ~i12;
        int i14 = i12 << 1;
        int i15 = (i13 ^ i14) + ((i14 & i13) << 1);
        mode = i15 % 128;
        if (i15 % 2 != 0) {
            int i16 = i3 + 43 - 1;
            int i17 = (i16 & ~0) + (i16 | 0xffffffff);
            phase = i17 % 128;
            int i18 = i17 % 2;
            i3 += 90;
            int i19 = i3 - 1;
            phase = i19 % 128;
            int i20 = i19 % 2;
        } else {
            int i16 = (i3 & 0x68) + (i3 | 0x68) - 1;
            phase = i16 % 128;
            int i17 = i16 % 2;
        }
        // The field is read once here to decide whether to load; the value returned is re-read
        // after any load.
        Map<String, Attributes> entries = this.apkEntries;
        int i16 = 0;
        int i17;
        if (entries == null) {
            int ph1 = phase;
            int i18 = ph1 + 33 - 1 - 1;
            pos = i18 % 128;
            int i19 = i18 % 2;
            int i20 = (ph1 & 0x29) + (ph1 | 0x29);
            pos = i20 % 128;
            int i21 = i20 % 2;
            // 14 marks the field as unloaded. The non-null path yields 36 or 78, so a cached map
            // is never read again.
            i17 = 14;
        } else {
            int ph1 = phase;
            int i18 = ph1 & 0x15;
            int i19 = i18 + (ph1 ^ 0x15 | i18);
            pos = i19 % 128;
            int i20 = i19 % 2;
            int i21 = ph1 ^ 0xf;
            int i22 = (ph1 & 0xf) << 1;
            int i23 = ((i21 | i22) << 1) - (i22 ^ i21);
            int i24 = i23 % 128;
            pos = i24;
            i17 = (i23 % 2 != 0 ? 1 : 0) != 1 ? 36 : 78;
            int i25 = (i24 ^ 0x4b) + ((i24 & 0x4b) << 1);
            phase = i25 % 128;
            int i26 = i25 % 2;
        }
        load: {
            if (i17 == 14) {
                // Uses the state value read at the method's start, not the one rewritten since,
                // when computing mode for the load path.
                int i18 = st & 0x51;
                int i19 = (st | 0x51) & ~i18;
                int i20 = i19 & i18 | i19 ^ i18;
                int i21 = -(~i20 & ~0 | i20 & 0);
                int i22 = (i18 & i21) + (i18 | i21);
                int i23 = (i22 & ~0) + (i22 | 0xffffffff);
                mode = i23 % 128;
                int i24;
                if (i23 % 2 != 0) {
                    int ph1 = phase;
                    int i25 = ph1 & 0x67;
                    int i26 = (ph1 ^ 0x67 | i25) << 1;
                    int i27 = -(~i25 & (ph1 | 0x67));
                    int i28 = ((i26 | i27) << 1) - (i26 ^ i27);
                    pos = i28 % 128;
                    int i29 = i28 % 2;
                    int i30 = ph1 ^ 0x63;
                    int i31 = -(-((ph1 & 0x63) << 1));
                    i24 = ((i30 | i31) << 1) - (i31 ^ i30);
                } else {
                    int ph1 = phase;
                    int i25 = (ph1 ^ 0x2d | ph1 & 0x2d) << 1;
                    int i26 = -(~ph1 & 0x2d | ph1 & ~0x2d);
                    i24 = (i25 & i26) + (i26 | i25);
                }
                pos = i24 % 128;
                int i25 = i24 % 2;
                // The if (false) throw lets the compiler accept catch (IOException):
                // readApkManifest declares no checked exceptions, yet at run time an IOException
                // can still arrive through rethrow.
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Only the named entries are kept; the package manifest's main attributes are
                    // not stored.
                    this.apkEntries = readApkManifest(context).getEntries();
                } catch (IOException e) {
                    // On IOException the field stays null, so the check reports 957534964 and the
                    // next call retries the read. Other throwables propagate.
                    break load;
                }
                int ph1 = phase;
                int i26 = ph1 & 0x5b;
                int i27 = (ph1 ^ 0x5b | i26) << 1;
                int i28 = -((ph1 | 0x5b) & ~i26);
                int i29 = (i27 ^ i28) + ((i28 & i27) << 1);
                int i30 = i29 % 128;
                pos = i30;
                int i31 = i29 % 2;
                int md = mode;
                int i32 = md & 0x6f;
                int i33 = -(-(md ^ 0x6f | i32));
                int i34 = (i32 ^ i33) + ((i33 & i32) << 1);
                state = i34 % 128;
                int i35;
                if (i34 % 2 == 0) {
                    int i36 = i30 & 0x43;
                    int i37 = -(-(i30 ^ 0x43 | i36));
                    int i38 = ((i36 | i37) << 1) - (i36 ^ i37);
                    phase = i38 % 128;
                    int i39 = i38 % 2;
                    int i40 = i30 & 1;
                    int i41 = -(-(i30 ^ 1 | i40));
                    int i42 = (i40 & i41) + (i40 | i41);
                    phase = i42 % 128;
                    int i43 = i42 % 2;
                    int i44 = (i30 ^ 0x17 | i30 & 0x17) << 1;
                    int i45 = -(i30 & ~0x17 | ~i30 & 0x17);
                    int i46 = (i44 & i45) + (i44 | i45);
                    phase = i46 % 128;
                    int i47 = i46 % 2;
                    i35 = 1;
                } else {
                    int i36 = i30 & ~0x31 | ~i30 & 0x31;
                    int i37 = (i30 & 0x31) << 1;
                    int i38 = (i36 & i37) + (i36 | i37);
                    phase = i38 % 128;
                    int i39 = i38 % 2;
                    i35 = 0;
                }
                if (i35 != 1) {
                    i30 += 13;
                    phase = i30 % 128;
                    int i36 = i30 % 2;
                }
            }
        }
        // The result is the field as it stands after any load, so a successful earlier read is
        // reused as is.
        Map<String, Attributes> result = this.apkEntries;
        int i18 = pos;
        int i19 = (i18 & 0x2f) - ~(i18 | 0x2f) - 1;
        phase = i19 % 128;
        int i20 = i19 % 2;
        int i21 = ((i18 | 0x24) << 1) - (i18 ^ 0x24);
        int i22 = (i21 & ~0) + (i21 | 0xffffffff);
        int i23 = i22 % 128;
        phase = i23;
        int i24 = i22 % 2;
        int st1 = state;
        int i25 = st1 & 0xb;
        int i26 = ~st1 & 0xb | st1 & ~0xb;
        int i27 = i26 & i25 | i26 ^ i25;
        int i28 = i25 & i27;
        int i29 = (i27 | i25) & ~i28;
        int i30 = i28 << 1;
        int i31 = (i29 ^ i30) + ((i29 & i30) << 1);
        mode = i31 % 128;
        // Counter-only steps: both branches adjust phase and pos, and the returned map is already
        // fixed.
        if (i31 % 2 != 0) {
            int i32 = i23 + 9;
            pos = i32 % 128;
            int i33 = i32 % 2;
            int i34 = ((i23 | 1) << 1) - (i23 ^ 1);
            pos = i34 % 128;
            int i35 = i34 % 2;
        } else {
            int i32 = i18 & ~0x35 | ~i18 & 0x35;
            int i33 = (i18 & 0x35) << 1;
            int i34 = (i32 ^ i33) + ((i33 & i32) << 1);
            int i35 = i34 % 128;
            phase = i35;
            int i36 = i34 % 2;
            int i37 = (i35 & 0x30) + (i35 | 0x30) - 0 - 1;
            pos = i37 % 128;
            int i38 = i37 % 2;
            i16 = 1;
        }
        if (i16 != 1) {
            int i32 = pos;
            int i33 = (i32 & 7) + (i32 | 7);
            phase = i33 % 128;
            int i34 = i33 % 2;
        }
        return result;
    }

    /**
     * Returns the asset manifest's entries, loading them once through readAssetManifest while the
     * field is null. The load follows the same retry-on-IOException rule as getApkEntries.
     */
    private Map<String, Attributes> getAssetEntries() {
        // pos becomes phase + 27, since i is phase ^ 0x1b and i1 twice phase & 0x1b.
        int ph = phase;
        int i = ph & ~0x1b | ~ph & 0x1b;
        int i1 = (ph & 0x1b) << 1;
        int i2 = (i ^ i1) + ((i1 & i) << 1);
        int i3 = i2 % 128;
        pos = i3;
        int i4 = i2 % 2;
        int i5 = i3 & 0x11;
        int i6 = ~i5 & (i3 | 0x11);
        int i7 = -(-(i5 << 1));
        int i8 = ((i6 | i7) << 1) - (i7 ^ i6);
        phase = i8 % 128;
        int i9 = i8 % 2;
        int i10 = 0;
        int i11 = i3 + 4 - 0 - 1;
        phase = i11 % 128;
        int i12 = i11 % 2;
        // i15 is state + 110 and i16 one less, so mode becomes (state + 109) % 128.
        int st = state;
        int i13 = st & 0x6e;
        int i14 = -(-(st ^ 0x6e | i13));
        int i15 = (i13 & i14) + (i13 | i14);
        int i16 = ((i15 | 0xffffffff) << 1) - ~i15;
        mode = i16 % 128;
        int i17;
        if (i16 % 2 != 0) {
            i3 += 87;
            int i18 = i3 % 128;
            phase = i18;
            int i19 = i3 % 2;
            int i20 = (i18 & 0x18) + (i18 | 0x18);
            i17 = ~i20 + ((i20 & ~0) << 1);
            pos = i17 % 128;
        } else {
            i17 = (i3 ^ 0x61) - ~-(-((i3 & 0x61) << 1)) - 1;
            phase = i17 % 128;
        }
        int i18 = i17 % 2;
        int i19;
        // Marker 1 only when the cache is empty; a loaded map skips the read.
        if (assetEntries == null) {
            int ph1 = phase;
            int i20 = ph1 & 0x4f;
            int i21 = ((ph1 ^ 0x4f | i20) << 1) - ~-(~i20 & (ph1 | 0x4f)) - 1;
            pos = i21 % 128;
            int i22 = i21 % 2;
            int i23 = ph1 & 1;
            int i24 = (ph1 | 1) & ~i23;
            int i25 = i23 << 1;
            int i26 = (i24 & i25) + (i24 | i25);
            pos = i26 % 128;
            int i27 = i26 % 2;
            i19 = 1;
        } else {
            int i20 = pos;
            int i21 = i20 ^ 0x7b;
            int i22 = -(-((i20 & 0x7b) << 1));
            int i23 = (i21 ^ i22) + ((i22 & i21) << 1);
            int i24 = i23 % 128;
            phase = i24;
            int i25 = i23 % 2;
            int i26 = (i24 | 9) << 1;
            int i27 = -(i24 & ~9 | ~i24 & 9);
            int i28 = (i26 ^ i27) + ((i26 & i27) << 1);
            pos = i28 % 128;
            int i29 = i28 % 2;
            int i30 = i24 & 0x53;
            int i31 = -(-(i24 ^ 0x53 | i30));
            int i32 = (i30 & i31) + (i31 | i30);
            pos = i32 % 128;
            int i33 = i32 % 2;
            i19 = 0;
        }
        load: {
            if (i19 != 0) {
                int i20 = (st & 0x12) + (st | 0x12);
                int i21 = ~i20 + ((i20 & ~0) << 1);
                mode = i21 % 128;
                int i22 = i21 % 2;
                int i23 = pos;
                if (i22 != 0) {
                    int i24 = (i23 ^ 0x5f) + ((i23 & 0x5f) << 1);
                    int i25 = i24 % 128;
                    phase = i25;
                    int i26 = i24 % 2;
                    int i27 = (i25 | 0x6b) << 1;
                    int i28 = -(i25 ^ 0x6b);
                    int i29 = (i27 & i28) + (i28 | i27);
                    pos = i29 % 128;
                    int i30 = i29 % 2;
                } else {
                    int i24 = (i23 ^ 0x78) + ((i23 & 0x78) << 1);
                    int i25 = ((i24 | 0xffffffff) << 1) - ~i24;
                    phase = i25 % 128;
                    int i26 = i25 % 2;
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    // Parses the decoded asset stream and keeps its per-entry attributes; the
                    // asset's main attributes are not kept.
                    assetEntries = readAssetManifest(context).getEntries();
                } catch (IOException e) {
                    // Leaves assetEntries null, which verifyEntries treats like a missing asset
                    // manifest.
                    break load;
                }
                int i24 = pos + 64 - 1;
                int i25 = i24 % 128;
                phase = i25;
                int i26 = i24 % 2;
                int i27 = i25 & 0x67;
                int i28 = (~i27 & (i25 | 0x67)) - ~(i27 << 1) - 1;
                pos = i28 % 128;
                int i29 = i28 % 2;
                int md = mode;
                int i30 = (md & ~0x33 | ~(md & ~0) & (md | 0xffffffff) & 0x33) - ~((md & 0x33) << 1) - 1;
                state = i30 % 128;
                if (i30 % 2 == 0) {
                    int i31 = i25 ^ 0x49;
                    int i32 = ((i25 & 0x49 | i31) << 1) - i31;
                    pos = i32 % 128;
                    int i33 = i32 % 2;
                    int i34 = (i25 | 0x49) << 1;
                    int i35 = -(0x49 & ~i25 | i25 & ~0x49);
                    i25 = (i34 ^ i35) + ((i35 & i34) << 1);
                } else {
                    i25 += 17;
                }
                pos = i25 % 128;
                int i31 = i25 % 2;
                int i32 = pos + 34;
                int i33 = ~i32 + ((i32 & ~0) << 1);
                phase = i33 % 128;
                int i34 = i33 % 2;
            }
        }
        // i21 is pos + 51. An odd value returns the cached map, for example pos 0 giving 51; an
        // even one ends in the throw block.
        Map<String, Attributes> result = assetEntries;
        int i20 = pos + 53 - 1;
        int i21 = ~i20 + ((i20 & ~0) << 1);
        phase = i21 % 128;
        if ((i21 % 2 != 0 ? 1 : i10) == 1) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Builds a string from running sums over the static table.
    private static String decodeString(int offset, short length, int seed) {
        // The first steps set pos to phase + 0x58 - 1, then again from phase + 0x12. Only their
        // effect on the counters carries on.
        int ph = phase;
        int i2 = (ph & 0x58) + (ph | 0x58) - 1;
        pos = i2 % 128;
        int i3 = i2 % 2;
        int i4 = (ph ^ 0x12) + ((ph & 0x12) << 1);
        int i5 = ~i4 + ((i4 & ~0) << 1);
        int i6 = i5 % 128;
        pos = i6;
        int i7 = i5 % 2;
        // state becomes mode + 3. An odd result always takes the first preparation branch; an even
        // one picks by the parity of pos + 0x3b.
        int md = mode;
        int i8 = md & 3;
        int i9 = -(-(md ^ 3 | i8));
        int i10 = ((i8 | i9) << 1) - (i9 ^ i8);
        state = i10 % 128;
        int i11;
        if (i10 % 2 == 0) {
            int i12 = i6 + 102 - 1;
            phase = i12 % 128;
            int i13 = i12 % 2;
            int i14 = ((i6 | 0x3b) << 1) - (i6 ^ 0x3b);
            phase = i14 % 128;
            i11 = (i14 % 2 == 0 ? 0 : 1) ^ 1;
        } else {
            int i12 = i6 + 55 - 1 - 1;
            phase = i12 % 128;
            int i13 = i12 % 2;
            int i14 = (i6 ^ 0x39) + ((i6 & 0x39) << 1);
            phase = i14 % 128;
            int i15 = i14 % 2;
            i11 = 1;
        }
        byte[] source;
        int index;
        int cursor;
        int value;
        int size;
        byte[] out;
        prepare: {
            // First preparation branch: the output size, starting cursor and first value are all
            // linear in the three arguments.
            if (i11 != 0) {
                // size reduces to 23 - 5 * length. For example, length 2 gives 13 output bytes.
                int i16 = -(length * 5);
                int i17 = i16 | 0x17;
                int i18 = i17 << 1;
                int i19 = -(~(i16 & 0x17) & i17);
                size = (i18 & i19) + (i19 | i18);
                // cursor reduces to 20 - 17 * offset, the table index just before the first byte
                // to be added.
                int i20 = -(offset * 17);
                int i21 = i20 & 0x14;
                cursor = i21 + (i20 ^ 0x14 | i21);
                source = table;
                // value starts at 6 * seed + 97. Only its low eight bits reach each output byte.
                int i22 = seed * 6;
                value = (i22 ^ 0x61) + ((i22 & 0x61) << 1);
                out = new byte[size];
                // With the table present, the branch goes straight to the loop and skips the value
                // adjustment that follows the preparation block.
                if (source != null) {
                    index = 0;
                    break prepare;
                }
                int ph1 = phase;
                int i23 = ((ph1 ^ 0x35 | ph1 & 0x35) << 1) - ~-(~ph1 & 0x35 | ph1 & ~0x35) - 1;
                pos = i23 % 128;
                int i24 = i23 % 2;
            } else {
                // Second preparation branch, taken on one counter parity, with different size,
                // cursor and value formulas.
                size = 62 / (3 / length);
                int i16 = 58;
                cursor = 106 >>> (offset >>> 58);
                source = table;
                int i17 = seed / 84;
                int i18 = i17 & 0x76;
                value = ((i17 | 0x76) & ~i18) + (i18 << 1);
                out = new byte[size];
                int i19;
                if (source == null) {
                    int i20 = i6 & 0xb;
                    int i21 = i20 - ~(i6 ^ 0xb | i20) - 1;
                    int i22 = i21 % 128;
                    phase = i22;
                    int i23 = i21 % 2;
                    int i24 = (i22 & ~0x2b | ~i22 & 0x2b) + ((i22 & 0x2b) << 1);
                    pos = i24 % 128;
                    i19 = (i24 % 2 != 0 ? 0 : 1) != 1 ? 10 : 32;
                } else {
                    int ph1 = phase;
                    int i20 = ph1 & 0x65;
                    int i21 = (ph1 ^ 0x65 | i20) << 1;
                    int i22 = -(~i20 & (ph1 | 0x65));
                    int i23 = (i21 ^ i22) + ((i21 & i22) << 1);
                    pos = i23 % 128;
                    int i24 = i23 % 2;
                    int i25 = (ph1 & 0x4b) + (ph1 | 0x4b);
                    pos = i25 % 128;
                    i19 = (i25 % 2 != 0 ? 0 : 1) != 0 ? 31 : i16;
                }
                if (i19 != 32) {
                    index = 0;
                    break prepare;
                }
            }
            // On the paths that reach here, value is set to cursor + value - 8 before the loop
            // starts.
            int i16 = pos;
            int i17 = i16 & 0x31;
            int i18 = -(-(i16 ^ 0x31 | i17));
            int i19 = (i17 & i18) + (i18 | i17);
            phase = i19 % 128;
            int i20 = i19 % 2;
            index = 0;
            int i21 = cursor + value;
            int i22 = i21 & 7 | ~i21 & ~7;
            int i23 = -(-((i21 & ~7) << 1));
            value = ((i23 & i22) << 1) + (i22 ^ i23);
            int ph1 = phase;
            int i24 = ((ph1 | 0x5d) << 1) - (ph1 ^ 0x5d);
            pos = i24 % 128;
            int i25 = i24 % 2;
            int i26 = ph1 & 0x6d;
            int i27 = ((ph1 | 0x6d) & ~i26) - ~(i26 << 1) - 1;
            pos = i27 % 128;
            int i28 = i27 % 2;
        }
        // Each pass stores the current value as a byte, then either finishes or steps the cursor
        // and adds the next table byte.
        while (true) {
            int next = index + 1;
            out[index] = (byte) value;
            // next starts at 1, so size must be at least 1. A zero size makes the first store
            // index past the empty array, and a negative one fails at the allocation.
            if (next == size) {
                int ph1 = phase;
                int i17 = (ph1 | 0x6f) << 1;
                int i18 = -(ph1 ^ 0x6f);
                int i19 = ((i17 | i18) << 1) - (i18 ^ i17);
                pos = i19 % 128;
                int i20 = i19 % 2;
                // The String(byte[], int) constructor makes each char from the hibyte 0 and one
                // byte, so output chars range over 0 to 255 with no charset applied.
                String result = new String(out, 0);
                int i21 = pos;
                int i22 = (i21 ^ 2) + ((i21 & 2) << 1);
                int i23 = (i22 & ~0) + (i22 | 0xffffffff);
                int i24 = i23 % 128;
                phase = i24;
                int i25 = i23 % 2;
                int md1 = mode;
                int i26 = md1 & 0x27;
                int i27 = ((md1 | 0x27) & ~i26) - ~-(-(i26 << 1)) - 1;
                state = i27 % 128;
                // Returns result on even state; the remaining branch returns it on one parity of
                // phase + 0x3b.
                if (i27 % 2 == 0) {
                    int i28 = (i21 ^ 0xb) - ~((i21 & 0xb) << 1) - 1;
                    phase = i28 % 128;
                    int i29 = i28 % 2;
                    return result;
                }
                int i28 = (i24 & 0x3b) + (i24 | 0x3b);
                pos = i28 % 128;
                if ((i28 % 2 != 0 ? 0 : 1) != 1) {
                    try {
                        int i29 = 71 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                return result;
            }
            int ph1 = phase;
            int i17 = ph1 + 42 - 1;
            pos = i17 % 128;
            int i18 = i17 % 2;
            int i19 = ph1 & ~0x73 | ~ph1 & 0x73;
            int i20 = (ph1 & 0x73) << 1;
            int i21 = (i19 ^ i20) + ((i20 & i19) << 1);
            pos = i21 % 128;
            byte delta;
            // By the identity 2(a|b) - (a^b) = a + b, one parity advances the cursor by 51 and the
            // other by 1. The byte read is at the new cursor.
            if ((i21 % 2 != 0 ? 0 : 1) != 1) {
                int i22 = (cursor | 0x33) << 1;
                int i23 = -(~cursor & 0x33 | cursor & ~0x33);
                cursor = (i22 & i23) + (i23 | i22);
                delta = source[cursor];
            } else {
                int i22 = cursor & 1;
                int i23 = cursor ^ 1 | i22;
                cursor = (i22 & i23) + (i23 | i22);
                delta = source[cursor];
            }
            index = next;
            // The xor-with-7 sum reduces to value + delta - 8. For example, value 100 and delta 3
            // give 103, then 95.
            int i22 = value + delta;
            int i23 = i22 & 7 | ~i22 & ~7;
            int i24 = -(-((i22 & ~7) << 1));
            value = ((i24 & i23) << 1) + (i23 ^ i24);
            int ph2 = phase;
            int i25 = ((ph2 | 0x5d) << 1) - (ph2 ^ 0x5d);
            pos = i25 % 128;
            int i26 = i25 % 2;
            int i27 = ph2 & 0x6d;
            int i28 = ((ph2 | 0x6d) & ~i27) - ~(i27 << 1) - 1;
            pos = i28 % 128;
            int i29 = i28 % 2;
        }
    }

    /**
     * Sets the two static keys. The static block calls it, and calling it again stores the same
     * values.
     */
    static void initKeys() {
        keyA = 48582751;
        keyB = 1597080385;
    }

    /**
     * Builds a DecodingInputStream over stream, passing the caller's two ints and short with keyA
     * and keyB in the constructor's order. Callers close only the returned wrapper.
     */
    private static InputStream wrapStream(InputStream stream, int i, int i1, short s) {
        DecodingInputStream decoded = new DecodingInputStream(stream, i, keyA, s, keyB, i1);
        int i2 = pos;
        int i3 = i2 | 0x73;
        int i4 = i3 << 1;
        int i5 = -(~(i2 & 0x73) & i3);
        int i6 = (i4 & i5) + (i5 | i4);
        phase = i6 % 128;
        int i7 = i6 % 2;
        return decoded;
    }

    /**
     * Opens the asset named a, wraps it for decoding and parses a Manifest from it. The wrapper is
     * closed whether parsing succeeds or fails.
     */
    private static Manifest readAssetManifest(Context context) {
        try {
            int ph = phase;
            int i = ph & 0x3f;
            int i1 = i - ~(ph ^ 0x3f | i) - 1;
            int i2 = pos = i1 % 128;
            int i3 = i1 % 2;
            int i4 = i2 + 47;
            phase = i4 % 128;
            int i5 = i4 % 2;
            InputStream stream = context.getAssets().open("a");
            int i6 = 0;
            // The three wrapStream arguments are 0x8ffdd6eb plus offsetBefore, 0xac0fc591 minus
            // the bits-per-pixel result, and (short) of the max key code shifted right 16 plus 4,
            // so changing any of these platform calls changes what the decoder receives.
            int offsetBefore = TextUtils.getOffsetBefore("", 0);
            int i7 = offsetBefore & 0x8ffdd6eb;
            int i8 = -ImageFormat.getBitsPerPixel(0);
            int i9 = KeyEvent.getMaxKeyCode() >> 16;
            InputStream decoded = wrapStream(stream, ((0x8ffdd6eb | offsetBefore) & ~i7) - ~-(-(i7 << 1)) - 1,
                    (i8 ^ 0xac0fc591) + ((0xac0fc591 & i8) << 1), (short) ((~i9 & 4 | i9 & ~4) + ((i9 & 4) << 1)));
            Manifest manifest;
            // The finally block closes the wrapper even when Manifest parsing throws, and the
            // exception still propagates to the outer catch.
            try {
                manifest = new Manifest(decoded);
            } finally {
                decoded.close();
            }
            int i10 = pos;
            int i11 = i10 & ~0xf | ~i10 & 0xf;
            int i12 = (i10 & 0xf) << 1;
            int i13 = (i11 & i12) + (i12 | i11);
            int i14 = i13 % 128;
            phase = i14;
            int i15 = i13 % 2;
            int i16 = mode + 26 - 1 - 1;
            int i17 = i16 & ~0;
            int i18 = ((~i16 | i17) << 1) - ((i16 | 0xffffffff) & ~i17);
            state = i18 % 128;
            if (i18 % 2 == 0) {
                int i19 = ((i14 | 0x2b) << 1) - (0x2b & ~i14 | i14 & ~0x2b);
                pos = i19 % 128;
                int i20 = i19 % 2;
                int i21 = i14 & 0x17;
                int i22 = -(-(i14 ^ 0x17 | i21));
                int i23 = (i21 ^ i22) + ((i21 & i22) << 1);
                pos = i23 % 128;
                int i24 = i23 % 2;
            } else {
                int i19 = ((i14 | 0x4e) << 1) - (i14 ^ 0x4e) - 1;
                pos = i19 % 128;
                int i20 = i19 % 2;
                int i21 = (i14 ^ 0x43 | i14 & 0x43) << 1;
                int i22 = -(i14 & ~0x43 | ~i14 & 0x43);
                int i23 = (i21 ^ i22) + ((i21 & i22) << 1);
                pos = i23 % 128;
                int i24 = i23 % 2;
                i6 = 1;
            }
            // i6 is 1 only on the odd-state branch. There, the manifest is returned when phase +
            // 45 is even; every other path ends in a throw block.
            if (i6 == 1) {
                int i19 = i14 & 0x2d;
                int i20 = i14 | 0x2d;
                int i21 = (i19 ^ i20) + ((i20 & i19) << 1);
                pos = i21 % 128;
                if ((i21 % 2 != 0 ? 19 : 32) == 32) {
                    return manifest;
                }
                try {
                    throw null;
                } catch (Throwable e) {
                    throw e;
                }
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Gets the package file path by a reflective no-argument call on the context, opens that path
     * as a JarFile and reads its manifest. The file is closed on both success and failure.
     */
    private static Manifest readApkManifest(Context context) {
        try {
            int i = pos;
            int i1 = i & 7;
            int i2 = ((i ^ 7 | i1) << 1) - ~-((i | 7) & ~i1) - 1;
            int i3 = phase = i2 % 128;
            int i4 = i2 % 2;
            int i5 = i3 + 118 - 1;
            int i6 = i5 % 128;
            pos = i6;
            int i7 = i5 % 2;
            int i8 = i6 | 0x55;
            int i9 = i8 << 1;
            int i10 = -(i8 & ~(i6 & 0x55));
            int i11 = (i9 & i10) + (i10 | i9);
            phase = i11 % 128;
            int i12 = i11 % 2;
            // i16 is the negative of state ^ 0x3f, so the sum reduces to state + 63, and mode
            // holds it modulo 128.
            int st = state;
            int i13 = st & 0x3f;
            int i14 = ~i13 & (st | 0x3f);
            int i15 = (i13 & i14 | i14 ^ i13) << 1;
            int i16 = -((st | 0xffffffff) & ~(st & ~0) & 0x3f | st & ~0x3f);
            int i17 = (i15 ^ i16) + ((i16 & i15) << 1);
            int i18 = i17 % 128;
            mode = i18;
            if (i17 % 2 != 0) {
                int i19 = (i6 ^ 0x47) + ((i6 & 0x47) << 1);
                int i20 = phase = i19 % 128;
                int i21 = i19 % 2;
                int i22 = i20 + 42 - 1;
                pos = i22 % 128;
                int i23 = i22 % 2;
            }
            int ph = phase;
            int i19 = ph & 0x1d;
            int i20 = i19 - ~(ph ^ 0x1d | i19) - 1;
            pos = i20 % 128;
            int i21 = i20 % 2;
            // state becomes (mode + 55) % 128, and its parity only picks which counter updates
            // follow.
            int i22 = i18 & 0x37;
            int i23 = -(-(i18 ^ 0x37 | i22));
            int i24 = (i22 ^ i23) + ((i23 & i22) << 1);
            state = i24 % 128;
            int i25 = i24 % 2;
            int i26 = 0;
            int i27;
            if (i25 == 0) {
                int i28 = ph + 83;
                pos = i28 % 128;
                int i29 = i28 % 2;
                int i30 = (ph ^ 0x48) + ((ph & 0x48) << 1) - 0 - 1;
                pos = i30 % 128;
                int i31 = i30 % 2;
                i27 = 38;
            } else {
                int i28 = (ph ^ 0x4d | ph & 0x4d) << 1;
                int i29 = -(~ph & 0x4d | ph & ~0x4d);
                int i30 = ((i28 | i29) << 1) - (i29 ^ i28);
                int i31 = i30 % 128;
                pos = i31;
                int i32 = i30 % 2;
                int i33 = (i31 ^ 0x6e) + ((i31 & 0x6e) << 1) - 1;
                phase = i33 % 128;
                int i34 = i33 % 2;
                i27 = 34;
                int i35 = ((i31 ^ 5 | i31 & 5) << 1) - ~-(~i31 & 5 | i31 & ~5) - 1;
                phase = i35 % 128;
                int i36 = i35 % 2;
            }
            if (i27 == 38) {
                int ph1 = phase;
                int i28 = ph1 ^ 0x11;
                int i29 = (ph1 & 0x11 | i28) << 1;
                int i30 = -i28;
                int i31 = (i29 & i30) + (i29 | i30);
                pos = i31 % 128;
                int i32 = i31 % 2;
            }
            String jarPath;
            JarFile file;
            try {
                // The class name and, below, the method name both come from decodeString at each
                // call; neither string is cached.
                Class<?> contextClass = Class.forName(decodeString(0, (short) 0, 0));
                // (seed | -1) is -1 for any byte, so i28 is -2 and i29 is seed + 1, giving
                // methodKey = table[25] - 1. The same value serves as offset, length and seed.
                byte seed = table[25];
                int i28 = (seed | 0xffffffff) << 1;
                int i29 = -(~seed & ~0 | seed & 0);
                byte methodKey = (byte) ((i28 ^ i29) + ((i29 & i28) << 1));
                byte methodKeyCopy = (byte) methodKey;
                // A null parameter-type array finds the no-argument method, and a null argument
                // array invokes it with none. The result must be a String or the cast fails.
                jarPath = (String) contextClass.getMethod(decodeString(methodKey, methodKeyCopy, (byte) methodKeyCopy), null)
                        .invoke(context, null);
                // Cleared here so the catch below can tell whether JarFile construction succeeded
                // before the failure.
                file = null;
            } catch (Throwable e) {
                // Reflection failures such as InvocationTargetException carry the thrown exception
                // as their cause. A non-null cause is thrown in place of the wrapper on one parity
                // of the counter sum.
                Throwable cause = e.getCause();
                if (cause != null) {
                    int i28 = pos;
                    int i29 = (i28 & 0x6a) + (i28 | 0x6a);
                    int i30 = ~i29 + ((i29 & ~0) << 1);
                    phase = i30 % 128;
                    int i31 = i30 % 2;
                    int i32 = i28 & 0x5d;
                    int i33 = i28 ^ 0x5d | i32;
                    int i34 = (i32 & i33) + (i33 | i32);
                    phase = i34 % 128;
                    if ((i34 % 2 != 0 ? 1 : i26) == 1) {
                        throw cause;
                    }
                    try {
                        throw null;
                    } catch (Throwable e1) {
                        throw e1;
                    }
                }
                // A throwable without a cause, such as a failed class lookup, is rethrown as is
                // after one counter update.
                int ph1 = phase;
                int i28 = ph1 & 0x3f;
                int i29 = (ph1 ^ 0x3f | i28) << 1;
                int i30 = -((ph1 | 0x3f) & ~i28);
                int i31 = (i29 & i30) + (i30 | i29);
                pos = i31 % 128;
                int i32 = i31 % 2;
                throw e;
            }
            Manifest manifest;
            try {
                // Opening the jar and reading its manifest share one try, so a failure in either
                // reaches the close-and-rethrow handler.
                file = new JarFile(jarPath);
                manifest = file.getManifest();
            } catch (Throwable e) {
                // file is non-null only when the constructor succeeded and getManifest threw.
                // Closing it first releases the jar before the original exception leaves.
                if (file != null) {
                    int i28 = pos;
                    int i29 = i28 & 0x63;
                    int i30 = i28 ^ 0x63 | i29;
                    int i31 = (i29 & i30) + (i29 | i30);
                    phase = i31 % 128;
                    int i32 = i31 % 2;
                    int i33 = i28 & 0xf;
                    int i34 = ((i28 | 0xf) & ~i33) + (i33 << 1);
                    phase = i34 % 128;
                    int i35 = i34 % 2 == 0 ? 7 : 9;
                    file.close();
                    if (i35 == 7) {
                        try {
                            throw null;
                        } catch (Throwable e1) {
                            throw e1;
                        }
                    }
                    int ph1 = phase;
                    int i36 = ph1 + 39;
                    pos = i36 % 128;
                    int i37 = i36 % 2;
                    int md = mode;
                    int i38 = (md ^ 0x20) + ((md & 0x20) << 1);
                    int i39 = (i38 & ~0) + (i38 | 0xffffffff);
                    state = i39 % 128;
                    if (i39 % 2 == 0) {
                        int i40 = ph1 + 27;
                        pos = i40 % 128;
                        int i41 = i40 % 2;
                        int i42 = ph1 & ~0x19 | ~ph1 & 0x19;
                        int i43 = -(-((ph1 & 0x19) << 1));
                        int i44 = (i42 & i43) + (i42 | i43);
                        pos = i44 % 128;
                        int i45 = i44 % 2;
                    } else {
                        int i40 = ph1 & 0x73;
                        int i41 = (ph1 ^ 0x73 | i40) << 1;
                        int i42 = -(~i40 & (ph1 | 0x73));
                        int i43 = (i41 & i42) + (i41 | i42);
                        pos = i43 % 128;
                        int i44 = i43 % 2;
                        int i45 = (ph1 & 5) + (5 | ph1);
                        int i46 = pos = i45 % 128;
                        int i47 = i45 % 2;
                        int i48 = i46 + 6 - 1;
                        phase = i48 % 128;
                        int i49 = i48 % 2;
                        i26 = 1;
                    }
                    if (i26 != 1) {
                        int ph2 = phase;
                        int i40 = (ph2 ^ 0xc) + ((ph2 & 0xc) << 1);
                        int i41 = (i40 & ~0) + (i40 | 0xffffffff);
                        pos = i41 % 128;
                        int i42 = i41 % 2;
                    } else {
                        int ph2 = phase;
                        int i40 = ((ph2 | 0x6f) << 1) - (ph2 ^ 0x6f);
                        pos = i40 % 128;
                        int i41 = i40 % 2;
                    }
                } else {
                    int i28 = pos;
                    int i29 = i28 ^ 0x3b;
                    int i30 = ((i28 & 0x3b | i29) << 1) - i29;
                    phase = i30 % 128;
                    int i31 = i30 % 2;
                }
                throw e;
            }
            // The jar is closed before returning; the caller reads the entries from the returned
            // Manifest object only.
            file.close();
            return manifest;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time. Callers infer T as
        // RuntimeException, so checked exceptions pass through undeclared. The method never
        // returns normally; the RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
