/*
 * Mutable record of one board connection: PenService creates it with the Bluetooth address and
 * name when the GATT link comes up, the reply handlers fill in type, firmware, battery, offline
 * count and geometry through PenService, and it is dropped when the link closes, so no field
 * carries over between connections.
 */
package cn.renrador.pen.model;

/**
 * The connected board, as PenService and the reply handlers know it.
 */
public class RobotDevice {

    private final String address;
    private final String name;
    /*1 = 已连接（配对完成），0 = 未连接*/
    private int state;
    /**
     * Holds a RobotDeviceType value, written by PenService.setPairType.
     */
    private int deviceType;
    /**
     * Starts empty rather than null; PenService.onVersion stores the version number as decimal
     * text.
     */
    private String firmware = "";
    /**
     * PenService masks the reported byte, so this ranges from 0 to 255.
     */
    private int battery;
    private int offlineCount;
    private int authFlag;
    private boolean timeSynced;
    /*品牌码：0xD7 回复的第4、第3字节*/
    private byte[] brandCode = new byte[0];
    private int writeAttribute;
    private int width;
    private int height;
    private int eraseThreshold;
    private int tipValue;
    private int offsetX;
    private int offsetY;
    private float rowOffset;
    private float columnOffset;

    public RobotDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The type byte as the board sends it.
     */
    public byte getModelCode() {
        // The cast keeps only the low 8 bits: type 25 gives 25, while 200 would give -56.
        return (byte) deviceType;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public int getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(int authFlag) {
        this.authFlag = authFlag;
    }

    public boolean isTimeSynced() {
        return timeSynced;
    }

    public void setTimeSynced(boolean timeSynced) {
        this.timeSynced = timeSynced;
    }

    public void setBrandCode(byte[] brandCode) {
        this.brandCode = brandCode;
    }

    public void setWriteAttribute(int writeAttribute) {
        this.writeAttribute = writeAttribute;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEraseThreshold(int eraseThreshold) {
        this.eraseThreshold = eraseThreshold;
    }

    public void setTipValue(int tipValue) {
        this.tipValue = tipValue;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setRowOffset(float rowOffset) {
        this.rowOffset = rowOffset;
    }

    public void setColumnOffset(float columnOffset) {
        this.columnOffset = columnOffset;
    }
}
