/*
 * Builder that sets the two byte-string modes of FeatureParams. Each setter copies the instance if
 * needed, rejects null with NullPointerException, and then writes the value and its presence bit.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.ByteString;

public final class FeatureParamsBuilder extends GeneratedMessageLite.Builder<FeatureParams, FeatureParamsBuilder> implements MessageLiteOrBuilder
{
    FeatureParamsBuilder() {
        super(FeatureParams.DEFAULT_INSTANCE);
    }
    
    public final FeatureParamsBuilder setSecondaryMode(final ByteString secondaryMode) {
        // Detaches from the default or already built instance so the write below cannot leak into
        // shared messages.
        this.copyOnWrite();
        final FeatureParams featureParams = (FeatureParams)this.instance;
        if (secondaryMode != null) {
            featureParams.bitField |= 0x8;
            featureParams.secondaryMode = secondaryMode;
            return this;
        }
        throw null;
    }
    
    public final FeatureParamsBuilder setPrimaryMode(final ByteString primaryMode) {
        // Same pattern with bit 0x2; calling again replaces the earlier mode.
        this.copyOnWrite();
        final FeatureParams featureParams = (FeatureParams)this.instance;
        if (primaryMode != null) {
            featureParams.bitField |= 0x2;
            featureParams.primaryMode = primaryMode;
            return this;
        }
        throw null;
    }
}
