package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.l2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ShapeCollectionBuilder extends l2_2<ShapeCollection, ShapeCollectionBuilder> implements c4_2
{
    ShapeCollectionBuilder() {
        super(ShapeCollection.DEFAULT_INSTANCE);
    }
    
    public final ShapeCollectionBuilder addShape(final ShapeFeaturesBuilder shapeFeaturesBuilder) {
        if (this.j) {
            this.v();
            this.j = false;
        }
        final ShapeCollection shapeCollection = (ShapeCollection)this.i;
        final ShapeFeatures shapeFeatures = shapeFeaturesBuilder.t();
        if (shapeFeatures != null) {
            final z2_2<ShapeFeatures> shapes = shapeCollection.shapes;
            z2_2<ShapeFeatures> shapes2 = shapes;
            if (!shapes.b()) {
                shapes2 = r2_2.x(shapes);
            }
            (shapeCollection.shapes = shapes2).add(shapeFeatures);
            return this;
        }
        throw null;
    }
}
