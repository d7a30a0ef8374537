package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;

public final class DetectorSpecBuilder extends l2_2<DetectorSpec, DetectorSpecBuilder> implements c4_2
{
    DetectorSpecBuilder() {
        super(DetectorSpec.DEFAULT_INSTANCE);
    }
    
    public final DetectorSpecBuilder setModelConfig(final DetectorModelConfigBuilder detectorModelConfigBuilder) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final DetectorSpec detectorSpec = (DetectorSpec)this.i;
        final DetectorModelConfig detectorModelConfig = detectorModelConfigBuilder.t();
        if (detectorModelConfig != null) {
            detectorSpec.modelOptions = detectorModelConfig;
            detectorSpec.bitField |= 0x1;
            return this;
        }
        throw null;
    }
    
    public final DetectorSpecBuilder setFeatureParams(final FeatureParamsBuilder featureParamsBuilder) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final DetectorSpec detectorSpec = (DetectorSpec)this.i;
        final FeatureParams featureParams = featureParamsBuilder.t();
        if (featureParams != null) {
            detectorSpec.bitField |= 0x2;
            detectorSpec.trackingOptions = featureParams;
            return this;
        }
        throw null;
    }
}
