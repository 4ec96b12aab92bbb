package cn.zalvotec.base.base;

/**
 * Common response fields. The JSON-like toString does not escape Msg and prints null as null.
 */
public class BaseModel {

    public boolean IsSuccess;
    public String Msg;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"IsSuccess\":")
                .append(IsSuccess);
        sb.append(",\"Msg\":\"")
                .append(Msg).append('\"');
        sb.append('}');
        return sb.toString();
    }

}
