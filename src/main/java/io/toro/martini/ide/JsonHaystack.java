/*
 * Pairs a compiled JSON path with the parsed document it applies to, giving replace handlers both
 * the location to edit and the document to edit it in. Instances are created only through create,
 * and the context is held by reference, not copied.
 */
package io.toro.martini.ide;

import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;

public class JsonHaystack {

    private final JsonPath jsonPath;
    private final DocumentContext context;

    private JsonHaystack(JsonPath jsonPath, DocumentContext context) {
        this.jsonPath = jsonPath;
        this.context = context;
    }

    public static JsonHaystack create(JsonPath jsonPath,
                                      DocumentContext context) {
        return new JsonHaystack(jsonPath, context);
    }

    public JsonPath getJsonPath() {
        return jsonPath;
    }

    public DocumentContext getContext() {
        return context;
    }
}
