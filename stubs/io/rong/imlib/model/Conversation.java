// Stand-in for RongCloud IMLib/IMKit (not served by Maven Central; needs native code and the vendor IM server):
// conversation type enums.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    public enum PublicServiceType {
        UNKNOWN(0),
        APP_PUBLIC_SERVICE(7),
        PUBLIC_SERVICE(8);

        private final int value;

        PublicServiceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The public service type with that value (the values match ConversationType's). */
        public static PublicServiceType setValue(int value) {
            for (PublicServiceType t : values()) {
                if (t.value == value) return t;
            }
            return UNKNOWN;
        }
    }
}
