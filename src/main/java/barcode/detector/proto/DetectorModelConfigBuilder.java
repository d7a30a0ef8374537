package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class DetectorModelConfigBuilder extends l2_2<DetectorModelConfig, DetectorModelConfigBuilder> implements c4_2
{
    DetectorModelConfigBuilder() {
        super(DetectorModelConfig.DEFAULT_INSTANCE);
    }
    
    public final DetectorModelConfigBuilder setShapeCollection(final ShapeCollectionBuilder shapeCollectionBuilder) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final DetectorModelConfig detectorModelConfig = (DetectorModelConfig)this.i;
        final ShapeCollection shapeCollection = shapeCollectionBuilder.t();
        if (shapeCollection != null) {
            detectorModelConfig.shapeCollection = shapeCollection;
            detectorModelConfig.bitField |= 0x20;
            return this;
        }
        throw null;
    }
    
    public final DetectorModelConfigBuilder setMode(final q1_2 mode) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final DetectorModelConfig detectorModelConfig = (DetectorModelConfig)this.i;
        if (mode != null) {
            detectorModelConfig.bitField |= 0x2;
            detectorModelConfig.mode = mode;
            return this;
        }
        throw null;
    }
}
