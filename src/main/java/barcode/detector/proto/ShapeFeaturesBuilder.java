package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w2_2;

public final class ShapeFeaturesBuilder extends l2_2<ShapeFeatures, ShapeFeaturesBuilder> implements c4_2
{
    ShapeFeaturesBuilder() {
        super(ShapeFeatures.DEFAULT_INSTANCE);
    }
    
    public final ShapeFeaturesBuilder setIndex(final int index) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.i;
        shapeFeatures.bitField |= 0x2;
        shapeFeatures.index = index;
        return this;
    }
    
    public final ShapeFeaturesBuilder addFirstValue(final float n) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.i;
        w2_2 firstValues;
        if (!(firstValues = shapeFeatures.firstValues).b()) {
            firstValues = r2_2.u(firstValues);
        }
        shapeFeatures.firstValues = firstValues;
        shapeFeatures.firstValues.J(n);
        return this;
    }
    
    public final ShapeFeaturesBuilder addSecondValue(final float n) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.i;
        w2_2 secondValues;
        if (!(secondValues = shapeFeatures.secondValues).b()) {
            secondValues = r2_2.u(secondValues);
        }
        shapeFeatures.secondValues = secondValues;
        shapeFeatures.secondValues.J(n);
        return this;
    }
    
    public final ShapeFeaturesBuilder setCount(final int count) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final ShapeFeatures shapeFeatures = (ShapeFeatures)this.i;
        shapeFeatures.bitField |= 0x1;
        shapeFeatures.count = count;
        return this;
    }
}
