/*
 * Builder for ShapeFeatures with scalar setters that record a presence bit and list appenders that
 * keep insertion order. Every method calls copyOnWrite first and returns this, so calls can be
 * chained before addShape builds the result.
 */
package barcode.detector.proto;

import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;

public final class ShapeFeaturesBuilder extends GeneratedMessageLite.Builder<ShapeFeatures, ShapeFeaturesBuilder> implements MessageLiteOrBuilder
{
    ShapeFeaturesBuilder() {
        super(ShapeFeatures.DEFAULT_INSTANCE);
    }
    
    public final ShapeFeaturesBuilder setIndex(final int index) {
        this.copyOnWrite();
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.instance;
        // Setting index 0 still sets bit 0x2, so the field counts as present even though 0 is also
        // its default.
        shapeFeatures.bitField |= 0x2;
        shapeFeatures.index = index;
        return this;
    }
    
    public final ShapeFeaturesBuilder addFirstValue(final float n) {
        this.copyOnWrite();
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.instance;
        Internal.FloatList firstValues;
        // The initial list is immutable, so the first add copies it; with 4 values already stored,
        // the copy gets capacity 8.
        if (!(firstValues = shapeFeatures.firstValues).isModifiable()) {
            firstValues = firstValues.mutableCopyWithCapacity(firstValues.size() * 2);
        }
        shapeFeatures.firstValues = firstValues;
        shapeFeatures.firstValues.addFloat(n);
        return this;
    }
    
    public final ShapeFeaturesBuilder addSecondValue(final float n) {
        this.copyOnWrite();
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.instance;
        Internal.FloatList secondValues;
        // Same copy-before-add rule as firstValues, applied to secondValues alone.
        if (!(secondValues = shapeFeatures.secondValues).isModifiable()) {
            secondValues = secondValues.mutableCopyWithCapacity(secondValues.size() * 2);
        }
        shapeFeatures.secondValues = secondValues;
        shapeFeatures.secondValues.addFloat(n);
        return this;
    }
    
    public final ShapeFeaturesBuilder setCount(final int count) {
        this.copyOnWrite();
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.instance;
        shapeFeatures.bitField |= 0x1;
        shapeFeatures.count = count;
        return this;
    }
}
