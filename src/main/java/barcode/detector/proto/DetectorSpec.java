/*
 * Top-level message pairing a DetectorModelConfig (modelOptions) with a FeatureParams
 * (trackingOptions), each marked present by its own bit in bitField. It has no defaults of its
 * own. DetectorSpecBuilder, obtained through newBuilder from the default instance registered in
 * the static block, fills both fields.
 */
package barcode.detector.proto;

import androidx.annotation.RecentlyNonNull;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;

public final class DetectorSpec extends GeneratedMessageLite<DetectorSpec, DetectorSpecBuilder> implements MessageLiteOrBuilder {
    static final DetectorSpec DEFAULT_INSTANCE;

    static {
        // Runs at class load, so DEFAULT_INSTANCE is set before newBuilder or the runtime can use
        // it.
        final DetectorSpec detectorSpec = new DetectorSpec();
        GeneratedMessageLite.registerDefaultInstance(DetectorSpec.class, DEFAULT_INSTANCE = detectorSpec);
    }
    
    int bitField;
    DetectorModelConfig modelOptions;
    FeatureParams trackingOptions;
    
    private DetectorSpec() {
    }
    
    public static DetectorSpecBuilder newBuilder() {
        return (DetectorSpecBuilder)DetectorSpec.DEFAULT_INSTANCE.createBuilder();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    @RecentlyNonNull
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke n, @RecentlyNonNull final Object o, @RecentlyNonNull final Object o2) {
        switch (n.ordinal()) {
            default: {
                return null;
            }
            // Returns 1, so isInitialized is true whether or not either field is set.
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
                return GeneratedMessageLite.newMessageInfo(DetectorSpec.DEFAULT_INSTANCE, "", new Object[] { "", "", "" });
            }
            case 5: {
                return DetectorSpec.DEFAULT_INSTANCE;
            }
        }
    }
}
