/*
 * Declares consumeHeartbeat, which reports for a given string which heartbeat scope is due, NONE
 * through COMBINED with codes 0 to 3.
 */
package heartbeat;

public interface HeartbeatConsumer {

    public enum HeartbeatScope {
        NONE(0),
        SDK(1),
        GLOBAL(2),
        COMBINED(3);
        
        private final int code;

        HeartbeatScope(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }

    HeartbeatScope consumeHeartbeat(String str);
}
