// Stand-in for ly.count.android.sdk.Countly (customised SDK with a JSONObject extra): records events in memory, sends nothing.
package ly.count.android.sdk;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Countly {

    /**
     * One recorded event, as passed to recordEvent.
     */
    public static class Event {
        public final String key;
        public final Map<String, String> segmentation;
        public final int count;
        public final double sum;
        public final long dur;
        public final JSONObject extra;

        Event(String key, Map<String, String> segmentation, int count, double sum, long dur, JSONObject extra) {
            this.key = key;
            this.segmentation = segmentation;
            this.count = count;
            this.sum = sum;
            this.dur = dur;
            this.extra = extra;
        }
    }

    private static final Countly INSTANCE = new Countly();

    /** Events recorded so far in this process, oldest first. */
    public final List<Event> events = new ArrayList<Event>();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count, double sum, long dur, JSONObject extra) {
        events.add(new Event(key, segmentation, count, sum, dur, extra));
    }
}
