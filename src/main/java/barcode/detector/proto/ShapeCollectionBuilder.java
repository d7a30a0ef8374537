/*
 * Builder that appends built ShapeFeatures messages to ShapeCollection.shapes in call order,
 * keeping duplicates.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ShapeCollectionBuilder extends GeneratedMessageLite.Builder<ShapeCollection, ShapeCollectionBuilder> implements MessageLiteOrBuilder
{
    ShapeCollectionBuilder() {
        super(ShapeCollection.DEFAULT_INSTANCE);
    }
    
    public final ShapeCollectionBuilder addShape(final ShapeFeaturesBuilder shapeFeaturesBuilder) {
        this.copyOnWrite();
        final ShapeCollection shapeCollection = (ShapeCollection)this.instance;
        final ShapeFeatures shapeFeatures = shapeFeaturesBuilder.build();
        if (shapeFeatures != null) {
            final Internal.ProtobufList<ShapeFeatures> shapes = shapeCollection.shapes;
            Internal.ProtobufList<ShapeFeatures> shapes2 = shapes;
            // A list that cannot be changed, such as the initial empty one, is copied with double
            // its size as capacity before adding: 3 shapes give a copy with room for 6, and the
            // empty list gives capacity 0, which grows on add.
            if (!shapes.isModifiable()) {
                shapes2 = shapes.mutableCopyWithCapacity(shapes.size() * 2);
            }
            (shapeCollection.shapes = shapes2).add(shapeFeatures);
            return this;
        }
        throw null;
    }
}
