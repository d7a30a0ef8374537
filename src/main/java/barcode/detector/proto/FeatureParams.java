/*
 * Protobuf-lite message of tracking feature settings: labels, two byte-string modes, scales, a
 * center, a confidence and a version. Defaults come from the private constructor.
 * FeatureParamsBuilder sets the two modes and records each in bitField, and the finished message
 * is stored in DetectorSpec as trackingOptions.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class FeatureParams extends GeneratedMessageLite<FeatureParams, FeatureParamsBuilder> implements MessageLiteOrBuilder
{
    static final FeatureParams DEFAULT_INSTANCE;
    /**
     * Presence bits: 0x2 marks primaryMode as set and 0x8 marks secondaryMode as set by the
     * builder.
     */
    int bitField;
    private float centerX;
    private float confidence;
    private String label;
    /**
     * Package-private, like secondaryMode, so FeatureParamsBuilder can write it directly.
     */
    ByteString primaryMode;
    private String secondaryLabel;
    ByteString secondaryMode;
    private float scaleX;
    private float scaleY;
    private int version;
    
    /**
     * Defaults shared by the default instance: scaleX and scaleY 0.25f, centerX 0.5f, confidence
     * 0.85f and version 1. Strings and modes start empty rather than null.
     */
    private FeatureParams() {
        this.label = "";
        this.primaryMode = com.google.protobuf.ByteString.EMPTY;
        this.secondaryLabel = "";
        this.secondaryMode = com.google.protobuf.ByteString.EMPTY;
        this.scaleX = 0.25f;
        this.scaleY = 0.25f;
        this.centerX = 0.5f;
        this.confidence = 0.85f;
        this.version = 1;
    }
    
    public static FeatureParamsBuilder newBuilder() {
        return (FeatureParamsBuilder)FeatureParams.DEFAULT_INSTANCE.createBuilder();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke n, final Object o, final Object o2) {
        switch (n.ordinal()) {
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
                return GeneratedMessageLite.newMessageInfo(FeatureParams.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", "" });
            }
            case 5: {
                return FeatureParams.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final FeatureParams featureParams = new FeatureParams();
        GeneratedMessageLite.registerDefaultInstance(FeatureParams.class, DEFAULT_INSTANCE = featureParams);
    }
}
