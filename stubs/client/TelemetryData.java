// Stand-in for the Play-services client framework: one telemetry report, the version of the
// telemetry configuration it was collected under and the events it carries.
package client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class TelemetryData implements Parcelable {
    public final int configVersion;
    public final List<String> events;

    public TelemetryData(int configVersion, List<String> events) {
        this.configVersion = configVersion;
        this.events = events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(configVersion);
        dest.writeStringList(events);
    }

    public static final Creator<TelemetryData> CREATOR = new Creator<TelemetryData>() {
        @Override
        public TelemetryData createFromParcel(Parcel source) {
            int configVersion = source.readInt();
            List<String> events = new ArrayList<>();
            source.readStringList(events);
            return new TelemetryData(configVersion, events);
        }

        @Override
        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TelemetryData)) {
            return false;
        }
        TelemetryData other = (TelemetryData) o;
        return configVersion == other.configVersion && events.equals(other.events);
    }

    @Override
    public int hashCode() {
        return 31 * configVersion + events.hashCode();
    }
}
