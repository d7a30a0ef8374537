/*
 * Protobuf-lite message for one shape: an index and a count, each with a presence bit, plus two
 * float lists. ShapeFeaturesBuilder fills it, and ShapeCollectionBuilder.addShape builds it and
 * appends it to a ShapeCollection. The lists start as shared immutable empty lists and are copied
 * before the first value is appended.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ShapeFeatures extends GeneratedMessageLite<ShapeFeatures, ShapeFeaturesBuilder> implements MessageLiteOrBuilder
{
    static final ShapeFeatures DEFAULT_INSTANCE;
    /**
     * Bit 0x1 marks count as set and bit 0x2 marks index as set.
     */
    int bitField;
    int count;
    Internal.FloatList firstValues;
    int index;
    private int reservedFlagA;
    private int reservedFlagB;
    /**
     * Grows independently of firstValues; the builder does not tie their lengths together.
     */
    Internal.FloatList secondValues;
    
    private ShapeFeatures() {
        this.firstValues = GeneratedMessageLite.emptyFloatList();
        this.secondValues = GeneratedMessageLite.emptyFloatList();
    }
    
    public static ShapeFeaturesBuilder newBuilder() {
        return (ShapeFeaturesBuilder)ShapeFeatures.DEFAULT_INSTANCE.createBuilder();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    protected final Object dynamicMethod(final GeneratedMessageLite.MethodToInvoke n, final Object o, final Object o2) {
        switch (n.ordinal()) {
            default: {
                return null;
            }
            // Returns 1, so the shape counts as initialized whatever has been set.
            case 0: {
                return (byte)1;
            }
            case 4: {
                return new ShapeFeaturesBuilder();
            }
            case 3: {
                return new ShapeFeatures();
            }
            case 2: {
                return GeneratedMessageLite.newMessageInfo(ShapeFeatures.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "" });
            }
            case 5: {
                return ShapeFeatures.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final ShapeFeatures shapeFeatures = new ShapeFeatures();
        GeneratedMessageLite.registerDefaultInstance(ShapeFeatures.class, DEFAULT_INSTANCE = shapeFeatures);
    }
}
