/*
 * Immutable protobuf-lite message holding one detector model's settings, with its field defaults
 * set in the private constructor and a shared default instance registered once in the static
 * block. Instances are created and changed only through DetectorModelConfigBuilder. That builder
 * copies the message before writing and sets presence bits in bitField. The message runtime
 * reaches this class through dynamicMethod.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class DetectorModelConfig extends GeneratedMessageLite<DetectorModelConfig, DetectorModelConfigBuilder> implements MessageLiteOrBuilder
{
    static final DetectorModelConfig DEFAULT_INSTANCE;
    /**
     * Presence bits for optional fields: the builder sets 0x2 when mode is written and 0x20 when
     * shapeCollection is written.
     */
    int bitField;
    private int channelCount;
    private int depth;
    private MessageLite extraConfig;
    private int inputWidth;
    private Internal.FloatList layers;
    private int maxCount;
    ByteString mode;
    private String modelName;
    ShapeCollection shapeCollection;
    private int stride;
    private float threshold;
    private float tolerance;
    
    /**
     * These values are the starting point for the default instance and for each new instance made
     * by case 3 of dynamicMethod, e.g. maxCount 10 and threshold 0.5f until changed.
     */
    private DetectorModelConfig() {
        this.modelName = "";
        this.mode = com.google.protobuf.ByteString.EMPTY;
        this.maxCount = 10;
        this.threshold = 0.5f;
        this.tolerance = 0.05f;
        this.layers = GeneratedMessageLite.emptyFloatList();
        this.stride = 1;
        this.inputWidth = 320;
        this.channelCount = 4;
        this.depth = 2;
    }
    
    public static DetectorModelConfigBuilder newBuilder() {
        return (DetectorModelConfigBuilder)DetectorModelConfig.DEFAULT_INSTANCE.createBuilder();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke n, final Object o, final Object o2) {
        switch (n.ordinal()) {
            default: {
                return null;
            }
            // Returns 1, so isInitialized succeeds without checking any field.
            case 0: {
                return (byte)1;
            }
            case 4: {
                return new DetectorModelConfigBuilder();
            }
            // Blank mutable instance that a builder's copyOnWrite copies into before it writes.
            case 3: {
                return new DetectorModelConfig();
            }
            case 2: {
                return GeneratedMessageLite.newMessageInfo(DetectorModelConfig.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "", "", "", "", "", "", "" });
            }
            case 5: {
                return DetectorModelConfig.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final DetectorModelConfig detectorModelConfig = new DetectorModelConfig();
        GeneratedMessageLite.registerDefaultInstance(DetectorModelConfig.class, DEFAULT_INSTANCE = detectorModelConfig);
    }
}
