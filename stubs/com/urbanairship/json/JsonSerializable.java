// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.json.JsonSerializable.
package com.urbanairship.json;

/** A value that can be written as a JsonValue. */
public interface JsonSerializable {

    JsonValue toJsonValue();
}
