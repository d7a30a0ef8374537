/*
 * Assembles a DetectorSpec from two nested builders, in either order: setModelConfig stores a
 * built DetectorModelConfig under bit 0x1, and setFeatureParams stores a built FeatureParams under
 * bit 0x2.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class DetectorSpecBuilder extends GeneratedMessageLite.Builder<DetectorSpec, DetectorSpecBuilder> implements MessageLiteOrBuilder
{
    DetectorSpecBuilder() {
        super(DetectorSpec.DEFAULT_INSTANCE);
    }
    
    public final DetectorSpecBuilder setModelConfig(final DetectorModelConfigBuilder detectorModelConfigBuilder) {
        // Must come before touching instance, since a fresh builder still points at the shared
        // DEFAULT_INSTANCE.
        this.copyOnWrite();
        final DetectorSpec detectorSpec = (DetectorSpec)this.instance;
        final DetectorModelConfig detectorModelConfig = detectorModelConfigBuilder.build();
        if (detectorModelConfig != null) {
            detectorSpec.modelOptions = detectorModelConfig;
            detectorSpec.bitField |= 0x1;
            return this;
        }
        throw null;
    }
    
    public final DetectorSpecBuilder setFeatureParams(final FeatureParamsBuilder featureParamsBuilder) {
        this.copyOnWrite();
        final DetectorSpec detectorSpec = (DetectorSpec)this.instance;
        // Building here snapshots the params; a null build result throws NullPointerException and
        // leaves both the field and its bit unchanged.
        final FeatureParams featureParams = featureParamsBuilder.build();
        if (featureParams != null) {
            detectorSpec.bitField |= 0x2;
            detectorSpec.trackingOptions = featureParams;
            return this;
        }
        throw null;
    }
}
