/*
 * Holds one agent as parsed from the agent list, with its level, parent and device counts, and
 * passes it between Android components as a Parcelable. Only the six server fields travel through
 * a Parcel; state and subAgentList do not.
 */
package cn.zalvotec.device.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AgentModel implements Parcelable {

    public int AgentID;
    public int AgentLevel;
    public String AgentName;
    public int ParentID;
    public int TerAllCount;
    public int TerOnlineCount;

    /**
     * Holds one of EXPANDED, COLLAPSED or HIDDEN; the int default 0 equals EXPANDED, so a new or
     * unparcelled agent starts expanded.
     */
    public int state;
    public final static int EXPANDED = 0, COLLAPSED = 1, HIDDEN = 2;

    /**
     * Child agents; not written to the Parcel, so null after createFromParcel.
     */
    public List<AgentModel> subAgentList;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same position in both.
     */
    protected AgentModel(Parcel in) {
        AgentID = in.readInt();
        AgentLevel = in.readInt();
        AgentName = in.readString();
        ParentID = in.readInt();
        TerAllCount = in.readInt();
        TerOnlineCount = in.readInt();
    }

    public static final Creator<AgentModel> CREATOR = new Creator<AgentModel>() {
        @Override
        public AgentModel createFromParcel(Parcel in) {
            return new AgentModel(in);
        }

        @Override
        public AgentModel[] newArray(int size) {
            return new AgentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AgentID);
        dest.writeInt(AgentLevel);
        dest.writeString(AgentName);
        dest.writeInt(ParentID);
        dest.writeInt(TerAllCount);
        dest.writeInt(TerOnlineCount);
    }
}
