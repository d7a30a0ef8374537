package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;

public final class FeatureParams extends r2_2<FeatureParams, FeatureParamsBuilder> implements c4_2
{
    static final FeatureParams DEFAULT_INSTANCE;
    int bitField;
    private float centerX;
    private float confidence;
    private String label;
    q1_2 primaryMode;
    private String secondaryLabel;
    q1_2 secondaryMode;
    private float scaleX;
    private float scaleY;
    private int version;
    
    private FeatureParams() {
        this.label = "";
        this.primaryMode = com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2.i;
        this.secondaryLabel = "";
        this.secondaryMode = com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2.i;
        this.scaleX = 0.25f;
        this.scaleY = 0.25f;
        this.centerX = 0.5f;
        this.confidence = 0.85f;
        this.version = 1;
    }
    
    public static FeatureParamsBuilder newBuilder() {
        return (FeatureParamsBuilder)FeatureParams.DEFAULT_INSTANCE.j();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    protected final Object B(final int n, final Object o, final Object o2) {
        switch (n - 1) {
            default: {
                return null;
            }
            case 0: {
                return (byte)1;
            }
            case 4: {
                return new FeatureParamsBuilder();
            }
            case 3: {
                return new FeatureParams();
            }
            case 2: {
                return r2_2.z(FeatureParams.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", "" });
            }
            case 5: {
                return FeatureParams.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final FeatureParams featureParams = new FeatureParams();
        r2_2.A(FeatureParams.class, DEFAULT_INSTANCE = featureParams);
    }
}
