/*
 * Describes one business channel as an id and a display name, read back through getters after the
 * fields are filled.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * A business channel.
 */
public class BusinessChannelResp {

    /**
     * The value getChannelBusinessList sends as its typeId query parameter.
     */
    private String typeId;
    private String typeName;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
