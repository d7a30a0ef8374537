package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z2_2;

public final class ShapeCollection extends r2_2<ShapeCollection, ShapeCollectionBuilder> implements c4_2
{
    static final ShapeCollection DEFAULT_INSTANCE;
    z2_2<ShapeFeatures> shapes;
    
    private ShapeCollection() {
        this.shapes = r2_2.w();
    }
    
    public static ShapeCollectionBuilder newBuilder() {
        return (ShapeCollectionBuilder)ShapeCollection.DEFAULT_INSTANCE.j();
    }
    
    // Answers the message runtime's requests, selected by n.
    @Override
    protected final Object B(final int n, final Object o, final Object o2) {
        switch (n - 1) {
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
                return r2_2.z(ShapeCollection.DEFAULT_INSTANCE, "", new Object[] { "", ShapeFeatures.class });
            }
            case 5: {
                return ShapeCollection.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final ShapeCollection shapeCollection = new ShapeCollection();
        r2_2.A(ShapeCollection.class, DEFAULT_INSTANCE = shapeCollection);
    }
}
