package barcode.detector.proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.c4_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.r2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.w2_2;

public final class ShapeFeatures extends r2_2<ShapeFeatures, ShapeFeaturesBuilder> implements c4_2
{
    static final ShapeFeatures DEFAULT_INSTANCE;
    int bitField;
    int count;
    w2_2 firstValues;
    int index;
    private int reservedFlagA;
    private int reservedFlagB;
    w2_2 secondValues;
    
    private ShapeFeatures() {
        this.firstValues = r2_2.s();
        this.secondValues = r2_2.s();
    }
    
    public static ShapeFeaturesBuilder newBuilder() {
        return (ShapeFeaturesBuilder)ShapeFeatures.DEFAULT_INSTANCE.j();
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
                return new ShapeFeaturesBuilder();
            }
            case 3: {
                return new ShapeFeatures();
            }
            case 2: {
                return r2_2.z(ShapeFeatures.DEFAULT_INSTANCE, "", new Object[] { "", "", "", "", "", "", "" });
            }
            case 5: {
                return ShapeFeatures.DEFAULT_INSTANCE;
            }
        }
    }
    
    static {
        final ShapeFeatures shapeFeatures = new ShapeFeatures();
        r2_2.A(ShapeFeatures.class, DEFAULT_INSTANCE = shapeFeatures);
    }
}
