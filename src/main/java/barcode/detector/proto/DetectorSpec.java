package barcode.detector.proto;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class DetectorSpec extends r2_2<DetectorSpec, DetectorSpecBuilder> implements c4_2 {
    static final DetectorSpec DEFAULT_INSTANCE;

    static {
        final DetectorSpec detectorSpec = new DetectorSpec();
        r2_2.A(DetectorSpec.class, DEFAULT_INSTANCE = detectorSpec);
    }
    
    int bitField;
    DetectorModelConfig modelOptions;
    FeatureParams trackingOptions;
    
    private DetectorSpec() {
    }
    
    public static DetectorSpecBuilder newBuilder() {
        return (DetectorSpecBuilder)DetectorSpec.DEFAULT_INSTANCE.j();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    @RecentlyNonNull
    protected final Object B(final int n, @RecentlyNonNull final Object o, @RecentlyNonNull final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 0: {
                return (byte)1;
            }
            case 4: {
                return new DetectorSpecBuilder();
            }
            case 3: {
                return new DetectorSpec();
            }
            case 2: {
                return r2_2.z(DetectorSpec.DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            }
            case 5: {
                return DetectorSpec.DEFAULT_INSTANCE;
            }
        }
    }
}
