// Stand-in for the Cloud Firestore SDK: an in-memory database per id, shared by the process.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class FirebaseFirestore {
    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();

    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance(String databaseId) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(databaseId, id -> new FirebaseFirestore());
        }
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty() || collectionPath.contains("/")) {
            throw new IllegalArgumentException("Invalid collection path: " + collectionPath);
        }
        return new CollectionReference(this, collectionPath);
    }

    synchronized DocumentSnapshot read(String path) {
        return new DocumentSnapshot(path.substring(path.indexOf('/') + 1), documents.get(path));
    }

    synchronized QuerySnapshot read(Query query) {
        String prefix = query.collectionPath + "/";
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(prefix) && query.matches(entry.getValue())) {
                result.add(new DocumentSnapshot(path.substring(prefix.length()), entry.getValue()));
            }
        }
        return new QuerySnapshot(result);
    }

    synchronized void set(String path, Map<String, ?> data) {
        documents.put(path, copy(data, Timestamp.now()));
        fireWatches();
    }

    synchronized boolean update(String path, Map<String, ?> data) {
        Map<String, Object> old = documents.get(path);
        if (old == null) {
            return false;
        }
        Map<String, Object> merged = new LinkedHashMap<>(old);
        merged.putAll(copy(data, Timestamp.now()));
        documents.put(path, Collections.unmodifiableMap(merged));
        fireWatches();
        return true;
    }

    <S> Runnable listen(Supplier<S> reader, Consumer<S> listener) {
        Watch<S> watch = new Watch<>(reader, listener);
        synchronized (this) {
            watch.fire();
            watches.add(watch);
        }
        return () -> {
            synchronized (this) {
                watches.remove(watch);
            }
        };
    }

    private void fireWatches() {
        for (Watch<?> watch : new ArrayList<>(watches)) {
            if (watches.contains(watch)) {
                watch.fire();
            }
        }
    }

    private static Map<String, Object> copy(Map<String, ?> data, Timestamp now) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : data.entrySet()) {
            out.put(entry.getKey(), copyValue(entry.getValue(), now));
        }
        return Collections.unmodifiableMap(out);
    }

    @SuppressWarnings("unchecked")
    private static Object copyValue(Object value, Timestamp now) {
        if (value instanceof FieldValue) {
            return now;
        }
        if (value instanceof Map) {
            return copy((Map<String, ?>) value, now);
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(copyValue(item, now));
            }
            return Collections.unmodifiableList(out);
        }
        return value;
    }

    private static final class Watch<S> {
        private final Supplier<S> reader;
        private final Consumer<S> listener;
        private S last;

        Watch(Supplier<S> reader, Consumer<S> listener) {
            this.reader = reader;
            this.listener = listener;
        }

        void fire() {
            S current = reader.get();
            if (last == null || !last.equals(current)) {
                last = current;
                listener.accept(current);
            }
        }
    }
}
