package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.b6_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w2_2;

public final class DetectorModelConfig extends r2_2<DetectorModelConfig, DetectorModelConfigBuilder> implements c4_2
{
    static final DetectorModelConfig DEFAULT_INSTANCE;
    int bitField;
    private int channelCount;
    private int depth;
    private b6_2 extraConfig;
    private int inputWidth;
    private w2_2 layers;
    private int maxCount;
    q1_2 mode;
    private String modelName;
    ShapeCollection shapeCollection;
    private int stride;
    private float threshold;
    private float tolerance;
    
    private DetectorModelConfig() {
        this.modelName = "";
        this.mode = com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2.i;
        this.maxCount = 10;
        this.threshold = 0.5f;
        this.tolerance = 0.05f;
        this.layers = r2_2.s();
        this.stride = 1;
        this.inputWidth = 320;
        this.channelCount = 4;
        this.depth = 2;
    }
    
    public static DetectorModelConfigBuilder newBuilder() {
        return (DetectorModelConfigBuilder)DetectorModelConfig.DEFAULT_INSTANCE.j();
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
                return new DetectorModelConfigBuilder();
            }
            case 3: {
                return new DetectorModelConfig();
            }
            case 2: {
                return r2_2.z(DetectorModelConfig.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", "", "", "", "" });
            }
            case 5: {
                return DetectorModelConfig.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final DetectorModelConfig detectorModelConfig = new DetectorModelConfig();
        r2_2.A(DetectorModelConfig.class, DEFAULT_INSTANCE = detectorModelConfig);
    }
}
