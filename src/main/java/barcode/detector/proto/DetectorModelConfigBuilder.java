/*
 * Builder for DetectorModelConfig. Each setter first calls copyOnWrite, so the shared default
 * instance or an already built message is never changed, and then writes a field of the instance
 * and ORs in its presence bit.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.ByteString;

public final class DetectorModelConfigBuilder extends GeneratedMessageLite.Builder<DetectorModelConfig, DetectorModelConfigBuilder> implements MessageLiteOrBuilder
{
    DetectorModelConfigBuilder() {
        super(DetectorModelConfig.DEFAULT_INSTANCE);
    }
    
    public final DetectorModelConfigBuilder setShapeCollection(final ShapeCollectionBuilder shapeCollectionBuilder) {
        this.copyOnWrite();
        final DetectorModelConfig detectorModelConfig = (DetectorModelConfig)this.instance;
        // The nested message is built now, so later changes to shapeCollectionBuilder do not reach
        // this config; a null result ends in throw null, which is a NullPointerException.
        final ShapeCollection shapeCollection = shapeCollectionBuilder.build();
        if (shapeCollection != null) {
            detectorModelConfig.shapeCollection = shapeCollection;
            detectorModelConfig.bitField |= 0x20;
            return this;
        }
        throw null;
    }
    
    public final DetectorModelConfigBuilder setMode(final ByteString mode) {
        this.copyOnWrite();
        final DetectorModelConfig detectorModelConfig = (DetectorModelConfig)this.instance;
        // A null ByteString throws NullPointerException before bit 0x2 is set.
        if (mode != null) {
            detectorModelConfig.bitField |= 0x2;
            detectorModelConfig.mode = mode;
            return this;
        }
        throw null;
    }
}
