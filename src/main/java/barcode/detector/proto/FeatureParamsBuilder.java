package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.q1_2;

public final class FeatureParamsBuilder extends l2_2<FeatureParams, FeatureParamsBuilder> implements c4_2
{
    FeatureParamsBuilder() {
        super(FeatureParams.DEFAULT_INSTANCE);
    }
    
    public final FeatureParamsBuilder setSecondaryMode(final q1_2 secondaryMode) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final FeatureParams featureParams = (FeatureParams)this.i;
        if (secondaryMode != null) {
            featureParams.bitField |= 0x8;
            featureParams.secondaryMode = secondaryMode;
            return this;
        }
        throw null;
    }
    
    public final FeatureParamsBuilder setPrimaryMode(final q1_2 primaryMode) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final FeatureParams featureParams = (FeatureParams)this.i;
        if (primaryMode != null) {
            featureParams.bitField |= 0x2;
            featureParams.primaryMode = primaryMode;
            return this;
        }
        throw null;
    }
}
