package com.belsavik.mobilebenefits.webservice.datacontract;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Reads and writes every type as strict JSON, whatever leniency the reader or writer was given.
 */
public final class StrictJsonAdapter<T> extends JsonAdapter<T> {
    public static final JsonAdapter.Factory FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(Type type, Set<? extends Annotation> annotations, Moshi moshi) {
            return new StrictJsonAdapter<>(moshi.nextAdapter(this, type, annotations));
        }
    };

    private final JsonAdapter<T> delegate;

    private StrictJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        boolean lenient = reader.isLenient();
        reader.setLenient(false);
        try {
            return delegate.fromJson(reader);
        } finally {
            reader.setLenient(lenient);
        }
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        boolean lenient = writer.isLenient();
        writer.setLenient(false);
        try {
            delegate.toJson(writer, value);
        } finally {
            writer.setLenient(lenient);
        }
    }
}
