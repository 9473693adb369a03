package heartbeat;

import java.util.List;

/**
 * The days (yyyy-MM-dd, UTC) on which one user agent sent a heartbeat.
 */
public final class HeartbeatRecord {
    private final String agent;
    private final List<String> dates;

    public HeartbeatRecord(String agent, List<String> dates) {
        this.agent = agent;
        this.dates = dates;
    }

    public String getAgent() {
        return agent;
    }

    public List<String> getDates() {
        return dates;
    }
}
