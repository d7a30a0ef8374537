/*
 * Protobuf-lite message holding a repeated list of ShapeFeatures, filled one entry at a time by
 * ShapeCollectionBuilder.addShape and then set into DetectorModelConfig. It has no presence bits,
 * so an empty list means no shapes. The default instance, registered in the static block, is what
 * newBuilder starts from.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ShapeCollection extends GeneratedMessageLite<ShapeCollection, ShapeCollectionBuilder> implements MessageLiteOrBuilder
{
    static final ShapeCollection DEFAULT_INSTANCE;
    Internal.ProtobufList<ShapeFeatures> shapes;
    
    private ShapeCollection() {
        // Starts as the immutable shared empty list, which addShape replaces with a mutable copy
        // on the first add.
        this.shapes = GeneratedMessageLite.emptyProtobufList();
    }
    
    public static ShapeCollectionBuilder newBuilder() {
        return (ShapeCollectionBuilder)ShapeCollection.DEFAULT_INSTANCE.createBuilder();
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
                return new ShapeCollectionBuilder();
            }
            case 3: {
                return new ShapeCollection();
            }
            case 2: {
                // The array names ShapeFeatures.class so the runtime knows the element type of
                // shapes.
                return GeneratedMessageLite.newMessageInfo(ShapeCollection.DEFAULT_INSTANCE, "", new Object[] { "", ShapeFeatures.class });
            }
            case 5: {
                return ShapeCollection.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final ShapeCollection shapeCollection = new ShapeCollection();
        GeneratedMessageLite.registerDefaultInstance(ShapeCollection.class, DEFAULT_INSTANCE = shapeCollection);
    }
}
