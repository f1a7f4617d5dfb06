/*
 * Holds one selectable area: three float readings, a name, three screen points and four state
 * flags, with setters that store values as given. The class implements Serializable, but
 * android.graphics.Point is not serializable, so writeObject and readObject carry the three points
 * by hand. The default form is written with the points nulled, then each point follows as an int
 * pair or null, and reading consumes them in the same order.
 */
package com.calsalio.cbeauty.model.device;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

public class PartSelectModel implements Serializable {

    private float waterData;
    private float oilData;
    private float elasticityData;

    private String partName;
    private Point partCoordinate; // 坐标
    private Point partIdentifyCoordinate; // 圆圈坐标
    private Point partDataCoordinate; // 数据坐标
    private boolean isShowTestData; // 是否显示测试数据
    private boolean isPartSelect; // 是否被选中
    private boolean isTesting; // 是否 是测试状态
    private boolean isTestSuccess; // 是否 测试成功
    /**
     * This flag is read and written only through isElastivityStatus and setElastivityStatus, and
     * nothing in the class links it to elasticityData.
     */
    private boolean elastivityStatus ;

    public float getElasticityData() {
        return elasticityData;
    }

    public void setElasticityData(float elasticityData) {
        this.elasticityData = elasticityData;
    }

    public boolean isElastivityStatus() {
        return elastivityStatus;
    }

    public void setElastivityStatus(boolean elastivityStatus) {
        this.elastivityStatus = elastivityStatus;
    }

    public boolean isPartSelect() {
        return isPartSelect;
    }

    public void setIsPartSelect(boolean isPartSelect) {
        this.isPartSelect = isPartSelect;
    }

    public boolean isShowTestData() {
        return isShowTestData;
    }

    public void setIsShowTestData(boolean isShowTestData) {
        this.isShowTestData = isShowTestData;
    }

    public boolean isTesting() {
        return isTesting;
    }

    public void setIsTesting(boolean isTesting) {
        this.isTesting = isTesting;
    }

    public boolean isTestSuccess() {
        return isTestSuccess;
    }

    public void setIsTestSuccess(boolean isTestSuccess) {
        this.isTestSuccess = isTestSuccess;
    }

    public float getOilData() {
        return oilData;
    }

    public void setOilData(float oilData) {
        this.oilData = oilData;
    }

    public Point getPartCoordinate() {
        return partCoordinate;
    }

    /**
     * The setter keeps the caller's Point reference itself, so changing that Point's x or y later
     * also changes this model. The same holds for the other two point setters.
     */
    public void setPartCoordinate(Point partCoordinate) {
        this.partCoordinate = partCoordinate;
    }

    public Point getPartDataCoordinate() {
        return partDataCoordinate;
    }

    public void setPartDataCoordinate(Point partDataCoordinate) {
        this.partDataCoordinate = partDataCoordinate;
    }

    public Point getPartIdentifyCoordinate() {
        return partIdentifyCoordinate;
    }

    public void setPartIdentifyCoordinate(Point partIdentifyCoordinate) {
        this.partIdentifyCoordinate = partIdentifyCoordinate;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public float getWaterData() {
        return waterData;
    }

    public void setWaterData(float waterData) {
        this.waterData = waterData;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The live references are kept so they can be put back after the default write.
        Point part = partCoordinate, identify = partIdentifyCoordinate, data = partDataCoordinate;
        // Nulling the points first makes defaultWriteObject write null for them instead of
        // throwing NotSerializableException on a Point.
        partCoordinate = partIdentifyCoordinate = partDataCoordinate = null;
        try {
            out.defaultWriteObject();
        } finally {
            // The points are restored in finally, so the object keeps them even when the default
            // write throws.
            partCoordinate = part;
            partIdentifyCoordinate = identify;
            partDataCoordinate = data;
        }
        // The points are written after the default fields in the order part, identify, data, and
        // readObject reads them in the same order. Changing the order on only one side swaps the
        // points.
        writePoint(out, part);
        writePoint(out, identify);
        writePoint(out, data);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // This restores every other field; the three points come back null here because they were
        // written as null.
        in.defaultReadObject();
        try {
            // Each readPoint consumes one object from the stream. When the stream holds no extra
            // data for this object, the exception ends the reads, and any point not yet reached
            // keeps the null set by defaultReadObject.
            partCoordinate = readPoint(in);
            partIdentifyCoordinate = readPoint(in);
            partDataCoordinate = readPoint(in);
        } catch (OptionalDataException e) {
            // written without coordinate data; the coordinates stay as read above
        }
    }

    private static void writePoint(ObjectOutputStream out, Point p) throws IOException {
        // A point becomes a two-element int array, so Point(12, 40) is written as {12, 40}, and a
        // null point is written as null.
        out.writeObject(p == null ? null : new int[]{p.x, p.y});
    }

    private static Point readPoint(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int[] xy = (int[]) in.readObject();
        // This reverses writePoint: {12, 40} becomes new Point(12, 40) and null stays null. The
        // cast expects exactly what writePoint wrote.
        return xy == null ? null : new Point(xy[0], xy[1]);
    }

    @Override
    public String toString() {
        return "PartSelectModel{" +
                "elasticityData=" + elasticityData +
                ", partName='" + partName + '\'' +
                ", partCoordinate=" + partCoordinate +
                ", partIdentifyCoordinate=" + partIdentifyCoordinate +
                ", partDataCoordinate=" + partDataCoordinate +
                ", waterData=" + waterData +
                ", oilData=" + oilData +
                ", isShowTestData=" + isShowTestData +
                ", isPartSelect=" + isPartSelect +
                ", isTesting=" + isTesting +
                ", isTestSuccess=" + isTestSuccess +
                ", elastivityStatus=" + elastivityStatus +
                '}';
    }
}
