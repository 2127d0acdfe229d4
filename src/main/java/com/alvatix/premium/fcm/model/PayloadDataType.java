/*
 * Maps each payload type name to the key that holds its extra data and to the PayloadExtraDataBase
 * subclass for that data. A static name index lets a type be looked up from its wire name.
 */
package com.alvatix.premium.fcm.model;

import java.util.HashMap;
import java.util.Map;

public enum PayloadDataType {
    NOTIFICATION("notification", "notification_data", NotificationData.class),
    NEW_COMMENT("new_comment", "new_comment_data", NewCommentData.class),
    INTENT("intent", "intent_data", IntentData.class);

    private final String typeName;
    private final String keyName;
    private final Class<? extends PayloadExtraDataBase> clazz;
    /**
     * Filled once when the class initializes. A duplicate type name would leave only the last
     * constant in the index.
     */
    private final static Map<String, PayloadDataType> typeMap = new HashMap<>();

    static {
        for (PayloadDataType type : values()) {
            typeMap.put(type.getTypeName(), type);
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public String getKeyName() {
        return keyName;
    }

    public Class<? extends PayloadExtraDataBase> getClazz() {
        return clazz;
    }

    PayloadDataType(String typeName, String keyName, Class<? extends PayloadExtraDataBase> clazz) {
        this.typeName = typeName;
        this.keyName = keyName;
        this.clazz = clazz;

    }

    /**
     * Returns null for an unknown or null name, so callers must handle a missing type.
     */
    public static PayloadDataType fromTypeName(String typeName) {
        return typeMap.get(typeName);
    }
}
